/*
 * Packs one of three suspend actions into a single function object that takes a CoroutineScope.
 * Each public constructor stores a variant number and its arguments in the shared untyped fields,
 * and invoke casts those fields back to the types that variant needs. Variant 0 builds a
 * SwitchTrailerRemarkEvent and returns what its addEvent yields. Variant 1 runs a CAN data
 * transfer on the IO dispatcher and stores the result in the view model's state. Any other variant
 * asks the event factory for a sleeper berth pairing enabled or disabled remark. The scope
 * argument is never read.
 */
package com.solnonia.vtlib.events

import com.solnonia.datatransfer.transfer.CanDataTransferUtilPerformTransfer
import com.solnonia.datatransfer.transfer.CanEmailTransferViewModel
import com.solnonia.drivertraq.viewlog.ViewLogFragment
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.coroutine.DefaultCoroutineDispatcherProvider
import com.solnonia.vtlib.events.remark.SwitchTrailerRemarkEvent
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.util.VtFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

/**
 * Field meanings change with the variant: in variant 1 vbusData holds the IMEI and trailers holds
 * the trailer numbers string, while in variant 2 userSession holds a ViewLogFragment and trailers
 * holds the event time.
 */
class SwitchTrailerRemarkEventLambda private constructor(
    private val variant: Int,
    private val owner: Any,
    private val userSession: Any?,
    private val vbusData: Any?,
    private val trailers: Any?,
    private val isAttachTrailer: Boolean,
) : suspend (CoroutineScope) -> Any? {

    /**
     * Adds a switch trailer remark event for the given trailers.
     */
    constructor(userSession: UserSession, eventFactory: EventFactory, vbusData: VbusData, trailers: List<Asset>, isAttachTrailer: Boolean) : this(
        0, eventFactory, userSession, vbusData, trailers, isAttachTrailer
    )

    /**
     * Runs a CAN data transfer on the IO dispatcher and publishes its result.
     */
    constructor(canEmailTransferViewModel: CanEmailTransferViewModel, imei: String, isAttachTrailer: Boolean, trailerNumbers: String) : this(
        1, canEmailTransferViewModel, null, imei, trailerNumbers, isAttachTrailer
    )

    /**
     * Adds a sleeper berth pairing enabled or disabled remark event.
     */
    constructor(isAttachTrailer: Boolean, eventFactory: EventFactory, viewLogFragment: ViewLogFragment, vbusData: VbusData, eventTime: KotlinxDateTime) : this(
        2, eventFactory, viewLogFragment, vbusData, eventTime, isAttachTrailer
    )

    /**
     * Each cast below must match what the constructor for that variant stored; a mismatch throws
     * ClassCastException when the function is invoked, not when it is built.
     */
    override suspend fun invoke(coroutineScope: CoroutineScope): Any? {
        when (variant) {
            0 -> {
                val eventFactory = owner as EventFactory
                // Because of type erasure, the cast of trailers to List<Asset> checks only that it
                // is a List, not the type of its elements.
                @Suppress("UNCHECKED_CAST")
                return SwitchTrailerRemarkEvent(
                    userSession as UserSession,
                    eventFactory.applicationScope,
                    vbusData as VbusData,
                    RDateTime.now(),
                    trailers as List<Asset>,
                    isAttachTrailer,
                    eventFactory.vbusConnectionChangedEvents,
                    eventFactory.vbusChangedEvents,
                ).addEvent()
            }
            1 -> {
                val viewModel = owner as CanEmailTransferViewModel
                val target = viewModel._dataTransferResultState
                val canDataTransferUtil = viewModel.canDataTransferUtil
                val imei = vbusData as String
                val trailerNumbers = trailers as String
                // withContext suspends until the transfer block returns, so the state below is
                // written only after the transfer finishes. The cast of the dispatcher provider
                // fails if the util holds any other provider type.
                val result = withContext(
                    (canDataTransferUtil.dispatcherProvider as DefaultCoroutineDispatcherProvider).io,
                    CanDataTransferUtilPerformTransfer(
                        false,
                        canDataTransferUtil,
                        imei,
                        isAttachTrailer,
                        trailerNumbers
                    ),
                )
                // The transfer result replaces the view model's current result state, and invoke
                // returns Unit rather than the result itself.
                target.value = result
                return Unit
            }
            else -> {
                val eventFactory = owner as EventFactory
                // isAttachTrailer is reused here as the pairing flag: true creates the enabled
                // remark and false creates the disabled one. Both branches take the session from
                // the fragment stored in userSession.
                when {
                    isAttachTrailer -> {
                        val session = userSession as VtFragment
                        eventFactory.createSleeperBerthPairingEnabledRemarkEvent(
                            session.userSession, vbusData as VbusData, trailers as KotlinxDateTime
                        )
                    }
                    else -> {
                        val session = userSession as VtFragment
                        eventFactory.createSleeperBerthPairingDisabledRemarkEvent(
                            session.userSession, vbusData as VbusData, trailers as KotlinxDateTime
                        )
                    }
                }
                // Whatever the factory call returns is discarded.
                return Unit
            }
        }
    }
}
