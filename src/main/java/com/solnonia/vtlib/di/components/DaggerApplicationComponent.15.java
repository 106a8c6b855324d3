package com.solnonia.vtlib.di.components;

import androidx.lifecycle.ViewModelProvider;

import coil.ImageLoader;
import com.solnonia.drivertraq.dialogs.DriverLogFormDialog;
import com.solnonia.drivertraq.dialogs.DriverLogFormDialog_MembersInjector;
import com.solnonia.drivertraq.dialogs.event_missing_location_list_dialog.EventMissingLocationListDialog;
import com.solnonia.drivertraq.dialogs.event_missing_location_list_dialog.EventMissingLocationListDialog_MembersInjector;
import com.solnonia.drivertraq.dialogs.history_change_dialog.HistoryChangeDialog;
import com.solnonia.drivertraq.dialogs.history_change_dialog.HistoryChangeDialog_MembersInjector;
import com.solnonia.drivertraq.driver_documents.DriverDocumentListFragment;
import com.solnonia.drivertraq.driver_documents.DriverDocumentListFragment_MembersInjector;
import com.solnonia.drivertraq.driver_options.DriverOptionFragment;
import com.solnonia.drivertraq.driver_options.DriverOptionFragment_MembersInjector;
import com.solnonia.drivertraq.driverlogs.DriverLogsCardFragment;
import com.solnonia.drivertraq.driverlogs.DriverLogsCardFragment_MembersInjector;
import com.solnonia.drivertraq.main.HosDashboardFragment;
import com.solnonia.drivertraq.main.HosDashboardFragment_MembersInjector;
import com.solnonia.drivertraq.util.CertifyLogFragmentHelper;
import com.solnonia.drivertraq.util.CertifyLogFragmentHelper_MembersInjector;
import com.solnonia.hos_integration.dashboard.HosDashboardIntegrationFragment;
import com.solnonia.hos_integration.dashboard.HosDriverOptionFragment;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeCertifyLogFragmentHelperInjector$vtlib_release$CertifyLogFragmentHelperSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeDriverDocumentListFragmentInjector$vtlib_release$DriverDocumentListFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeDriverLogFormDialogInjector$vtlib_release$DriverLogFormDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeDriverLogsCardFragmentInjector$vtlib_release$DriverLogsCardFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeDriverOptionFragmentInjector$vtlib_release$DriverOptionFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeDvirPointFinishFragmentInjector$vtlib_release$DvirPointFinishFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeDvirSummaryFragmentInjector$vtlib_release$DvirSummaryFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeEventMissingLocationListDialogInjector$vtlib_release$EventMissingLocationListDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeHistoryChangeDialogInjector$vtlib_release$HistoryChangeDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeHosDashboardFragment$vtlib_release$HosDashboardFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeHosDashboardIntegrationFragment$vtlib_release$HosDashboardIntegrationFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeHosDriverOptionFragment$vtlib_release$HosDriverOptionFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeHosPreferenceFragmentInjector$vtlib_release$HosPreferenceFragmentSubcomponent;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.form.perform.DvirPointFinishFragment;
import com.solnonia.vtlib.form.perform.DvirPointFinishFragment_MembersInjector;
import com.solnonia.vtlib.form.perform.DvirSummaryFragment;
import com.solnonia.vtlib.form.perform.DvirSummaryFragment_MembersInjector;
import com.solnonia.vtlib.preferences.HosPreferenceFragment;
import com.solnonia.vtlib.preferences.HosPreferenceFragment_MembersInjector;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.DriverDailyDbHelper;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.DriverDailyUtil;
import com.solnonia.vtlib.util.DvirUtil;
import com.solnonia.vtlib.util.EquipmentUtil;
import com.solnonia.vtlib.util.NetworkUtils;
import com.solnonia.vtlib.util.UserUtils;

/**
 * Nested subcomponent implementations that inject dependencies into fragments, dialogs and
 * helpers by reading providers from the application component.
 */
public abstract class DaggerApplicationComponent {

