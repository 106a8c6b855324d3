package com.solnonia.vtlib.di.components;

import com.solnonia.datatransfer.transfer.UsaDataTransferDialog;
import com.solnonia.drivertraq.dialogs.ShippingDocsDialog;
import com.solnonia.drivertraq.dialogs.SwitchEquipmentDialog;
import com.solnonia.drivertraq.dialogs.TimeRemainingClocksDialog;
import com.solnonia.drivertraq.dialogs.event_missing_location_list_dialog.EventMissingLocationListDialog;
import com.solnonia.drivertraq.dialogs.history_change_dialog.HistoryChangeDialog;
import com.solnonia.drivertraq.dvir.SelectDvirFormFragment;
import com.solnonia.drivertraq.logreview.RoadsideInspectionStartFragment;
import com.solnonia.drivertraq.main.HosDashboardFragment;
import com.solnonia.drivertraq.viewlog.EditLogFragment;
import com.solnonia.drivertraq.viewlog.ViewLogFragment;
import com.solnonia.hos_integration.dashboard.HosDashboardIntegrationFragment;
import com.solnonia.hos_integration.dashboard.HosDriverOptionFragment;
import com.solnonia.hos_integration.dialogs.HosTimeRemainingClocksDialog;
import com.solnonia.hos_integration.receivers.VtBroadcastReceiver;
import com.solnonia.hvat.main_activity.SplashFragment;
import com.solnonia.vtlib.compliance_tests.MalfunctionListDialog;
import com.solnonia.vtlib.di.modules.BroadcastReceiverInjectorModule_ContributeVtBroadcastReceiverInjector$vtlib_release$VtBroadcastReceiverSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeEditLogFragmentInjector$vtlib_release$EditLogFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeEventMissingLocationListDialogInjector$vtlib_release$EventMissingLocationListDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeHistoryChangeDialogInjector$vtlib_release$HistoryChangeDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeHosDashboardFragment$vtlib_release$HosDashboardFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeHosDashboardIntegrationFragment$vtlib_release$HosDashboardIntegrationFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeHosDriverOptionFragment$vtlib_release$HosDriverOptionFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeHosPreferenceFragmentInjector$vtlib_release$HosPreferenceFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeHosTimeRemainingClocksDialogInjector$vtlib_release$HosTimeRemainingClocksDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeMalfunctionListDialogInjector$vtlib_release$MalfunctionListDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributePdfDriverTraqFragmentInjector$vtlib_release$PdfCertifiedLogViewModelSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributePdfDvirFragmentInjector$vtlib_release$PdfDvirFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeRoadsideInspectionStartFragment$vtlib_release$RoadsideInspectionStartFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeSelectDvirFormFragmentInjector$vtlib_release$SelectDvirFormFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeShippingDocsDialog$vtlib_release$ShippingDocsDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeSplashFragmentInjector$vtlib_release$SplashFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeSwitchEquipmentDialogInjector$vtlib_release$SwitchEquipmentDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeTimeRemainingClocksDialogInjector$vtlib_release$TimeRemainingClocksDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeTransferDataDialogInjector$vtlib_release$UsaDataTransferDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeViewLogFragmentInjector$vtlib_release$ViewLogFragmentSubcomponent;
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogViewModel;
import com.solnonia.vtlib.form.pdfgenerate.PdfDvirFragment;
import com.solnonia.vtlib.preferences.HosPreferenceFragment;

import dagger.android.AndroidInjector;
import dagger.internal.Preconditions;

/**
 * Holds one nested factory per injectable screen, dialog or receiver type. Each factory keeps the
 * single ApplicationComponentImpl it was given, and every subcomponent it creates refers to that
 * same instance. The per-instance target is supplied only at create time.
 */
public abstract class DaggerApplicationComponent {

    /**
     * Factory for VtBroadcastReceiver subcomponents. Unlike the fragment factories below, it has
     * only the typed create, so there is no cast step.
     */
    private static final class VtBroadcastReceiverSubcomponentFactory
            implements BroadcastReceiverInjectorModule_ContributeVtBroadcastReceiverInjector$vtlib_release$VtBroadcastReceiverSubcomponent.Factory {
        /**
         * Final, so every receiver subcomponent from this factory shares one component reference.
         */
        private final ApplicationComponentImpl applicationComponentImpl;

        public BroadcastReceiverInjectorModule_ContributeVtBroadcastReceiverInjector$vtlib_release$VtBroadcastReceiverSubcomponent create(
                VtBroadcastReceiver receiver) {
            // Preconditions.checkNotNull throws NullPointerException on a null receiver, so a
            // subcomponent is never built around null.
            Preconditions.checkNotNull(receiver);
            return new VtBroadcastReceiverSubcomponentImpl(applicationComponentImpl, receiver);
        }
    }

