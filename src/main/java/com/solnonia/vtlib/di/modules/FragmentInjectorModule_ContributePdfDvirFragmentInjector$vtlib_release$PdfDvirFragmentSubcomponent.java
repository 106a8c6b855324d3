/*
 * Injection contract for PdfDvirFragment under Dagger Android, with a nested Factory creating the
 * injector for each instance.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.form.pdfgenerate.PdfDvirFragment;
import dagger.android.AndroidInjector;

public interface FragmentInjectorModule_ContributePdfDvirFragmentInjector$vtlib_release$PdfDvirFragmentSubcomponent
        extends AndroidInjector<PdfDvirFragment> {
    interface Factory extends AndroidInjector.Factory<PdfDvirFragment> {}
}
