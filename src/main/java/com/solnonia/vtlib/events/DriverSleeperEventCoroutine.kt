@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.solnonia.vtlib.events

import com.solnonia.hosrules.model.CoDriverAdded
import com.solnonia.hosrules.model.CoDriverRemoved
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.vtlib.events.driver.DriverSleeperEvent
import com.solnonia.vtlib.events.remark.RemarkEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlin.Result
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope

// classId 0 adds a sleeper event, 1 a co-driver added remark, any other value a co-driver removed remark.
class `EventFactory$createDriverSleeperEvent$2`(private val userSession: UserSession, private val factory: EventFactory, private val vbusData: VbusData, private val note: String, private val eventTime: KotlinxDateTime, completion: Continuation<Any?>?, private val classId: Int): SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Any?>, Any?> {
   /**
    * Resume state: 0 means the event has not been built yet, and 1 means addEvent() has already
    * been started. Any other value throws in invokeSuspend().
    */
   var label: Int = 0
   /**
    * Each call gets a fresh instance with label 0 and the same captured values. Any classId other
    * than 0 or 1 is stored as 2, which still builds a co-driver removed remark.
    */
   override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> = when(classId) {
      0->`EventFactory$createDriverSleeperEvent$2`(userSession,factory,vbusData,note,eventTime, completion as Continuation<Any?>,0)
      1->`EventFactory$createDriverSleeperEvent$2`(userSession,factory,vbusData,note,eventTime, completion as Continuation<Any?>,1)
      else->`EventFactory$createDriverSleeperEvent$2`(userSession,factory,vbusData, note, eventTime, completion as Continuation<Any?>, 2)
   }
   /**
    * The scope is not used by create(). Each invoke starts a new instance, so one lambda object
    * can be invoked more than once.
    */
   override fun invoke(scope: CoroutineScope, continuation: Continuation<Any?>): Any? = when(classId) {
      0->(create(scope, continuation) as `EventFactory$createDriverSleeperEvent$2`).invokeSuspend(Result.success(Unit))
      1->(create(scope, continuation) as `EventFactory$createDriverSleeperEvent$2`).invokeSuspend(Result.success(Unit))
      else->(create(scope, continuation) as `EventFactory$createDriverSleeperEvent$2`).invokeSuspend(Result.success(Unit))
   }
   public override fun invokeSuspend(result: Result<Any?>): Any? {
      when (this.label) {
         0 -> {
            // This rethrows a failure handed in at start, before any event is built.
            result.getOrThrow()
            val applicationScope = this.factory.applicationScope
            val vbusConnectionChangedEvents = this.factory.vbusConnectionChangedEvents
            val vbusChangedEvents = this.factory.vbusChangedEvents
            val event: AbstractEvent = when (classId) {
               0 -> DriverSleeperEvent(this.eventTime, this.userSession, this.vbusData, this.note, applicationScope, vbusConnectionChangedEvents, vbusChangedEvents)
               1 -> RemarkEvent(this.userSession, applicationScope, this.vbusData, this.note, null, this.eventTime, null, CoDriverAdded, vbusConnectionChangedEvents, vbusChangedEvents)
               else -> RemarkEvent(this.userSession, applicationScope, this.vbusData, this.note, null, this.eventTime, null, CoDriverRemoved, vbusConnectionChangedEvents, vbusChangedEvents)
            }
            // This must be set before addEvent() starts. A resume after suspension then takes
            // branch 1 and does not build or add a second event.
            this.label = 1
            // Runs the suspending addEvent() with this lambda as its continuation; yields its result or the suspension marker.
            val addEvent: suspend AbstractEvent.() -> Any? = AbstractEvent::addEvent
            return addEvent.startCoroutineUninterceptedOrReturn(event, this)
         }
         1-> {
            // This returns addEvent()'s result, or rethrows its exception, once a suspended call
            // resumes.
            return result.getOrThrow()
         }
         else->throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
      }
   }
}
