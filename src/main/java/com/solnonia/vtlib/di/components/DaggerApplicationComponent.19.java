package com.solnonia.vtlib.di.components;

import com.solnonia.datatransfer.transfer.CanEmailTransferDialog;
import com.solnonia.drivertraq.dialogs.AcceptHistoryDialog;
import com.solnonia.drivertraq.dialogs.AddRemarkDialog;
import com.solnonia.drivertraq.dialogs.AnnotationDialog;
import com.solnonia.drivertraq.dialogs.CanDeferralResetWarningActivityDialog;
import com.solnonia.drivertraq.dialogs.CanOffDutyDeferralWarningDialog;
import com.solnonia.drivertraq.dialogs.DriverLogFormDialog;
import com.solnonia.drivertraq.dialogs.can_offduty_deferral_dialog.CanOffDutyDeferralDialog;
import com.solnonia.drivertraq.dialogs.event_missing_location_list_dialog.EventMissingLocationListDialog;
import com.solnonia.drivertraq.driver_documents.DriverDocumentListFragment;
import com.solnonia.drivertraq.driver_documents.addoredit.AddOrEditDocumentFragment;
import com.solnonia.drivertraq.driver_options.DriverOptionFragment;
import com.solnonia.drivertraq.driverlogs.DriverLogsCardFragment;
import com.solnonia.drivertraq.main.AxisHosDashboardFragment;
import com.solnonia.drivertraq.util.CertifyLogFragmentHelper;
import com.solnonia.vtlib.activities.MultipleLoginWarningActivityDialog;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributeCanDeferralResetWarningActivityDialog$vtlib_release$CanDeferralResetWarningActivityDialogSubcomponent;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributeCanOffDutyDeferralWarningDialog$vtlib_release$CanOffDutyDeferralWarningDialogSubcomponent;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributeMultipleLoginWarningActivityDialogInjector$vtlib_release$MultipleLoginWarningActivityDialogSubcomponent;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributeVtAppCompatActivityInjector$vtlib_release$VtAppCompatActivitySubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeAcceptHistoryDialogInjector$vtlib_release$AcceptHistoryDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeAddOrEditDocumentInjector$vtlib_release$AddOrEditDocumentFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeAddRemarkDialogInjector$vtlib_release$AddRemarkDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeAnnotationDialogInjector$vtlib_release$AnnotationDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeCanEmailTransferDialog$vtlib_release$CanEmailTransferDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeCanOffDutyDeferralDialogInjector$vtlib_release$CanOffDutyDeferralDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeCertifyLogFragmentHelperInjector$vtlib_release$CertifyLogFragmentHelperSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeDriverDocumentListFragmentInjector$vtlib_release$DriverDocumentListFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeDriverLogFormDialogInjector$vtlib_release$DriverLogFormDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeDriverLogsCardFragmentInjector$vtlib_release$DriverLogsCardFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeDriverOptionFragmentInjector$vtlib_release$DriverOptionFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeDvirPointFinishFragmentInjector$vtlib_release$DvirPointFinishFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeDvirSummaryFragmentInjector$vtlib_release$DvirSummaryFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeEventMissingLocationListDialogInjector$vtlib_release$EventMissingLocationListDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributesAxisHosDashboardFragment$vtlib_release$AxisHosDashboardFragmentSubcomponent;
import com.solnonia.vtlib.form.perform.DvirPointFinishFragment;
import com.solnonia.vtlib.form.perform.DvirSummaryFragment;
import com.solnonia.vtlib.util.VtAppCompatActivity;

import dagger.internal.Preconditions;

/**
 * One nested factory per injectable screen type. Each factory turns a screen instance into a
 * subcomponent bound to that instance. Every factory keeps a reference to the same kind of parent,
 * ApplicationComponentImpl, and passes it on unchanged.
 */
public abstract class DaggerApplicationComponent {

    private static final class AddOrEditDocumentFragmentSubcomponentFactory implements FragmentInjectorModule_ContributeAddOrEditDocumentInjector$vtlib_release$AddOrEditDocumentFragmentSubcomponent.Factory {
        /**
         * This is the factory's only state, and it is final and set once. One factory instance can
         * therefore serve any number of create calls in any order.
         */
        private final ApplicationComponentImpl applicationComponentImpl;

        /**
         * Private, so only code inside DaggerApplicationComponent can construct the factory. The
         * parent it receives is stored as is and forwarded to every subcomponent this factory
         * creates.
         */
        private AddOrEditDocumentFragmentSubcomponentFactory(ApplicationComponentImpl applicationComponentImpl) {
            this.applicationComponentImpl = applicationComponentImpl;
        }

