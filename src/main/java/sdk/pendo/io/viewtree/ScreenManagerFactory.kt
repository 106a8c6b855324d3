/*
 * Picks the ScreenManager implementation from the platform state and options. The checks run in
 * order, so track-event-only mode wins over Jetpack Compose, and both win over the declared
 * framework.
 */
package sdk.pendo.io.viewtree

import sdk.pendo.io.Pendo
import sdk.pendo.io.h9.ComposeScreenManager
import sdk.pendo.io.k9.XamarinScreenManager
import sdk.pendo.io.logging.PendoLogger
import sdk.pendo.io.sdk.flutter.FlutterScreenManager
import sdk.pendo.io.sdk.flutter.IFlutterBridge
import sdk.pendo.io.sdk.react.PlatformStateManager
import sdk.pendo.io.sdk.react.ReactNativeScreenManager

internal object ScreenManagerFactory {
    fun createScreenManager(
        platformStateManager: PlatformStateManager,
        pendoOptions: Pendo.PendoOptions
    ): ScreenManager {
        PendoLogger.i("ScreenManagerFactory getScreenManagerByFramework -> framework: ${platformStateManager.framework}")

        return when {
            // This is checked first, so track-event-only mode never builds a framework-specific
            // manager, even for Compose or cross-platform apps.
            platformStateManager.isTrackEventSolutionOnly -> TrackEventScreenManager()
            platformStateManager.isJetpackComposeApp -> ComposeScreenManager(pendoOptions)
            else -> when (platformStateManager.framework) {
                Pendo.PendoOptions.Framework.REACT_NATIVE -> ReactNativeScreenManager(pendoOptions)
                // The bridge is read from additionalOptions under the flutterBridge key. A missing
                // map, a missing key or a value of another type all give null through the safe
                // call and safe cast.
                Pendo.PendoOptions.Framework.FLUTTER -> FlutterScreenManager(
                    pendoOptions,
                    (pendoOptions.additionalOptions?.get("flutterBridge") as? IFlutterBridge)
                )
                Pendo.PendoOptions.Framework.NATIVE -> NativeScreenManager(pendoOptions)
                // Xamarin.Forms and MAUI share one manager.
                Pendo.PendoOptions.Framework.XAMARIN_FORMS, Pendo.PendoOptions.Framework.MAUI -> XamarinScreenManager(pendoOptions)
            }
        }
    }
}
