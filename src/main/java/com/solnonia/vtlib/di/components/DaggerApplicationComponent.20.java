package com.solnonia.vtlib.di.components;

import com.solnonia.datatransfer.transfer.UsbDataTransferActivity;
import com.solnonia.drivertraq.dialogs.PersonalConveyanceWarningActivityDialog;
import com.solnonia.drivertraq.dialogs.YardMovesWarningActivityDialog;
import com.solnonia.drivertraq.lock_screen.LockScreenWarningActivity;
import com.solnonia.vtlib.activities.send_email_activity.SendEmailActivityDialog;
import com.solnonia.vtlib.activities.switch_yard_move_activity.SwitchYardMovesActivityDialog;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributeLockScreenWarningActivityInjector$vtlib_release$LockScreenWarningActivitySubcomponent;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributeMediaReportActivityInjector$vtlib_release$MediaReportActivitySubcomponent;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributePersonalConveyanceWarningActivityDialogInjector$vtlib_release$PersonalConveyanceWarningActivityDialogSubcomponent;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributeSendEmailActivityDialog$vtlib_release$SendEmailActivityDialogSubcomponent;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributeSwitchYardMovesActivityDialogInjector$vtlib_release$SwitchYardMovesActivityDialogSubcomponent;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributeUsbDataTransferActivity$vtlib_release$UsbDataTransferActivitySubcomponent;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributeYardMovesWarningActivityDialogInjector$vtlib_release$YardMovesWarningActivityDialogSubcomponent;
import com.solnonia.vtlib.media.MediaReportActivity;

import dagger.android.AndroidInjector;
import dagger.internal.Preconditions;

/**
 * Holds one factory per activity or dialog type. All seven follow one pattern: keep the parent
 * component, reject a null instance, then build a new subcomponent around that instance.
 */
public abstract class DaggerApplicationComponent {

    /**
     * Builds the subcomponent for a SwitchYardMovesActivityDialog. Each instance of this factory
     * belongs to exactly one application component.
     */
    private static final class SwitchYardMovesActivityDialogSubcomponentFactory implements ActivityInjectorModule_ContributeSwitchYardMovesActivityDialogInjector$vtlib_release$SwitchYardMovesActivityDialogSubcomponent.Factory {
        private final ApplicationComponentImpl applicationComponentImpl;

        private SwitchYardMovesActivityDialogSubcomponentFactory(ApplicationComponentImpl applicationComponentImpl) {
            // The parent is kept so every subcomponent built here is tied to this one application
            // component, not to a new one.
            this.applicationComponentImpl = applicationComponentImpl;

        }

        @Override
        public ActivityInjectorModule_ContributeSwitchYardMovesActivityDialogInjector$vtlib_release$SwitchYardMovesActivityDialogSubcomponent create(SwitchYardMovesActivityDialog dialog) {
            // Null is rejected here, before anything is built, so no subcomponent is ever
            // constructed without its dialog. checkNotNull throws NullPointerException.
            Preconditions.checkNotNull(dialog);
            // A new subcomponent is built on every call and nothing is cached. Each dialog
            // instance gets its own, and only the application component is shared.
            return new SwitchYardMovesActivityDialogSubcomponentImpl(applicationComponentImpl, dialog);
        }
    }

    private static final class YardMovesWarningActivityDialogSubcomponentFactory implements ActivityInjectorModule_ContributeYardMovesWarningActivityDialogInjector$vtlib_release$YardMovesWarningActivityDialogSubcomponent.Factory {
        private final ApplicationComponentImpl applicationComponentImpl;

        private YardMovesWarningActivityDialogSubcomponentFactory(ApplicationComponentImpl applicationComponentImpl) {
            this.applicationComponentImpl = applicationComponentImpl;

        }

        @Override
        public ActivityInjectorModule_ContributeYardMovesWarningActivityDialogInjector$vtlib_release$YardMovesWarningActivityDialogSubcomponent create(YardMovesWarningActivityDialog dialog) {
            // Same rule as the other factories: a null dialog throws before a subcomponent is
            // built.
            Preconditions.checkNotNull(dialog);
            // Each call gives a fresh subcomponent bound to this dialog instance.
            return new YardMovesWarningActivityDialogSubcomponentImpl(applicationComponentImpl, dialog);
        }
    }

    private static final class UsbDataTransferActivitySubcomponentFactory implements ActivityInjectorModule_ContributeUsbDataTransferActivity$vtlib_release$UsbDataTransferActivitySubcomponent.Factory {
        private final ApplicationComponentImpl applicationComponentImpl;