        /**
         * Dagger calls create with the instance being injected. The result is scoped to that one
         * instance.
         */
        @Override
        public FragmentInjectorModule_ContributeAddOrEditDocumentInjector$vtlib_release$AddOrEditDocumentFragmentSubcomponent create(
                final AddOrEditDocumentFragment fragment) {
            // Dagger's Preconditions.checkNotNull throws NullPointerException on null. A null
            // fragment therefore fails here, at creation, instead of surfacing later while its
            // members are being injected.
            Preconditions.checkNotNull(fragment);
            // Every call builds a new subcomponent and nothing is cached, so two fragments never
            // share one. Anything held at application level is reached through the
            // applicationComponentImpl passed in.
            return new AddOrEditDocumentFragmentSubcomponentImpl(applicationComponentImpl, fragment);
        }
    }

    private static final class AddRemarkDialogSubcomponentFactory implements FragmentInjectorModule_ContributeAddRemarkDialogInjector$vtlib_release$AddRemarkDialogSubcomponent.Factory {
        private final ApplicationComponentImpl applicationComponentImpl;

        private AddRemarkDialogSubcomponentFactory(ApplicationComponentImpl applicationComponentImpl) {
            this.applicationComponentImpl = applicationComponentImpl;
        }

        @Override
        public FragmentInjectorModule_ContributeAddRemarkDialogInjector$vtlib_release$AddRemarkDialogSubcomponent create(
                final AddRemarkDialog dialog) {
            // A null dialog is rejected before the subcomponent is constructed.
            Preconditions.checkNotNull(dialog);
            return new AddRemarkDialogSubcomponentImpl(applicationComponentImpl, dialog);
        }
    }

    private static final class AnnotationDialogSubcomponentFactory implements FragmentInjectorModule_ContributeAnnotationDialogInjector$vtlib_release$AnnotationDialogSubcomponent.Factory {
        private final ApplicationComponentImpl applicationComponentImpl;

        private AnnotationDialogSubcomponentFactory(ApplicationComponentImpl applicationComponentImpl) {
            this.applicationComponentImpl = applicationComponentImpl;
        }

        @Override
        public FragmentInjectorModule_ContributeAnnotationDialogInjector$vtlib_release$AnnotationDialogSubcomponent create(
                final AnnotationDialog dialog) {
            // The same null guard as the other factories, and a new subcomponent is built per
            // dialog.
            Preconditions.checkNotNull(dialog);
            return new AnnotationDialogSubcomponentImpl(applicationComponentImpl, dialog);
        }
    }

    private static final class AcceptHistoryDialogSubcomponentFactory implements FragmentInjectorModule_ContributeAcceptHistoryDialogInjector$vtlib_release$AcceptHistoryDialogSubcomponent.Factory {
        private final ApplicationComponentImpl applicationComponentImpl;

        private AcceptHistoryDialogSubcomponentFactory(ApplicationComponentImpl applicationComponentImpl) {
            this.applicationComponentImpl = applicationComponentImpl;
        }

        @Override
        public FragmentInjectorModule_ContributeAcceptHistoryDialogInjector$vtlib_release$AcceptHistoryDialogSubcomponent create(
                final AcceptHistoryDialog dialog) {
            // A null dialog throws here, so the returned subcomponent always has a non-null
            // target.
            Preconditions.checkNotNull(dialog);
            return new AcceptHistoryDialogSubcomponentImpl(applicationComponentImpl, dialog);
        }
    }

    private static final class EventMissingLocationListDialogSubcomponentFactory implements FragmentInjectorModule_ContributeEventMissingLocationListDialogInjector$vtlib_release$EventMissingLocationListDialogSubcomponent.Factory {
        private final ApplicationComponentImpl applicationComponentImpl;

        private EventMissingLocationListDialogSubcomponentFactory(ApplicationComponentImpl applicationComponentImpl) {
            this.applicationComponentImpl = applicationComponentImpl;
        }

        @Override
        public FragmentInjectorModule_ContributeEventMissingLocationListDialogInjector$vtlib_release$EventMissingLocationListDialogSubcomponent create(
                final EventMissingLocationListDialog dialog) {
            // A null check runs first, and each call yields a distinct subcomponent.
            Preconditions.checkNotNull(dialog);
            return new EventMissingLocationListDialogSubcomponentImpl(applicationComponentImpl, dialog);
        }
    }

