/*
 * dagger-android injector for CertifiedLogPdfGeneratorActivity; its nested Factory builds an
 * injector from each activity instance passed to it.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.hos_integration.driverlogs.CertifiedLogPdfGeneratorActivity;
import dagger.android.AndroidInjector;

public interface ActivityInjectorModule_ContributeCertifiedLogPdfGeneratorActivity$vtlib_release$CertifiedLogPdfGeneratorActivitySubcomponent extends AndroidInjector<CertifiedLogPdfGeneratorActivity> {
    interface Factory extends AndroidInjector.Factory<CertifiedLogPdfGeneratorActivity> {}
}