    /**
     * Factory for EditLogFragment subcomponents. The factories below follow the same pattern: a
     * private constructor, an untyped create that casts, and a typed create that null-checks and
     * builds a new subcomponent.
     */
    private static final class EditLogFragmentSubcomponentFactory
            implements FragmentInjectorModule_ContributeEditLogFragmentInjector$vtlib_release$EditLogFragmentSubcomponent.Factory {
        private final ApplicationComponentImpl applicationComponentImpl;

        /**
         * This is the untyped entry point reached through AndroidInjector.Factory. The cast throws
         * ClassCastException for any object that is not an EditLogFragment, before any null check
         * runs. A null argument passes the cast and is rejected by the typed overload instead.
         */
        @Override
        public AndroidInjector create(Object instance) {
            return create((EditLogFragment) instance);
        }

        /**
         * Private, so only code nested in DaggerApplicationComponent can create a factory. The
         * component reference is stored as given, with no null check here.
         */
        private EditLogFragmentSubcomponentFactory(ApplicationComponentImpl applicationComponentImpl) {
            this.applicationComponentImpl = applicationComponentImpl;
        }

        public FragmentInjectorModule_ContributeEditLogFragmentInjector$vtlib_release$EditLogFragmentSubcomponent create(
                EditLogFragment fragment) {
            // A null fragment fails here with NullPointerException. Nothing is cached, so each
            // call returns a new subcomponent; injecting the same fragment twice yields two
            // separate subcomponents.
            Preconditions.checkNotNull(fragment);
            return new EditLogFragmentSubcomponentImpl(applicationComponentImpl, fragment);
        }
    }

    /**
     * Factory for ViewLogFragment subcomponents. It uses the same cast, null-check and
     * new-instance rules as the EditLogFragment factory.
     */
    private static final class ViewLogFragmentSubcomponentFactory
            implements FragmentInjectorModule_ContributeViewLogFragmentInjector$vtlib_release$ViewLogFragmentSubcomponent.Factory {
        private final ApplicationComponentImpl applicationComponentImpl;

        @Override
        public AndroidInjector create(Object instance) {
            // A non-ViewLogFragment argument fails here with ClassCastException.
            return create((ViewLogFragment) instance);
        }

        private ViewLogFragmentSubcomponentFactory(ApplicationComponentImpl applicationComponentImpl) {
            this.applicationComponentImpl = applicationComponentImpl;
        }

        public FragmentInjectorModule_ContributeViewLogFragmentInjector$vtlib_release$ViewLogFragmentSubcomponent create(
                ViewLogFragment fragment) {
            Preconditions.checkNotNull(fragment);
            return new ViewLogFragmentSubcomponentImpl(applicationComponentImpl, fragment);
        }
    }

    /**
     * Factory for UsaDataTransferDialog subcomponents. It is reached through the
     * TransferDataDialog injector interface, but the cast and typed create both require a
     * UsaDataTransferDialog.
     */
    private static final class UsaDataTransferDialogSubcomponentFactory
            implements FragmentInjectorModule_ContributeTransferDataDialogInjector$vtlib_release$UsaDataTransferDialogSubcomponent.Factory {
        private final ApplicationComponentImpl applicationComponentImpl;

        @Override
        public AndroidInjector create(Object instance) {
            return create((UsaDataTransferDialog) instance);
        }

        private UsaDataTransferDialogSubcomponentFactory(ApplicationComponentImpl applicationComponentImpl) {
            this.applicationComponentImpl = applicationComponentImpl;
        }

        public FragmentInjectorModule_ContributeTransferDataDialogInjector$vtlib_release$UsaDataTransferDialogSubcomponent create(
                UsaDataTransferDialog dialog) {
            Preconditions.checkNotNull(dialog);
            return new UsaDataTransferDialogSubcomponentImpl(applicationComponentImpl, dialog);
        }
    }

