/*
 * Declares twelve abstract functions whose return types name the classes that dagger-android
 * injects at run time; no code calls these functions, and Dagger reads only their signatures. For
 * each return type Dagger adds an injector factory to the map that the dispatching injector
 * consults when an instance asks to be injected. None of the annotations names extra modules, so
 * each injector fills fields only from bindings of the component that installs this module.
 */
package com.solnonia.vtlib.di.modules

import com.solnonia.datatransfer.transfer.UsbDataTransferActivity
import com.solnonia.drivertraq.dialogs.CanDeferralResetWarningActivityDialog
import com.solnonia.drivertraq.dialogs.CanOffDutyDeferralWarningDialog
import com.solnonia.drivertraq.dialogs.PersonalConveyanceWarningActivityDialog
import com.solnonia.drivertraq.dialogs.YardMovesWarningActivityDialog
import com.solnonia.drivertraq.lock_screen.LockScreenWarningActivity
import com.solnonia.hos_integration.driverlogs.CertifiedLogPdfGeneratorActivity
import com.solnonia.vtlib.activities.MultipleLoginWarningActivityDialog
import com.solnonia.vtlib.activities.send_email_activity.SendEmailActivityDialog
import com.solnonia.vtlib.activities.switch_yard_move_activity.SwitchYardMovesActivityDialog
import com.solnonia.vtlib.media.MediaReportActivity
import com.solnonia.vtlib.util.VtAppCompatActivity
import dagger.Module
import dagger.android.ContributesAndroidInjector

/**
 * The activities and activity dialogs that dagger-android injects. Each function contributes the
 * subcomponent `ActivityInjectorModule_<Function>$vtlib_release$<Type>Subcomponent` that
 * DaggerApplicationComponent implements.
 */
@Module
abstract class ActivityInjectorModule {
    /**
     * The return type picks the class that gets the injector, and the function name becomes part
     * of the subcomponent name, so renaming a function renames that subcomponent.
     */
    @ContributesAndroidInjector
    internal abstract fun contributeCanDeferralResetWarningActivityDialog(): CanDeferralResetWarningActivityDialog

    @ContributesAndroidInjector
    internal abstract fun contributeCanOffDutyDeferralWarningDialog(): CanOffDutyDeferralWarningDialog

    @ContributesAndroidInjector
    internal abstract fun contributeCertifiedLogPdfGeneratorActivity(): CertifiedLogPdfGeneratorActivity

    @ContributesAndroidInjector
    internal abstract fun contributeLockScreenWarningActivityInjector(): LockScreenWarningActivity

    @ContributesAndroidInjector
    internal abstract fun contributeMediaReportActivityInjector(): MediaReportActivity

    @ContributesAndroidInjector
    internal abstract fun contributeMultipleLoginWarningActivityDialogInjector(): MultipleLoginWarningActivityDialog

    @ContributesAndroidInjector
    internal abstract fun contributePersonalConveyanceWarningActivityDialogInjector(): PersonalConveyanceWarningActivityDialog

    @ContributesAndroidInjector
    internal abstract fun contributeSendEmailActivityDialog(): SendEmailActivityDialog

    @ContributesAndroidInjector
    internal abstract fun contributeSwitchYardMovesActivityDialogInjector(): SwitchYardMovesActivityDialog

    @ContributesAndroidInjector
    internal abstract fun contributeUsbDataTransferActivity(): UsbDataTransferActivity

    /**
     * dagger-android looks injectors up by the exact runtime class of the instance, so this entry
     * serves only objects whose class is exactly VtAppCompatActivity, not its subclasses.
     */
    @ContributesAndroidInjector
    internal abstract fun contributeVtAppCompatActivityInjector(): VtAppCompatActivity

    @ContributesAndroidInjector
    internal abstract fun contributeYardMovesWarningActivityDialogInjector(): YardMovesWarningActivityDialog
}