  /**
   * Injects HosPreferenceFragment with an EventFactory and an ImageLoader read from the
   * application component. The fragment passed to the constructor is not kept; only the component
   * reference is stored, so one subcomponent can inject any HosPreferenceFragment given to it.
   */
  private static final class HosPreferenceFragmentSubcomponentImpl implements FragmentInjectorModule_ContributeHosPreferenceFragmentInjector$vtlib_release$HosPreferenceFragmentSubcomponent {
    private final ApplicationComponentImpl applicationComponentImpl;

    private HosPreferenceFragmentSubcomponentImpl(ApplicationComponentImpl applicationComponentImpl, HosPreferenceFragment fragment) {
      this.applicationComponentImpl = applicationComponentImpl;
    }

    /**
     * Untyped entry point for the injector interface. The cast throws ClassCastException when
     * handed anything but a HosPreferenceFragment, so callers must route instances by their exact
     * class.
     */
    @Override
    public void inject(Object instance) {
      inject((HosPreferenceFragment) instance);
    }

    public void inject(HosPreferenceFragment instance) {
      injectHosPreferenceFragment(instance);
    }

    /**
     * Must run before the fragment reads either member, because both fields stay unset until these
     * calls return. The return value only allows chaining; inject ignores it.
     */
    private HosPreferenceFragment injectHosPreferenceFragment(HosPreferenceFragment instance) {
      // Each get() is asked once per injected member. Whether two fragments share one EventFactory
      // depends on how the binding is scoped in the application component, not on this class.
      HosPreferenceFragment_MembersInjector.injectEventFactory(instance, (EventFactory) applicationComponentImpl.provideEventFactoryProvider.get());
      HosPreferenceFragment_MembersInjector.injectImageLoader(instance, (ImageLoader) applicationComponentImpl.providesImageLoaderProvider.get());
      return instance;
    }
  }

  /**
   * HosDriverOptionFragment is passed through DriverOptionFragment's member injector, so it
   * receives the same DriverDailyUtil, SyncHelper and view-model factory. Keep this list in step
   * with DriverOptionFragmentSubcomponentImpl when a member is added there.
   */
  private static final class HosDriverOptionFragmentSubcomponentImpl implements FragmentInjectorModule_ContributeHosDriverOptionFragment$vtlib_release$HosDriverOptionFragmentSubcomponent {
    private final HosDriverOptionFragmentSubcomponentImpl hosDriverOptionFragmentSubcomponentImpl = this;
    private final ApplicationComponentImpl applicationComponentImpl;

    private HosDriverOptionFragmentSubcomponentImpl(ApplicationComponentImpl applicationComponentImpl, HosDriverOptionFragment fragment) {
      this.applicationComponentImpl = applicationComponentImpl;
    }

    @Override
    public void inject(Object instance) {
      inject((HosDriverOptionFragment) instance);
    }

    public void inject(HosDriverOptionFragment instance) {
      injectHosDriverOptionFragment(instance);
    }

    /**
     * Sets the three members inherited from DriverOptionFragment. No member is declared by
     * HosDriverOptionFragment itself, so none is injected here.
     */
    private HosDriverOptionFragment injectHosDriverOptionFragment(HosDriverOptionFragment instance) {
      // The cast narrows the provider's result; a binding of another type would fail here at
      // runtime, not at build time.
      DriverOptionFragment_MembersInjector.injectDriverDailyUtil(instance, (DriverDailyUtil) applicationComponentImpl.providesDriverDailyUtilProvider.get());
      DriverOptionFragment_MembersInjector.injectSyncHelper(instance, (SyncHelper) applicationComponentImpl.providesSyncHelperProvider.get());
      DriverOptionFragment_MembersInjector.injectViewModelFactory(instance, (ViewModelProvider.Factory) applicationComponentImpl.providesViewModelFactoryProvider.get());
      return instance;
    }
  }

  /**
   * Injects HosDashboardIntegrationFragment through HosDashboardFragment's member injector, so it
   * gets only the view-model factory its parent declares.
   */
  private static final class HosDashboardIntegrationFragmentSubcomponentImpl implements FragmentInjectorModule_ContributeHosDashboardIntegrationFragment$vtlib_release$HosDashboardIntegrationFragmentSubcomponent {
    private final HosDashboardIntegrationFragmentSubcomponentImpl hosDashboardIntegrationFragmentSubcomponentImpl = this;
    private final ApplicationComponentImpl applicationComponentImpl;