    /**
     * Factory for HosTimeRemainingClocksDialog subcomponents. It is separate from the
     * TimeRemainingClocksDialog factory below, and each casts only to its own dialog type.
     */
    private static final class HosTimeRemainingClocksDialogSubcomponentFactory
            implements FragmentInjectorModule_ContributeHosTimeRemainingClocksDialogInjector$vtlib_release$HosTimeRemainingClocksDialogSubcomponent.Factory {
        private final ApplicationComponentImpl applicationComponentImpl;

        @Override
        public AndroidInjector create(Object instance) {
            return create((HosTimeRemainingClocksDialog) instance);
        }

        private HosTimeRemainingClocksDialogSubcomponentFactory(ApplicationComponentImpl applicationComponentImpl) {
            this.applicationComponentImpl = applicationComponentImpl;
        }

        public FragmentInjectorModule_ContributeHosTimeRemainingClocksDialogInjector$vtlib_release$HosTimeRemainingClocksDialogSubcomponent create(
                HosTimeRemainingClocksDialog dialog) {
            Preconditions.checkNotNull(dialog);
            return new HosTimeRemainingClocksDialogSubcomponentImpl(applicationComponentImpl, dialog);
        }
    }

    /**
     * Factory for TimeRemainingClocksDialog subcomponents. Passing a HosTimeRemainingClocksDialog
     * here would fail the cast, and the reverse holds for the factory above.
     */
    private static final class TimeRemainingClocksDialogSubcomponentFactory
            implements FragmentInjectorModule_ContributeTimeRemainingClocksDialogInjector$vtlib_release$TimeRemainingClocksDialogSubcomponent.Factory {
        private final ApplicationComponentImpl applicationComponentImpl;

        @Override
        public AndroidInjector create(Object instance) {
            return create((TimeRemainingClocksDialog) instance);
        }

        private TimeRemainingClocksDialogSubcomponentFactory(ApplicationComponentImpl applicationComponentImpl) {
            this.applicationComponentImpl = applicationComponentImpl;
        }

        public FragmentInjectorModule_ContributeTimeRemainingClocksDialogInjector$vtlib_release$TimeRemainingClocksDialogSubcomponent create(
                TimeRemainingClocksDialog dialog) {
            Preconditions.checkNotNull(dialog);
            return new TimeRemainingClocksDialogSubcomponentImpl(applicationComponentImpl, dialog);
        }
    }

    /**
     * Factory for SwitchEquipmentDialog subcomponents, with the same null and cast rules.
     */
    private static final class SwitchEquipmentDialogSubcomponentFactory
            implements FragmentInjectorModule_ContributeSwitchEquipmentDialogInjector$vtlib_release$SwitchEquipmentDialogSubcomponent.Factory {
        private final ApplicationComponentImpl applicationComponentImpl;

        @Override
        public AndroidInjector create(Object instance) {
            return create((SwitchEquipmentDialog) instance);
        }

        private SwitchEquipmentDialogSubcomponentFactory(ApplicationComponentImpl applicationComponentImpl) {
            this.applicationComponentImpl = applicationComponentImpl;
        }

        public FragmentInjectorModule_ContributeSwitchEquipmentDialogInjector$vtlib_release$SwitchEquipmentDialogSubcomponent create(
                SwitchEquipmentDialog dialog) {
            Preconditions.checkNotNull(dialog);
            return new SwitchEquipmentDialogSubcomponentImpl(applicationComponentImpl, dialog);
        }
    }

    /**
     * Factory for SplashFragment subcomponents, with the same null and cast rules.
     */
    private static final class SplashFragmentSubcomponentFactory
            implements FragmentInjectorModule_ContributeSplashFragmentInjector$vtlib_release$SplashFragmentSubcomponent.Factory {
        private final ApplicationComponentImpl applicationComponentImpl;

        @Override
        public AndroidInjector create(Object instance) {
            return create((SplashFragment) instance);
        }

        private SplashFragmentSubcomponentFactory(ApplicationComponentImpl applicationComponentImpl) {
            this.applicationComponentImpl = applicationComponentImpl;
        }

        public FragmentInjectorModule_ContributeSplashFragmentInjector$vtlib_release$SplashFragmentSubcomponent create(
                SplashFragment fragment) {
            Preconditions.checkNotNull(fragment);
            return new SplashFragmentSubcomponentImpl(applicationComponentImpl, fragment);
        }
    }