    private static final class CanOffDutyDeferralDialogSubcomponentFactory implements FragmentInjectorModule_ContributeCanOffDutyDeferralDialogInjector$vtlib_release$CanOffDutyDeferralDialogSubcomponent.Factory {
        private final ApplicationComponentImpl applicationComponentImpl;

        private CanOffDutyDeferralDialogSubcomponentFactory(ApplicationComponentImpl applicationComponentImpl) {
            this.applicationComponentImpl = applicationComponentImpl;
        }

        @Override
        public FragmentInjectorModule_ContributeCanOffDutyDeferralDialogInjector$vtlib_release$CanOffDutyDeferralDialogSubcomponent create(
                final CanOffDutyDeferralDialog dialog) {
            // The null check runs before construction, so the subcomponent never holds a null
            // dialog.
            Preconditions.checkNotNull(dialog);
            return new CanOffDutyDeferralDialogSubcomponentImpl(applicationComponentImpl, dialog);
        }
    }

    /**
     * The target here is a helper rather than a fragment, yet it is contributed through the
     * fragment injector module. The null check and construction follow the same pattern as the
     * fragment factories.
     */
    private static final class CertifyLogFragmentHelperSubcomponentFactory implements FragmentInjectorModule_ContributeCertifyLogFragmentHelperInjector$vtlib_release$CertifyLogFragmentHelperSubcomponent.Factory {
        private final ApplicationComponentImpl applicationComponentImpl;

        private CertifyLogFragmentHelperSubcomponentFactory(ApplicationComponentImpl applicationComponentImpl) {
            this.applicationComponentImpl = applicationComponentImpl;
        }

        @Override
        public FragmentInjectorModule_ContributeCertifyLogFragmentHelperInjector$vtlib_release$CertifyLogFragmentHelperSubcomponent create(
                final CertifyLogFragmentHelper helper) {
            // A null helper throws NullPointerException here, and no subcomponent is built.
            Preconditions.checkNotNull(helper);
            return new CertifyLogFragmentHelperSubcomponentImpl(applicationComponentImpl, helper);
        }
    }

    /**
     * Although this type is named a dialog, it is contributed through the activity injector
     * module. It is created alongside the activity factories rather than the fragment ones.
     */
    private static final class CanOffDutyDeferralWarningDialogSubcomponentFactory implements ActivityInjectorModule_ContributeCanOffDutyDeferralWarningDialog$vtlib_release$CanOffDutyDeferralWarningDialogSubcomponent.Factory {
        private final ApplicationComponentImpl applicationComponentImpl;

        private CanOffDutyDeferralWarningDialogSubcomponentFactory(ApplicationComponentImpl applicationComponentImpl) {
            this.applicationComponentImpl = applicationComponentImpl;
        }

        @Override
        public ActivityInjectorModule_ContributeCanOffDutyDeferralWarningDialog$vtlib_release$CanOffDutyDeferralWarningDialogSubcomponent create(
                final CanOffDutyDeferralWarningDialog dialog) {
            // A null check rejects a null dialog before a new subcomponent is made for it.
            Preconditions.checkNotNull(dialog);
            return new CanOffDutyDeferralWarningDialogSubcomponentImpl(applicationComponentImpl, dialog);
        }
    }

    /**
     * Contributed through the activity injector module, like the other activity-style dialogs.
     * Moving it to the fragment module would change which factory interface this class must
     * implement.
     */
    private static final class CanDeferralResetWarningActivityDialogSubcomponentFactory implements ActivityInjectorModule_ContributeCanDeferralResetWarningActivityDialog$vtlib_release$CanDeferralResetWarningActivityDialogSubcomponent.Factory {
        private final ApplicationComponentImpl applicationComponentImpl;

        private CanDeferralResetWarningActivityDialogSubcomponentFactory(ApplicationComponentImpl applicationComponentImpl) {
            this.applicationComponentImpl = applicationComponentImpl;
        }

        @Override
        public ActivityInjectorModule_ContributeCanDeferralResetWarningActivityDialog$vtlib_release$CanDeferralResetWarningActivityDialogSubcomponent create(
                final CanDeferralResetWarningActivityDialog dialog) {
            // A null dialog throws here, and otherwise a fresh subcomponent is created per call.
            Preconditions.checkNotNull(dialog);
            return new CanDeferralResetWarningActivityDialogSubcomponentImpl(applicationComponentImpl, dialog);
        }
    }

    private static final class CanEmailTransferDialogSubcomponentFactory implements FragmentInjectorModule_ContributeCanEmailTransferDialog$vtlib_release$CanEmailTransferDialogSubcomponent.Factory {
        private final ApplicationComponentImpl applicationComponentImpl;