    private HosDashboardIntegrationFragmentSubcomponentImpl(ApplicationComponentImpl applicationComponentImpl, HosDashboardIntegrationFragment fragment) {
      this.applicationComponentImpl = applicationComponentImpl;
    }

    @Override
    public void inject(Object instance) {
      inject((HosDashboardIntegrationFragment) instance);
    }

    public void inject(HosDashboardIntegrationFragment instance) {
      injectHosDashboardIntegrationFragment(instance);
    }

    /**
     * A member added to HosDashboardFragment must also be set here and in
     * HosDashboardFragmentSubcomponentImpl, or this fragment keeps it unset.
     */
    private HosDashboardIntegrationFragment injectHosDashboardIntegrationFragment(
        HosDashboardIntegrationFragment instance) {
      HosDashboardFragment_MembersInjector.injectViewModelFactory(instance, (ViewModelProvider.Factory) applicationComponentImpl.providesViewModelFactoryProvider.get());
      return instance;
    }
  }

  /**
   * Injects HosDashboardFragment with the shared view-model factory as its only member.
   */
  private static final class HosDashboardFragmentSubcomponentImpl implements FragmentInjectorModule_ContributeHosDashboardFragment$vtlib_release$HosDashboardFragmentSubcomponent {
    private final HosDashboardFragmentSubcomponentImpl hosDashboardFragmentSubcomponentImpl = this;
    private final ApplicationComponentImpl applicationComponentImpl;

    private HosDashboardFragmentSubcomponentImpl(ApplicationComponentImpl applicationComponentImpl, HosDashboardFragment fragment) {
      this.applicationComponentImpl = applicationComponentImpl;
    }

    @Override
    public void inject(Object instance) {
      inject((HosDashboardFragment) instance);
    }

    public void inject(HosDashboardFragment instance) {
      injectHosDashboardFragment(instance);
    }

    private HosDashboardFragment injectHosDashboardFragment(HosDashboardFragment instance) {
      HosDashboardFragment_MembersInjector.injectViewModelFactory(instance, (ViewModelProvider.Factory) applicationComponentImpl.providesViewModelFactoryProvider.get());
      return instance;
    }
  }

  /**
   * Injects HistoryChangeDialog with the view-model factory; the dialog instance given to the
   * constructor is not stored.
   */
  private static final class HistoryChangeDialogSubcomponentImpl implements FragmentInjectorModule_ContributeHistoryChangeDialogInjector$vtlib_release$HistoryChangeDialogSubcomponent {
    private final HistoryChangeDialogSubcomponentImpl historyChangeDialogSubcomponentImpl = this;
    private final ApplicationComponentImpl applicationComponentImpl;

    private HistoryChangeDialogSubcomponentImpl(ApplicationComponentImpl applicationComponentImpl, HistoryChangeDialog dialog) {
      this.applicationComponentImpl = applicationComponentImpl;
    }

    @Override
    public void inject(Object instance) {
      inject((HistoryChangeDialog) instance);
    }

    public void inject(HistoryChangeDialog instance) {
      injectHistoryChangeDialog(instance);
    }

    private HistoryChangeDialog injectHistoryChangeDialog(HistoryChangeDialog instance) {
      HistoryChangeDialog_MembersInjector.injectViewModelFactory(instance, (ViewModelProvider.Factory) applicationComponentImpl.providesViewModelFactoryProvider.get());
      return instance;
    }
  }

  /**
   * Injects EventMissingLocationListDialog with the view-model factory as its only member.
   */
  private static final class EventMissingLocationListDialogSubcomponentImpl implements FragmentInjectorModule_ContributeEventMissingLocationListDialogInjector$vtlib_release$EventMissingLocationListDialogSubcomponent {
    private final EventMissingLocationListDialogSubcomponentImpl eventMissingLocationListDialogSubcomponentImpl = this;
    private final ApplicationComponentImpl applicationComponentImpl;

    private EventMissingLocationListDialogSubcomponentImpl(ApplicationComponentImpl applicationComponentImpl, EventMissingLocationListDialog dialog) {
      this.applicationComponentImpl = applicationComponentImpl;
    }

    @Override
    public void inject(Object instance) {
      inject((EventMissingLocationListDialog) instance);
    }

