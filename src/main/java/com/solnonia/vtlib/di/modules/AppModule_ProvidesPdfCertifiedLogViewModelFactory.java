/*
 * Provides either a PdfCertifiedLogViewModel (classId 0) or a MalfunctionCore (classId 1) from six
 * provider fields. get() calls every field's provider once, casts each value for the branch in
 * use, and constructs a new object. The view model branch swaps the VbusEvents for its
 * changed-events flow. The MalfunctionCore branch takes a typed Set from the SetFactory held in
 * pdfCertifiedLogCreatorProvider. The two branches call the fourth and fifth fields in different
 * orders.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogCreator;
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogViewModel;
import com.solnonia.vtlib.model.impl.UserSession;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.services.service_malfunction.MalfunctionCore;
import com.solnonia.vtlib.util.AccountPropertyUtil;

import dagger.internal.DelegateFactory;
import dagger.internal.Provider;
import dagger.internal.SetFactory;

import java.util.Set;

import okhttp3.Request;

/**
 * classId is fixed by the constructor chosen, not passed in. The constructor taking
 * plain Providers sets 0 and builds PdfCertifiedLogViewModel. The one taking
 * SetFactory sets 1 and builds MalfunctionCore.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AppModule_ProvidesPdfCertifiedLogViewModelFactory implements Provider {
  // Several factories share this class; classId selects which object get() builds.
  public final int classId;

  public final Provider accountPropertyUtilProvider;

  public final Provider applicationStateProvider;

  public final Provider crashlyticsProvider;

  public final Provider eventFactoryProvider;

  public final Provider pdfCertifiedLogCreatorProvider;

  public final Provider vbusEventsProvider;

  // This constructor takes the SetFactory fourth and the event factory fifth, the reverse of the
  // all-Provider constructor. The provider in second position is what the MalfunctionCore branch
  // casts to its Handler.
  public AppModule_ProvidesPdfCertifiedLogViewModelFactory(
      Provider accountPropertyUtilProvider,
      DelegateFactory applicationStateProvider,
      Provider crashlyticsProvider,
      SetFactory pdfCertifiedLogCreatorProvider,
      Provider eventFactoryProvider, Provider vbusEventsProvider) {
    // The id is fixed here because the default branch casts pdfCertifiedLogCreatorProvider to
    // SetFactory, which only this constructor's parameter type guarantees.
    this.classId = 1;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.applicationStateProvider = applicationStateProvider;
    this.crashlyticsProvider = crashlyticsProvider;
    this.pdfCertifiedLogCreatorProvider = pdfCertifiedLogCreatorProvider;
    this.eventFactoryProvider = eventFactoryProvider;
    this.vbusEventsProvider = vbusEventsProvider;
  }

  @Override
  public final Object get() {
    // Only the two constructors set classId, to 0 or 1; anything but 0 takes the default branch.
    switch (classId) {
      case 0: {
        AccountPropertyUtil util = (AccountPropertyUtil) accountPropertyUtilProvider.get();
        ApplicationState state = (ApplicationState) applicationStateProvider.get();
        FirebaseCrashlytics crashlytics = (FirebaseCrashlytics) crashlyticsProvider.get();
        EventFactory factory = (EventFactory) eventFactoryProvider.get();
        // classId 0 holds the component's PdfCertifiedLogCreator provider in this slot.
        PdfCertifiedLogCreator builder = (PdfCertifiedLogCreator) pdfCertifiedLogCreatorProvider.get();
        VbusEvents events = (VbusEvents) vbusEventsProvider.get();
        // The flow is taken from the VbusEvents when get() runs, and the view model gets that flow
        // in place of the VbusEvents.
        return new PdfCertifiedLogViewModel(util, state, crashlytics, factory, builder,
            events.getVbusChangedEvents());
      }
      default: {
        Context context = (Context) accountPropertyUtilProvider.get();
        Handler handler = (Handler) applicationStateProvider.get();
        UserSession session = (UserSession) crashlyticsProvider.get();
        // The call goes through the SetFactory itself rather than the raw Provider so the result
        // is typed as a Set. MalfunctionCore takes that Set as its fourth argument.
        Set set = ((SetFactory) pdfCertifiedLogCreatorProvider).get();
        VtDevicePreferences devicePreferences = (VtDevicePreferences) eventFactoryProvider.get();
        SharedPreferences sharedPreferences = (SharedPreferences) vbusEventsProvider.get();
        return new MalfunctionCore(context, handler, session, set, devicePreferences, sharedPreferences);
      }
    }
  }

  // Used by create(). It takes the event factory fourth and the PdfCertifiedLogCreator provider
  // fifth, so callers must mind the order that differs from the SetFactory constructor.
  public AppModule_ProvidesPdfCertifiedLogViewModelFactory(Provider accountPropertyUtilProvider, Provider applicationStateProvider, Provider crashlyticsProvider, Provider eventFactoryProvider, Provider pdfCertifiedLogCreatorProvider, Provider vbusEventsProvider) {
    this.classId = 0;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.applicationStateProvider = applicationStateProvider;
    this.crashlyticsProvider = crashlyticsProvider;
    this.eventFactoryProvider = eventFactoryProvider;
    this.pdfCertifiedLogCreatorProvider = pdfCertifiedLogCreatorProvider;
    this.vbusEventsProvider = vbusEventsProvider;
  }

    /**
     * The component's entry for this class's own binding; the providers go into the slots
     * in the order that binding reads them.
     */
    public static AppModule_ProvidesPdfCertifiedLogViewModelFactory create(Provider accountPropertyUtilProvider, Provider applicationStateProvider, Provider crashlyticsProvider, Provider eventFactoryProvider, Provider pdfCertifiedLogCreatorProvider, Provider vbusEventsProvider) {
        // Every parameter is declared as Provider, so this call always resolves to the
        // all-Provider constructor and yields classId 0.
        return new AppModule_ProvidesPdfCertifiedLogViewModelFactory(accountPropertyUtilProvider, applicationStateProvider, crashlyticsProvider, eventFactoryProvider, pdfCertifiedLogCreatorProvider, vbusEventsProvider);
    }
}