        private CanEmailTransferDialogSubcomponentFactory(ApplicationComponentImpl applicationComponentImpl) {
            this.applicationComponentImpl = applicationComponentImpl;
        }

        @Override
        public FragmentInjectorModule_ContributeCanEmailTransferDialog$vtlib_release$CanEmailTransferDialogSubcomponent create(
                final CanEmailTransferDialog dialog) {
            // A null dialog is rejected before construction, and nothing is reused between calls.
            Preconditions.checkNotNull(dialog);
            return new CanEmailTransferDialogSubcomponentImpl(applicationComponentImpl, dialog);
        }
    }

    private static final class AxisHosDashboardFragmentSubcomponentFactory implements FragmentInjectorModule_ContributesAxisHosDashboardFragment$vtlib_release$AxisHosDashboardFragmentSubcomponent.Factory {
        private final ApplicationComponentImpl applicationComponentImpl;

        private AxisHosDashboardFragmentSubcomponentFactory(ApplicationComponentImpl applicationComponentImpl) {
            this.applicationComponentImpl = applicationComponentImpl;
        }

        @Override
        public FragmentInjectorModule_ContributesAxisHosDashboardFragment$vtlib_release$AxisHosDashboardFragmentSubcomponent create(
                final AxisHosDashboardFragment fragment) {
            // A null fragment throws here, and otherwise a new subcomponent is built per fragment.
            Preconditions.checkNotNull(fragment);
            return new AxisHosDashboardFragmentSubcomponentImpl(applicationComponentImpl, fragment);
        }
    }

    /**
     * Also an activity-module contribution despite the dialog name. The factory shape is the same
     * as for the fragment dialogs.
     */
    private static final class MultipleLoginWarningActivityDialogSubcomponentFactory implements ActivityInjectorModule_ContributeMultipleLoginWarningActivityDialogInjector$vtlib_release$MultipleLoginWarningActivityDialogSubcomponent.Factory {
        private final ApplicationComponentImpl applicationComponentImpl;

        private MultipleLoginWarningActivityDialogSubcomponentFactory(ApplicationComponentImpl applicationComponentImpl) {
            this.applicationComponentImpl = applicationComponentImpl;
        }

        @Override
        public ActivityInjectorModule_ContributeMultipleLoginWarningActivityDialogInjector$vtlib_release$MultipleLoginWarningActivityDialogSubcomponent create(
                final MultipleLoginWarningActivityDialog dialog) {
            // A null dialog fails fast here, and each non-null dialog gets its own subcomponent.
            Preconditions.checkNotNull(dialog);
            return new MultipleLoginWarningActivityDialogSubcomponentImpl(applicationComponentImpl, dialog);
        }
    }

    private static final class VtAppCompatActivitySubcomponentFactory implements ActivityInjectorModule_ContributeVtAppCompatActivityInjector$vtlib_release$VtAppCompatActivitySubcomponent.Factory {
        private final ApplicationComponentImpl applicationComponentImpl;

        private VtAppCompatActivitySubcomponentFactory(ApplicationComponentImpl applicationComponentImpl) {
            this.applicationComponentImpl = applicationComponentImpl;
        }

        @Override
        public ActivityInjectorModule_ContributeVtAppCompatActivityInjector$vtlib_release$VtAppCompatActivitySubcomponent create(
                final VtAppCompatActivity activity) {
            // A null activity throws NullPointerException before any subcomponent exists.
            Preconditions.checkNotNull(activity);
            return new VtAppCompatActivitySubcomponentImpl(applicationComponentImpl, activity);
        }
    }

    private static final class DriverOptionFragmentSubcomponentFactory implements FragmentInjectorModule_ContributeDriverOptionFragmentInjector$vtlib_release$DriverOptionFragmentSubcomponent.Factory {
        private final ApplicationComponentImpl applicationComponentImpl;

        private DriverOptionFragmentSubcomponentFactory(ApplicationComponentImpl applicationComponentImpl) {
            this.applicationComponentImpl = applicationComponentImpl;
        }

        @Override
        public FragmentInjectorModule_ContributeDriverOptionFragmentInjector$vtlib_release$DriverOptionFragmentSubcomponent create(
                final DriverOptionFragment fragment) {
            // The null guard precedes construction, so the subcomponent never wraps null.
            Preconditions.checkNotNull(fragment);
            return new DriverOptionFragmentSubcomponentImpl(applicationComponentImpl, fragment);
        }
    }