        private UsbDataTransferActivitySubcomponentFactory(ApplicationComponentImpl applicationComponentImpl) {
            this.applicationComponentImpl = applicationComponentImpl;

        }

        @Override
        public ActivityInjectorModule_ContributeUsbDataTransferActivity$vtlib_release$UsbDataTransferActivitySubcomponent create(UsbDataTransferActivity activity) {
            // A null activity throws here, so the subcomponent always gets a real
            // UsbDataTransferActivity.
            Preconditions.checkNotNull(activity);
            // Each call builds a fresh subcomponent bound to this one activity, so a recreated
            // activity gets a new one.
            return new UsbDataTransferActivitySubcomponentImpl(applicationComponentImpl, activity);
        }
    }

    private static final class PersonalConveyanceWarningActivityDialogSubcomponentFactory implements ActivityInjectorModule_ContributePersonalConveyanceWarningActivityDialogInjector$vtlib_release$PersonalConveyanceWarningActivityDialogSubcomponent.Factory {
        private final ApplicationComponentImpl applicationComponentImpl;

        private PersonalConveyanceWarningActivityDialogSubcomponentFactory(ApplicationComponentImpl applicationComponentImpl) {
            this.applicationComponentImpl = applicationComponentImpl;

        }

        @Override
        public ActivityInjectorModule_ContributePersonalConveyanceWarningActivityDialogInjector$vtlib_release$PersonalConveyanceWarningActivityDialogSubcomponent create(PersonalConveyanceWarningActivityDialog dialog) {
            // A null dialog throws before any subcomponent exists.
            Preconditions.checkNotNull(dialog);
            return new PersonalConveyanceWarningActivityDialogSubcomponentImpl(applicationComponentImpl, dialog);
        }
    }

    private static final class MediaReportActivitySubcomponentFactory implements ActivityInjectorModule_ContributeMediaReportActivityInjector$vtlib_release$MediaReportActivitySubcomponent.Factory {
        private final ApplicationComponentImpl applicationComponentImpl;

        private MediaReportActivitySubcomponentFactory(ApplicationComponentImpl applicationComponentImpl) {
            this.applicationComponentImpl = applicationComponentImpl;

        }

        @Override
        public ActivityInjectorModule_ContributeMediaReportActivityInjector$vtlib_release$MediaReportActivitySubcomponent create(MediaReportActivity activity) {
            // A null activity throws before any subcomponent exists.
            Preconditions.checkNotNull(activity);
            return new MediaReportActivitySubcomponentImpl(applicationComponentImpl, activity);
        }
    }

    private static final class LockScreenWarningActivitySubcomponentFactory implements ActivityInjectorModule_ContributeLockScreenWarningActivityInjector$vtlib_release$LockScreenWarningActivitySubcomponent.Factory {
        private final ApplicationComponentImpl applicationComponentImpl;

        private LockScreenWarningActivitySubcomponentFactory(ApplicationComponentImpl applicationComponentImpl) {
            this.applicationComponentImpl = applicationComponentImpl;

        }

        @Override
        public ActivityInjectorModule_ContributeLockScreenWarningActivityInjector$vtlib_release$LockScreenWarningActivitySubcomponent create(LockScreenWarningActivity activity) {
            // A null activity throws before any subcomponent exists.
            Preconditions.checkNotNull(activity);
            // The returned subcomponent is bound to this single activity instance and is not
            // reused for later ones.
            return new LockScreenWarningActivitySubcomponentImpl(applicationComponentImpl, activity);
        }
    }

    private static final class SendEmailActivityDialogSubcomponentFactory implements ActivityInjectorModule_ContributeSendEmailActivityDialog$vtlib_release$SendEmailActivityDialogSubcomponent.Factory {
        private final ApplicationComponentImpl applicationComponentImpl;

        private SendEmailActivityDialogSubcomponentFactory(ApplicationComponentImpl applicationComponentImpl) {
            this.applicationComponentImpl = applicationComponentImpl;

        }

        @Override
        public ActivityInjectorModule_ContributeSendEmailActivityDialog$vtlib_release$SendEmailActivityDialogSubcomponent create(SendEmailActivityDialog dialog) {
            // A null dialog throws before any subcomponent exists.
            Preconditions.checkNotNull(dialog);
            // Each call yields a fresh subcomponent for this dialog, sharing only the application
            // component.
            return new SendEmailActivityDialogSubcomponentImpl(applicationComponentImpl, dialog);
        }
    }
}
