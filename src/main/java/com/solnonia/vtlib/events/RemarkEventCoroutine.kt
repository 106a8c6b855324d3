@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.solnonia.vtlib.events

import com.solnonia.hosrules.model.Remark
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.driver.ExcludeDriveTimeEvent
import com.solnonia.vtlib.events.remark.RemarkEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlin.Result
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope

// classId 0 adds a remark event, any other value an exclude drive time event.
class `EventFactory$createRemarkEvent$2` private constructor(private val userSession: UserSession, private val factory: EventFactory, private val vbusData: VbusData, private val notes: String?, private val location: String?, private val eventTime: RDateTime, completion: Continuation<Any?>?, private val classId: Int): SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Any?>, Any?> {
   var label: Int = 0

   /**
    * This differs from the other constructor only in parameter order: eventTime comes before notes
    * and location. That order alone selects classId 1 (exclude drive time).
    */
   constructor(userSession: UserSession, factory: EventFactory, vbusData: VbusData, eventTime: RDateTime, notes: String?, location: String?, completion: Continuation<Any?>?) : this(userSession, factory, vbusData, notes, location, eventTime, completion, 1)

   /**
    * With notes and location first and eventTime last, this constructor selects classId 0
    * (remark).
    */
   constructor(userSession: UserSession, factory: EventFactory, vbusData: VbusData, notes: String?, location: String?, eventTime: RDateTime, completion: Continuation<Any?>?) : this(userSession, factory, vbusData, notes, location, eventTime, completion, 0)

   /**
    * No classId is passed here. The argument order picks the matching constructor, which restores
    * classId. Swapping the orders would swap the event kinds.
    */
   override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> =when(classId) {
      0->`EventFactory$createRemarkEvent$2`(userSession,factory,vbusData,notes,location,eventTime, completion as Continuation<Any?>)
      else->`EventFactory$createRemarkEvent$2`(userSession,factory,vbusData,eventTime,notes,location, completion as Continuation<Any?>)
   }
   override fun invoke(scope: CoroutineScope, continuation: Continuation<Any?>): Any?=when(classId) {
      0->(create(scope, continuation) as `EventFactory$createRemarkEvent$2`).invokeSuspend(Result.success(Unit))
      else->(create(scope, continuation) as `EventFactory$createRemarkEvent$2`).invokeSuspend(Result.success(Unit))
   }
   public override fun invokeSuspend(result: Result<Any?>): Any? {
      when (this.label) {
         0 -> {
            // This rethrows a failure passed in at start.
            result.getOrThrow()
            val applicationScope = this.factory.applicationScope
            val vbusConnectionChangedEvents = this.factory.vbusConnectionChangedEvents
            val vbusChangedEvents = this.factory.vbusChangedEvents
            // Runs the suspending addEvent() with this lambda as its continuation; yields its result or the suspension marker.
            val addEvent: suspend AbstractEvent.() -> Any? = AbstractEvent::addEvent
            when (classId) {
               0 -> {
                  val event: AbstractEvent = RemarkEvent(this.userSession, applicationScope, this.vbusData, this.notes, this.location, this.eventTime, null, Remark, vbusConnectionChangedEvents, vbusChangedEvents)
                  // This is set before starting addEvent(), so a resumed call returns through
                  // branch 1 without adding a second remark.
                  this.label = 1
                  return addEvent.startCoroutineUninterceptedOrReturn(event, this)
               }
               else->{
                  val event: AbstractEvent = ExcludeDriveTimeEvent(this.userSession, applicationScope, this.vbusData, this.eventTime, vbusConnectionChangedEvents, vbusChangedEvents, this.notes, this.location)
                  // This is set before starting addEvent(). A resume then returns the result
                  // instead of re-adding the event.
                  this.label = 1
                  return addEvent.startCoroutineUninterceptedOrReturn(event, this)
               }
            }

         }
         1-> {
            // This returns addEvent()'s result, or rethrows its exception, after a suspension.
            return result.getOrThrow()
         }
         else->throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
      }
   }
}
