/*
 * Dagger Android subcomponent contract for injecting a MediaReportActivity, built by its nested
 * Factory from the activity instance.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.media.MediaReportActivity;
import dagger.android.AndroidInjector;

public interface ActivityInjectorModule_ContributeMediaReportActivityInjector$vtlib_release$MediaReportActivitySubcomponent extends AndroidInjector<MediaReportActivity> {
    interface Factory extends AndroidInjector.Factory<MediaReportActivity> {}
}