    private static final class DvirPointFinishFragmentSubcomponentFactory implements FragmentInjectorModule_ContributeDvirPointFinishFragmentInjector$vtlib_release$DvirPointFinishFragmentSubcomponent.Factory {
        private final ApplicationComponentImpl applicationComponentImpl;

        private DvirPointFinishFragmentSubcomponentFactory(ApplicationComponentImpl applicationComponentImpl) {
            this.applicationComponentImpl = applicationComponentImpl;
        }

        @Override
        public FragmentInjectorModule_ContributeDvirPointFinishFragmentInjector$vtlib_release$DvirPointFinishFragmentSubcomponent create(
                final DvirPointFinishFragment fragment) {
            // A null fragment fails here, and a separate subcomponent is made per call.
            Preconditions.checkNotNull(fragment);
            return new DvirPointFinishFragmentSubcomponentImpl(applicationComponentImpl, fragment);
        }
    }

    private static final class DvirSummaryFragmentSubcomponentFactory implements FragmentInjectorModule_ContributeDvirSummaryFragmentInjector$vtlib_release$DvirSummaryFragmentSubcomponent.Factory {
        private final ApplicationComponentImpl applicationComponentImpl;

        private DvirSummaryFragmentSubcomponentFactory(ApplicationComponentImpl applicationComponentImpl) {
            this.applicationComponentImpl = applicationComponentImpl;
        }

        @Override
        public FragmentInjectorModule_ContributeDvirSummaryFragmentInjector$vtlib_release$DvirSummaryFragmentSubcomponent create(
                final DvirSummaryFragment fragment) {
            // A null fragment throws before a subcomponent is created.
            Preconditions.checkNotNull(fragment);
            return new DvirSummaryFragmentSubcomponentImpl(applicationComponentImpl, fragment);
        }
    }

    private static final class DriverLogsCardFragmentSubcomponentFactory implements FragmentInjectorModule_ContributeDriverLogsCardFragmentInjector$vtlib_release$DriverLogsCardFragmentSubcomponent.Factory {
        private final ApplicationComponentImpl applicationComponentImpl;

        private DriverLogsCardFragmentSubcomponentFactory(ApplicationComponentImpl applicationComponentImpl) {
            this.applicationComponentImpl = applicationComponentImpl;
        }

        @Override
        public FragmentInjectorModule_ContributeDriverLogsCardFragmentInjector$vtlib_release$DriverLogsCardFragmentSubcomponent create(
                final DriverLogsCardFragment fragment) {
            // A null check first, then a fresh subcomponent for this fragment.
            Preconditions.checkNotNull(fragment);
            return new DriverLogsCardFragmentSubcomponentImpl(applicationComponentImpl, fragment);
        }
    }

    private static final class DriverDocumentListFragmentSubcomponentFactory implements FragmentInjectorModule_ContributeDriverDocumentListFragmentInjector$vtlib_release$DriverDocumentListFragmentSubcomponent.Factory {
        private final ApplicationComponentImpl applicationComponentImpl;

        private DriverDocumentListFragmentSubcomponentFactory(ApplicationComponentImpl applicationComponentImpl) {
            this.applicationComponentImpl = applicationComponentImpl;
        }

        @Override
        public FragmentInjectorModule_ContributeDriverDocumentListFragmentInjector$vtlib_release$DriverDocumentListFragmentSubcomponent create(
                final DriverDocumentListFragment fragment) {
            // A null fragment is rejected here, and each call returns a new subcomponent.
            Preconditions.checkNotNull(fragment);
            return new DriverDocumentListFragmentSubcomponentImpl(applicationComponentImpl, fragment);
        }
    }

    private static final class DriverLogFormDialogSubcomponentFactory implements FragmentInjectorModule_ContributeDriverLogFormDialogInjector$vtlib_release$DriverLogFormDialogSubcomponent.Factory {
        private final ApplicationComponentImpl applicationComponentImpl;

        private DriverLogFormDialogSubcomponentFactory(ApplicationComponentImpl applicationComponentImpl) {
            this.applicationComponentImpl = applicationComponentImpl;
        }

        @Override
        public FragmentInjectorModule_ContributeDriverLogFormDialogInjector$vtlib_release$DriverLogFormDialogSubcomponent create(
                final DriverLogFormDialog dialog) {
            // A null dialog throws NullPointerException, and otherwise one new subcomponent is
            // built per call.
            Preconditions.checkNotNull(dialog);
            return new DriverLogFormDialogSubcomponentImpl(applicationComponentImpl, dialog);
        }
    }
}
