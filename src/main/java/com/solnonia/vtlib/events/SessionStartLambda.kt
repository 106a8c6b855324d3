/*
 * Publishes a Firebase Sessions session-start event as a suspend lambda. It first checks the
 * publisher's logging gate. It then gathers the installation ID, the per-SDK data collection
 * states and the sampling rate. These are wrapped with the session details and application info
 * into a SessionEvent, which goes to the publisher's event logger. A RuntimeException from the
 * logger is written to Logcat rather than rethrown.
 */
package com.solnonia.vtlib.events

import android.util.Log
import com.google.firebase.crashlytics.internal.common.CrashlyticsAppQualitySessionsSubscriber
import com.google.firebase.sessions.DataCollectionState
import com.google.firebase.sessions.DataCollectionStatus
import com.google.firebase.sessions.EventType
import com.google.firebase.sessions.InstallationId
import com.google.firebase.sessions.SessionDetails
import com.google.firebase.sessions.SessionEvent
import com.google.firebase.sessions.SessionEvents
import com.google.firebase.sessions.SessionFirelogPublisherImpl
import com.google.firebase.sessions.SessionInfo
import com.google.firebase.sessions.api.FirebaseSessionsDependencies
import com.google.firebase.sessions.api.SessionSubscriber
import kotlinx.coroutines.CoroutineScope

/**
 * Logs a session start event through the publisher's event logger when session logging is enabled.
 */
class SessionStartLambda(
    private val impl: SessionFirelogPublisherImpl,
    private val details: SessionDetails
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // When logging is off, this returns before the installation ID is fetched or any event is
        // built.
        if (!impl.shouldLogSession()) {
            return
        }
        // The fid and auth token placed in SessionInfo both come from this single lookup.
        val installationId: InstallationId = InstallationId.create(impl.firebaseInstallations)

        val firebaseApp = impl.firebaseApp
        val sessionSettings = impl.sessionSettings

        // Subscribers are keyed by SDK name. A missing entry is reported as the SDK not being
        // installed.
        val subscribers: Map<
                SessionSubscriber.Name,
                CrashlyticsAppQualitySessionsSubscriber
                > = FirebaseSessionsDependencies.getRegisteredSubscribers()

        // Performance and Crashlytics are mapped the same way. No subscriber gives
        // COLLECTION_SDK_NOT_INSTALLED; otherwise the subscriber's automatic collection flag picks
        // ENABLED or DISABLED. For example, Crashlytics registered with automatic collection off
        // yields COLLECTION_DISABLED.
        val dataCollectionStatus = DataCollectionStatus(
            performance = when (val subscriber = subscribers[SessionSubscriber.Name.PERFORMANCE]) {
                null -> DataCollectionState.COLLECTION_SDK_NOT_INSTALLED
                else -> when (subscriber.dataCollectionArbiter.isAutomaticDataCollectionEnabled) {
                    true -> DataCollectionState.COLLECTION_ENABLED
                    false -> DataCollectionState.COLLECTION_DISABLED
                }
            },
            crashlytics = when (val subscriber = subscribers[SessionSubscriber.Name.CRASHLYTICS]) {
                null -> DataCollectionState.COLLECTION_SDK_NOT_INSTALLED
                else -> when (subscriber.dataCollectionArbiter.isAutomaticDataCollectionEnabled) {
                    true -> DataCollectionState.COLLECTION_ENABLED
                    false -> DataCollectionState.COLLECTION_DISABLED
                }
            },
            samplingRate = sessionSettings.samplingRate
        )

        // The event timestamp is the session start time from details, not the moment of logging.
        val sessionEvent = SessionEvent(
            eventType = EventType.SESSION_START,
            sessionData = SessionInfo(
                sessionId = details.sessionId,
                firstSessionId = details.firstSessionId,
                sessionIndex = details.sessionIndex,
                eventTimestampUs = details.sessionStartTimestampUs,
                dataCollectionStatus = dataCollectionStatus,
                firebaseInstallationId = installationId.fid,
                firebaseAuthenticationToken = installationId.authToken
            ),
            applicationInfo = SessionEvents.getApplicationInfo(firebaseApp)
        )

        // Only RuntimeException is caught here. Any other throwable from log propagates out of
        // invoke.
        try {
            impl.eventGDTLogger.log(sessionEvent)
            Log.d("SessionFirelogPublisher", "Successfully logged Session Start event.")
        } catch (e: RuntimeException) {
            Log.e("SessionFirelogPublisher", "Error logging Session Start event to DataTransport: ", e)
        }
    }
}