    public void inject(EventMissingLocationListDialog instance) {
      injectEventMissingLocationListDialog(instance);
    }

    /**
     * The dialog must be injected before it builds a view model, because the factory field is
     * empty until this call.
     */
    private EventMissingLocationListDialog injectEventMissingLocationListDialog(
        EventMissingLocationListDialog instance) {
      EventMissingLocationListDialog_MembersInjector.injectViewModelFactory(instance, (ViewModelProvider.Factory) applicationComponentImpl.providesViewModelFactoryProvider.get());
      return instance;
    }
  }

  /**
   * Injects DvirSummaryFragment with the same pair of members as HosPreferenceFragment: an
   * EventFactory and an ImageLoader.
   */
  private static final class DvirSummaryFragmentSubcomponentImpl implements FragmentInjectorModule_ContributeDvirSummaryFragmentInjector$vtlib_release$DvirSummaryFragmentSubcomponent {
    private final DvirSummaryFragmentSubcomponentImpl dvirSummaryFragmentSubcomponentImpl = this;
    private final ApplicationComponentImpl applicationComponentImpl;

    private DvirSummaryFragmentSubcomponentImpl(ApplicationComponentImpl applicationComponentImpl, DvirSummaryFragment fragment) {
      this.applicationComponentImpl = applicationComponentImpl;
    }

    @Override
    public void inject(Object instance) {
      inject((DvirSummaryFragment) instance);
    }

    public void inject(DvirSummaryFragment instance) {
      injectDvirSummaryFragment(instance);
    }

    private DvirSummaryFragment injectDvirSummaryFragment(DvirSummaryFragment instance) {
      DvirSummaryFragment_MembersInjector.injectEventFactory(instance, (EventFactory) applicationComponentImpl.provideEventFactoryProvider.get());
      DvirSummaryFragment_MembersInjector.injectImageLoader(instance, (ImageLoader) applicationComponentImpl.providesImageLoaderProvider.get());
      return instance;
    }
  }

  /**
   * Injects DvirPointFinishFragment with an ImageLoader only; it gets no EventFactory, unlike
   * DvirSummaryFragment.
   */
  private static final class DvirPointFinishFragmentSubcomponentImpl implements FragmentInjectorModule_ContributeDvirPointFinishFragmentInjector$vtlib_release$DvirPointFinishFragmentSubcomponent {
    private final DvirPointFinishFragmentSubcomponentImpl dvirPointFinishFragmentSubcomponentImpl = this;
    private final ApplicationComponentImpl applicationComponentImpl;

    private DvirPointFinishFragmentSubcomponentImpl(ApplicationComponentImpl applicationComponentImpl, DvirPointFinishFragment fragment) {
      this.applicationComponentImpl = applicationComponentImpl;
    }

    @Override
    public void inject(Object instance) {
      inject((DvirPointFinishFragment) instance);
    }

    public void inject(DvirPointFinishFragment instance) {
      injectDvirPointFinishFragment(instance);
    }

    private DvirPointFinishFragment injectDvirPointFinishFragment(DvirPointFinishFragment instance) {
      DvirPointFinishFragment_MembersInjector.injectImageLoader(instance, (ImageLoader) applicationComponentImpl.providesImageLoaderProvider.get());
      return instance;
    }
  }

  /**
   * Injects DriverOptionFragment. HosDriverOptionFragmentSubcomponentImpl repeats these three
   * calls for the subclass, so both must change together.
   */
  private static final class DriverOptionFragmentSubcomponentImpl implements FragmentInjectorModule_ContributeDriverOptionFragmentInjector$vtlib_release$DriverOptionFragmentSubcomponent {
    private final DriverOptionFragmentSubcomponentImpl driverOptionFragmentSubcomponentImpl = this;
    private final ApplicationComponentImpl applicationComponentImpl;

    private DriverOptionFragmentSubcomponentImpl(ApplicationComponentImpl applicationComponentImpl, DriverOptionFragment fragment) {
      this.applicationComponentImpl = applicationComponentImpl;
    }

    @Override
    public void inject(Object instance) {
      inject((DriverOptionFragment) instance);
    }

    public void inject(DriverOptionFragment instance) {
      injectDriverOptionFragment(instance);
    }

