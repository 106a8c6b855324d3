/*
 * Declares the Dagger Android injector for PdfCertifiedLogViewModel, built per instance by the
 * nested Factory and used to fill that object's injected members.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogViewModel;
import dagger.android.AndroidInjector;

public interface FragmentInjectorModule_ContributePdfDriverTraqFragmentInjector$vtlib_release$PdfCertifiedLogViewModelSubcomponent
        extends AndroidInjector<PdfCertifiedLogViewModel> {
    interface Factory extends AndroidInjector.Factory<PdfCertifiedLogViewModel> {}
}