    /**
     * Factory for ShippingDocsDialog subcomponents. A new subcomponent is built for every dialog
     * instance.
     */
    private static final class ShippingDocsDialogSubcomponentFactory
            implements FragmentInjectorModule_ContributeShippingDocsDialog$vtlib_release$ShippingDocsDialogSubcomponent.Factory {
        private final ApplicationComponentImpl applicationComponentImpl;

        @Override
        public AndroidInjector create(Object instance) {
            return create((ShippingDocsDialog) instance);
        }

        private ShippingDocsDialogSubcomponentFactory(ApplicationComponentImpl applicationComponentImpl) {
            this.applicationComponentImpl = applicationComponentImpl;
        }

        public FragmentInjectorModule_ContributeShippingDocsDialog$vtlib_release$ShippingDocsDialogSubcomponent create(
                ShippingDocsDialog dialog) {
            Preconditions.checkNotNull(dialog);
            return new ShippingDocsDialogSubcomponentImpl(applicationComponentImpl, dialog);
        }
    }

    /**
     * Factory for SelectDvirFormFragment subcomponents, with the same null and cast rules.
     */
    private static final class SelectDvirFormFragmentSubcomponentFactory
            implements FragmentInjectorModule_ContributeSelectDvirFormFragmentInjector$vtlib_release$SelectDvirFormFragmentSubcomponent.Factory {
        private final ApplicationComponentImpl applicationComponentImpl;

        @Override
        public AndroidInjector create(Object instance) {
            return create((SelectDvirFormFragment) instance);
        }

        private SelectDvirFormFragmentSubcomponentFactory(ApplicationComponentImpl applicationComponentImpl) {
            this.applicationComponentImpl = applicationComponentImpl;
        }

        public FragmentInjectorModule_ContributeSelectDvirFormFragmentInjector$vtlib_release$SelectDvirFormFragmentSubcomponent create(
                SelectDvirFormFragment fragment) {
            Preconditions.checkNotNull(fragment);
            return new SelectDvirFormFragmentSubcomponentImpl(applicationComponentImpl, fragment);
        }
    }

    /**
     * Factory for RoadsideInspectionStartFragment subcomponents, with the same null and cast
     * rules.
     */
    private static final class RoadsideInspectionStartFragmentSubcomponentFactory
            implements FragmentInjectorModule_ContributeRoadsideInspectionStartFragment$vtlib_release$RoadsideInspectionStartFragmentSubcomponent.Factory {
        private final ApplicationComponentImpl applicationComponentImpl;

        @Override
        public AndroidInjector create(Object instance) {
            return create((RoadsideInspectionStartFragment) instance);
        }

        private RoadsideInspectionStartFragmentSubcomponentFactory(ApplicationComponentImpl applicationComponentImpl) {
            this.applicationComponentImpl = applicationComponentImpl;
        }

        public FragmentInjectorModule_ContributeRoadsideInspectionStartFragment$vtlib_release$RoadsideInspectionStartFragmentSubcomponent create(
                RoadsideInspectionStartFragment fragment) {
            Preconditions.checkNotNull(fragment);
            return new RoadsideInspectionStartFragmentSubcomponentImpl(applicationComponentImpl, fragment);
        }
    }

    /**
     * Factory for PdfDvirFragment subcomponents, with the same null and cast rules.
     */
    private static final class PdfDvirFragmentSubcomponentFactory
            implements FragmentInjectorModule_ContributePdfDvirFragmentInjector$vtlib_release$PdfDvirFragmentSubcomponent.Factory {
        private final ApplicationComponentImpl applicationComponentImpl;

        @Override
        public AndroidInjector create(Object instance) {
            return create((PdfDvirFragment) instance);
        }

        private PdfDvirFragmentSubcomponentFactory(ApplicationComponentImpl applicationComponentImpl) {
            this.applicationComponentImpl = applicationComponentImpl;
        }

        public FragmentInjectorModule_ContributePdfDvirFragmentInjector$vtlib_release$PdfDvirFragmentSubcomponent create(
                PdfDvirFragment fragment) {
            Preconditions.checkNotNull(fragment);
            return new PdfDvirFragmentSubcomponentImpl(applicationComponentImpl, fragment);
        }
    }