    /**
     * The three members are set one after another; each call reads its own provider, so the order
     * does not change which instances are supplied.
     */
    private DriverOptionFragment injectDriverOptionFragment(DriverOptionFragment instance) {
      DriverOptionFragment_MembersInjector.injectDriverDailyUtil(instance, (DriverDailyUtil) applicationComponentImpl.providesDriverDailyUtilProvider.get());
      DriverOptionFragment_MembersInjector.injectSyncHelper(instance, (SyncHelper) applicationComponentImpl.providesSyncHelperProvider.get());
      DriverOptionFragment_MembersInjector.injectViewModelFactory(instance, (ViewModelProvider.Factory) applicationComponentImpl.providesViewModelFactoryProvider.get());
      return instance;
    }
  }

  /**
   * Injects DriverLogFormDialog with the view-model factory as its only member.
   */
  private static final class DriverLogFormDialogSubcomponentImpl implements FragmentInjectorModule_ContributeDriverLogFormDialogInjector$vtlib_release$DriverLogFormDialogSubcomponent {
    private final DriverLogFormDialogSubcomponentImpl driverLogFormDialogSubcomponentImpl = this;
    private final ApplicationComponentImpl applicationComponentImpl;

    private DriverLogFormDialogSubcomponentImpl(ApplicationComponentImpl applicationComponentImpl, DriverLogFormDialog dialog) {
      this.applicationComponentImpl = applicationComponentImpl;
    }

    @Override
    public void inject(Object instance) {
      inject((DriverLogFormDialog) instance);
    }

    public void inject(DriverLogFormDialog instance) {
      injectDriverLogFormDialog(instance);
    }

    private DriverLogFormDialog injectDriverLogFormDialog(DriverLogFormDialog instance) {
      DriverLogFormDialog_MembersInjector.injectViewModelFactory(instance, (ViewModelProvider.Factory) applicationComponentImpl.providesViewModelFactoryProvider.get());
      return instance;
    }
  }

  /**
   * Injects DriverLogsCardFragment, the widest consumer in this class, with six members from the
   * application component.
   */
  private static final class DriverLogsCardFragmentSubcomponentImpl implements FragmentInjectorModule_ContributeDriverLogsCardFragmentInjector$vtlib_release$DriverLogsCardFragmentSubcomponent {
    private final DriverLogsCardFragmentSubcomponentImpl driverLogsCardFragmentSubcomponentImpl = this;
    private final ApplicationComponentImpl applicationComponentImpl;

    private DriverLogsCardFragmentSubcomponentImpl(ApplicationComponentImpl applicationComponentImpl, DriverLogsCardFragment fragment) {
      this.applicationComponentImpl = applicationComponentImpl;
    }

    @Override
    public void inject(Object instance) {
      inject((DriverLogsCardFragment) instance);
    }

    public void inject(DriverLogsCardFragment instance) {
      injectDriverLogsCardFragment(instance);
    }

    /**
     * All six fields must be set before the fragment uses any of them. A provider that throws
     * leaves the members after it unset, since nothing here catches the failure.
     */
    private DriverLogsCardFragment injectDriverLogsCardFragment(DriverLogsCardFragment instance) {
      // Device preferences come from the application-level binding, so every fragment injected
      // here reads the same source of preferences.
      DriverLogsCardFragment_MembersInjector.injectDevicePrefs(instance, (VtDevicePreferences) applicationComponentImpl.providesVtDevicePreferencesProvider.get());
      DriverLogsCardFragment_MembersInjector.injectDriverDailyUtil(instance, (DriverDailyUtil) applicationComponentImpl.providesDriverDailyUtilProvider.get());
      DriverLogsCardFragment_MembersInjector.injectDvirUtil(instance, (DvirUtil) applicationComponentImpl.providesDvirUtilProvider.get());
      DriverLogsCardFragment_MembersInjector.injectEquipmentUtil(instance, (EquipmentUtil) applicationComponentImpl.providesEquipmentUtilProvider.get());
      DriverLogsCardFragment_MembersInjector.injectUserUtils(instance, (UserUtils) applicationComponentImpl.providesUserUtilsProvider.get());
      DriverLogsCardFragment_MembersInjector.injectViewModelFactory(instance, (ViewModelProvider.Factory) applicationComponentImpl.providesViewModelFactoryProvider.get());
      return instance;
    }
  }

