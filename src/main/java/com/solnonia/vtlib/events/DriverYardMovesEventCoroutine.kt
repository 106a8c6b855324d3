@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.solnonia.vtlib.events

import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.driver.DriverPersonalConveyanceEvent
import com.solnonia.vtlib.events.driver.DriverYardMovesEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlin.Result
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope

// classId 0 adds a yard moves event, any other value a personal conveyance event.
class `EventFactory$createDriverYardMovesEvent$2`(private val userSession: UserSession, private val factory: EventFactory, private val vbusData: VbusData, private val eventTime: RDateTime, private val location: String, private val notes: String?, private val odoKm: Double?, private val odometerSource: OdometerSource, completion: Continuation<Any?>?, private val classId: Int): SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Any?>, Any?> {
   /**
    * 0 means not yet started and 1 means addEvent() is in flight. Any other value is rejected in
    * invokeSuspend().
    */
   var label: Int = 0

   override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> = when(classId) {
      // Any classId other than 0 is stored as 1. Both values keep the personal conveyance branch
      // for non-zero input.
      0->`EventFactory$createDriverYardMovesEvent$2`(userSession,factory,vbusData, eventTime, location, notes,odoKm,odometerSource, completion as Continuation<Any?>,0)
      else->`EventFactory$createDriverYardMovesEvent$2`(userSession,factory,vbusData, eventTime, location, notes,odoKm,odometerSource, completion as Continuation<Any?>,1)

   }

   /**
    * Each invoke runs on a new copy, so label starts at 0 each time. The scope is ignored.
    */
   override fun invoke(scope: CoroutineScope, continuation: Continuation<Any?>): Any? = when(classId) {
      0->(create(scope, continuation) as `EventFactory$createDriverYardMovesEvent$2`).invokeSuspend(Result.success(Unit))
      else->(create(scope, continuation) as `EventFactory$createDriverYardMovesEvent$2`).invokeSuspend(Result.success(Unit))
   }
   public override fun invokeSuspend(result: Result<Any?>): Any? {
      when (this.label) {
         0 -> {
            // This rethrows a failed start result before anything is built.
            result.getOrThrow()
            val applicationScope = this.factory.applicationScope
            val vbusConnectionChangedEvents = this.factory.vbusConnectionChangedEvents
            val vbusChangedEvents = this.factory.vbusChangedEvents
            val event: AbstractEvent
            when (classId) {
               0 -> {
                  event = DriverYardMovesEvent(this.userSession, applicationScope, this.vbusData, this.eventTime, vbusConnectionChangedEvents, vbusChangedEvents, this.location, this.notes, this.odoKm, this.odometerSource)
               }
               else -> {
                  event = DriverPersonalConveyanceEvent(this.userSession, applicationScope, this.vbusData, this.eventTime, vbusConnectionChangedEvents, vbusChangedEvents, this.location, this.notes, this.odoKm, this.odometerSource)
               }
            }

            // This is set before starting addEvent(). Resuming after a suspension then returns the
            // result instead of adding the event again.
            this.label = 1
            // Runs the suspending addEvent() with this lambda as its continuation; yields its result or the suspension marker.
            val addEvent: suspend AbstractEvent.() -> Any? = AbstractEvent::addEvent
            return addEvent.startCoroutineUninterceptedOrReturn(event, this)
         }
         // This hands back addEvent()'s result or rethrows its failure.
         1->return result.getOrThrow()
         else->throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
      }
   }
}