    /**
     * Factory whose target type is PdfCertifiedLogViewModel, although its interface carries a
     * PdfDriverTraqFragment injector name. Only the type in the cast and typed create decides what
     * is accepted.
     */
    private static final class PdfCertifiedLogViewModelSubcomponentFactory
            implements FragmentInjectorModule_ContributePdfDriverTraqFragmentInjector$vtlib_release$PdfCertifiedLogViewModelSubcomponent.Factory {
        private final ApplicationComponentImpl applicationComponentImpl;

        @Override
        public AndroidInjector create(Object instance) {
            // Any instance that is not a PdfCertifiedLogViewModel fails here with
            // ClassCastException.
            return create((PdfCertifiedLogViewModel) instance);
        }

        private PdfCertifiedLogViewModelSubcomponentFactory(ApplicationComponentImpl applicationComponentImpl) {
            this.applicationComponentImpl = applicationComponentImpl;
        }

        public FragmentInjectorModule_ContributePdfDriverTraqFragmentInjector$vtlib_release$PdfCertifiedLogViewModelSubcomponent create(
                PdfCertifiedLogViewModel model) {
            // A null model is rejected with NullPointerException before the subcomponent is built.
            Preconditions.checkNotNull(model);
            return new PdfCertifiedLogViewModelSubcomponentImpl(applicationComponentImpl, model);
        }
    }

    /**
     * Factory for MalfunctionListDialog subcomponents, with the same null and cast rules.
     */
    private static final class MalfunctionListDialogSubcomponentFactory
            implements FragmentInjectorModule_ContributeMalfunctionListDialogInjector$vtlib_release$MalfunctionListDialogSubcomponent.Factory {
        private final ApplicationComponentImpl applicationComponentImpl;

        @Override
        public AndroidInjector create(Object instance) {
            return create((MalfunctionListDialog) instance);
        }

        private MalfunctionListDialogSubcomponentFactory(ApplicationComponentImpl applicationComponentImpl) {
            this.applicationComponentImpl = applicationComponentImpl;
        }

        public FragmentInjectorModule_ContributeMalfunctionListDialogInjector$vtlib_release$MalfunctionListDialogSubcomponent create(
                MalfunctionListDialog dialog) {
            Preconditions.checkNotNull(dialog);
            return new MalfunctionListDialogSubcomponentImpl(applicationComponentImpl, dialog);
        }
    }

    /**
     * Factory for HosPreferenceFragment subcomponents, with the same null and cast rules.
     */
    private static final class HosPreferenceFragmentSubcomponentFactory
            implements FragmentInjectorModule_ContributeHosPreferenceFragmentInjector$vtlib_release$HosPreferenceFragmentSubcomponent.Factory {
        private final ApplicationComponentImpl applicationComponentImpl;

        @Override
        public AndroidInjector create(Object instance) {
            return create((HosPreferenceFragment) instance);
        }

        private HosPreferenceFragmentSubcomponentFactory(ApplicationComponentImpl applicationComponentImpl) {
            this.applicationComponentImpl = applicationComponentImpl;
        }

        public FragmentInjectorModule_ContributeHosPreferenceFragmentInjector$vtlib_release$HosPreferenceFragmentSubcomponent create(
                HosPreferenceFragment fragment) {
            Preconditions.checkNotNull(fragment);
            return new HosPreferenceFragmentSubcomponentImpl(applicationComponentImpl, fragment);
        }
    }

    /**
     * Factory for HosDriverOptionFragment subcomponents, with the same null and cast rules.
     */
    private static final class HosDriverOptionFragmentSubcomponentFactory
            implements FragmentInjectorModule_ContributeHosDriverOptionFragment$vtlib_release$HosDriverOptionFragmentSubcomponent.Factory {
        private final ApplicationComponentImpl applicationComponentImpl;

        @Override
        public AndroidInjector create(Object instance) {
            return create((HosDriverOptionFragment) instance);
        }

        private HosDriverOptionFragmentSubcomponentFactory(ApplicationComponentImpl applicationComponentImpl) {
            this.applicationComponentImpl = applicationComponentImpl;
        }

        public FragmentInjectorModule_ContributeHosDriverOptionFragment$vtlib_release$HosDriverOptionFragmentSubcomponent create(
                HosDriverOptionFragment fragment) {
            Preconditions.checkNotNull(fragment);
            return new HosDriverOptionFragmentSubcomponentImpl(applicationComponentImpl, fragment);
        }
    }