  /**
   * Injects DriverDocumentListFragment with the view-model factory, ImageLoader,
   * DriverDailyDbHelper and SyncHelper.
   */
  private static final class DriverDocumentListFragmentSubcomponentImpl implements FragmentInjectorModule_ContributeDriverDocumentListFragmentInjector$vtlib_release$DriverDocumentListFragmentSubcomponent {
    private final DriverDocumentListFragmentSubcomponentImpl driverDocumentListFragmentSubcomponentImpl = this;
    private final ApplicationComponentImpl applicationComponentImpl;

    private DriverDocumentListFragmentSubcomponentImpl(ApplicationComponentImpl applicationComponentImpl, DriverDocumentListFragment fragment) {
      this.applicationComponentImpl = applicationComponentImpl;
    }

    @Override
    public void inject(Object instance) {
      inject((DriverDocumentListFragment) instance);
    }

    public void inject(DriverDocumentListFragment instance) {
      injectDriverDocumentListFragment(instance);
    }

    /**
     * Of all the targets here, only this one receives a DriverDailyDbHelper, so a change to that
     * binding affects only this fragment.
     */
    private DriverDocumentListFragment injectDriverDocumentListFragment(
        DriverDocumentListFragment instance) {
      DriverDocumentListFragment_MembersInjector.injectViewModelFactory(instance, (ViewModelProvider.Factory) applicationComponentImpl.providesViewModelFactoryProvider.get());
      DriverDocumentListFragment_MembersInjector.injectImageLoader(instance, (ImageLoader) applicationComponentImpl.providesImageLoaderProvider.get());
      DriverDocumentListFragment_MembersInjector.injectDriverDailyDbHelper(instance, (DriverDailyDbHelper) applicationComponentImpl.provideDriverDailyDbHelperProvider.get());
      DriverDocumentListFragment_MembersInjector.injectSyncHelper(instance, (SyncHelper) applicationComponentImpl.providesSyncHelperProvider.get());
      return instance;
    }
  }

  /**
   * Injects CertifyLogFragmentHelper, which is a helper and not a fragment, through the same
   * fragment injector module. It must be injected explicitly before use, because nothing here ties
   * it to a fragment lifecycle.
   */
  private static final class CertifyLogFragmentHelperSubcomponentImpl implements FragmentInjectorModule_ContributeCertifyLogFragmentHelperInjector$vtlib_release$CertifyLogFragmentHelperSubcomponent {
    private final CertifyLogFragmentHelperSubcomponentImpl certifyLogFragmentHelperSubcomponentImpl = this;
    private final ApplicationComponentImpl applicationComponentImpl;

    private CertifyLogFragmentHelperSubcomponentImpl(ApplicationComponentImpl applicationComponentImpl, CertifyLogFragmentHelper helper) {
      this.applicationComponentImpl = applicationComponentImpl;
    }

    @Override
    public void inject(Object instance) {
      inject((CertifyLogFragmentHelper) instance);
    }

    public void inject(CertifyLogFragmentHelper instance) {
      injectCertifyLogFragmentHelper(instance);
    }

    /**
     * Sets DriverDailyUtil, EventFactory, NetworkUtils and the view-model factory. NetworkUtils is
     * injected only here among these targets.
     */
    private CertifyLogFragmentHelper injectCertifyLogFragmentHelper(CertifyLogFragmentHelper instance) {
      CertifyLogFragmentHelper_MembersInjector.injectDriverDailyUtil(instance, (DriverDailyUtil) applicationComponentImpl.providesDriverDailyUtilProvider.get());
      CertifyLogFragmentHelper_MembersInjector.injectEventFactory(instance, (EventFactory) applicationComponentImpl.provideEventFactoryProvider.get());
      CertifyLogFragmentHelper_MembersInjector.injectNetworkUtils(instance, (NetworkUtils) applicationComponentImpl.providesNetworkUtilsProvider.get());
      CertifyLogFragmentHelper_MembersInjector.injectViewModelFactory(instance, (ViewModelProvider.Factory) applicationComponentImpl.providesViewModelFactoryProvider.get());
      return instance;
    }
  }
}