    /**
     * Factory for HosDashboardIntegrationFragment subcomponents. It is separate from the
     * HosDashboardFragment factory below, and neither accepts the other's type.
     */
    private static final class HosDashboardIntegrationFragmentSubcomponentFactory
            implements FragmentInjectorModule_ContributeHosDashboardIntegrationFragment$vtlib_release$HosDashboardIntegrationFragmentSubcomponent.Factory {
        private final ApplicationComponentImpl applicationComponentImpl;

        @Override
        public AndroidInjector create(Object instance) {
            return create((HosDashboardIntegrationFragment) instance);
        }

        private HosDashboardIntegrationFragmentSubcomponentFactory(ApplicationComponentImpl applicationComponentImpl) {
            this.applicationComponentImpl = applicationComponentImpl;
        }

        public FragmentInjectorModule_ContributeHosDashboardIntegrationFragment$vtlib_release$HosDashboardIntegrationFragmentSubcomponent create(
                HosDashboardIntegrationFragment fragment) {
            Preconditions.checkNotNull(fragment);
            return new HosDashboardIntegrationFragmentSubcomponentImpl(applicationComponentImpl, fragment);
        }
    }

    /**
     * Factory for HosDashboardFragment subcomponents. An integration dashboard fragment passed
     * here fails the cast.
     */
    private static final class HosDashboardFragmentSubcomponentFactory
            implements FragmentInjectorModule_ContributeHosDashboardFragment$vtlib_release$HosDashboardFragmentSubcomponent.Factory {
        private final ApplicationComponentImpl applicationComponentImpl;

        @Override
        public AndroidInjector create(Object instance) {
            return create((HosDashboardFragment) instance);
        }

        private HosDashboardFragmentSubcomponentFactory(ApplicationComponentImpl applicationComponentImpl) {
            this.applicationComponentImpl = applicationComponentImpl;
        }

        public FragmentInjectorModule_ContributeHosDashboardFragment$vtlib_release$HosDashboardFragmentSubcomponent create(
                HosDashboardFragment fragment) {
            Preconditions.checkNotNull(fragment);
            return new HosDashboardFragmentSubcomponentImpl(applicationComponentImpl, fragment);
        }
    }

    /**
     * Factory for HistoryChangeDialog subcomponents, with the same null and cast rules.
     */
    private static final class HistoryChangeDialogSubcomponentFactory
            implements FragmentInjectorModule_ContributeHistoryChangeDialogInjector$vtlib_release$HistoryChangeDialogSubcomponent.Factory {
        private final ApplicationComponentImpl applicationComponentImpl;

        @Override
        public AndroidInjector create(Object instance) {
            return create((HistoryChangeDialog) instance);
        }

        private HistoryChangeDialogSubcomponentFactory(ApplicationComponentImpl applicationComponentImpl) {
            this.applicationComponentImpl = applicationComponentImpl;
        }

        public FragmentInjectorModule_ContributeHistoryChangeDialogInjector$vtlib_release$HistoryChangeDialogSubcomponent create(
                HistoryChangeDialog dialog) {
            Preconditions.checkNotNull(dialog);
            return new HistoryChangeDialogSubcomponentImpl(applicationComponentImpl, dialog);
        }
    }

    /**
     * Factory for EventMissingLocationListDialog subcomponents. It holds the shared component like
     * the others.
     */
    private static final class EventMissingLocationListDialogSubcomponentFactory
            implements FragmentInjectorModule_ContributeEventMissingLocationListDialogInjector$vtlib_release$EventMissingLocationListDialogSubcomponent.Factory {
        private final ApplicationComponentImpl applicationComponentImpl;

        @Override
        public AndroidInjector create(Object instance) {
            // Any object that is not an EventMissingLocationListDialog fails here with
            // ClassCastException. A null argument passes the cast unchanged.
            return create((EventMissingLocationListDialog) instance);
        }

        private EventMissingLocationListDialogSubcomponentFactory(ApplicationComponentImpl applicationComponentImpl) {
            this.applicationComponentImpl = applicationComponentImpl;
        }
    }

}
