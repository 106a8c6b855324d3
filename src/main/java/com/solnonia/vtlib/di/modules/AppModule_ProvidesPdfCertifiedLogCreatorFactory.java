/*
 * Provides a PdfCertifiedLogCreator built from six dependencies: three PDF creators
 * (CanOutputFilePdfCreator, DailyLogHtmlPdfCreator, DailyLogPdfCreator), a DvirUtil, an
 * EldMalfunctionDbHelper and a CoroutineDispatcherProvider. The constructor and create() only
 * store the Providers. get() resolves them in declaration order and passes the instances to the
 * static providesPdfCertifiedLogCreator. That method calls AppModule and converts a null result
 * into a NullPointerException.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.form.pdfgenerate.CanOutputFilePdfCreator;
import com.solnonia.vtlib.form.pdfgenerate.DailyLogHtmlPdfCreator;
import com.solnonia.vtlib.form.pdfgenerate.DailyLogPdfCreator;
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogCreator;
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper;
import com.solnonia.vtlib.util.DvirUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidesPdfCertifiedLogCreatorFactory implements Factory<PdfCertifiedLogCreator> {
  /**
   * All three creator Providers are asked on every get(), so obtaining one PdfCertifiedLogCreator
   * also obtains one instance of each creator.
   */
  private final Provider<CanOutputFilePdfCreator> canOutputFilePdfCreatorProvider;

  private final Provider<DailyLogHtmlPdfCreator> htmlPdfCreatorProvider;

  private final Provider<DailyLogPdfCreator> pdfCreatorProvider;

  private final Provider<DvirUtil> dvirUtilProvider;

  private final Provider<EldMalfunctionDbHelper> eldMalfunctionDbHelperProvider;

  /**
   * Stored under the name dispatcherProvider but passed on as the parameter named dispatcher; both
   * hold the same CoroutineDispatcherProvider value.
   */
  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  public AppModule_ProvidesPdfCertifiedLogCreatorFactory(
      Provider<CanOutputFilePdfCreator> canOutputFilePdfCreatorProvider,
      Provider<DailyLogHtmlPdfCreator> htmlPdfCreatorProvider,
      Provider<DailyLogPdfCreator> pdfCreatorProvider, Provider<DvirUtil> dvirUtilProvider,
      Provider<EldMalfunctionDbHelper> eldMalfunctionDbHelperProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    this.canOutputFilePdfCreatorProvider = canOutputFilePdfCreatorProvider;
    this.htmlPdfCreatorProvider = htmlPdfCreatorProvider;
    this.pdfCreatorProvider = pdfCreatorProvider;
    this.dvirUtilProvider = dvirUtilProvider;
    this.eldMalfunctionDbHelperProvider = eldMalfunctionDbHelperProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public PdfCertifiedLogCreator get() {
    // Resolves CanOutputFilePdfCreator first, then DailyLogHtmlPdfCreator, DailyLogPdfCreator,
    // DvirUtil, EldMalfunctionDbHelper and the dispatcher. An exception from one of them leaves
    // the later Providers unasked and AppModule uncalled.
    return providesPdfCertifiedLogCreator(canOutputFilePdfCreatorProvider.get(), htmlPdfCreatorProvider.get(), pdfCreatorProvider.get(), dvirUtilProvider.get(), eldMalfunctionDbHelperProvider.get(), dispatcherProvider.get());
  }

  public static AppModule_ProvidesPdfCertifiedLogCreatorFactory create(
      Provider<CanOutputFilePdfCreator> canOutputFilePdfCreatorProvider,
      Provider<DailyLogHtmlPdfCreator> htmlPdfCreatorProvider,
      Provider<DailyLogPdfCreator> pdfCreatorProvider, Provider<DvirUtil> dvirUtilProvider,
      Provider<EldMalfunctionDbHelper> eldMalfunctionDbHelperProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    return new AppModule_ProvidesPdfCertifiedLogCreatorFactory(canOutputFilePdfCreatorProvider, htmlPdfCreatorProvider, pdfCreatorProvider, dvirUtilProvider, eldMalfunctionDbHelperProvider, dispatcherProvider);
  }

  /**
   * Can be called with ready instances to bypass the Providers; all six parameter types are
   * distinct, so an argument passed in the wrong position would not compile.
   */
  public static PdfCertifiedLogCreator providesPdfCertifiedLogCreator(
      CanOutputFilePdfCreator canOutputFilePdfCreator, DailyLogHtmlPdfCreator htmlPdfCreator,
      DailyLogPdfCreator pdfCreator, DvirUtil dvirUtil,
      EldMalfunctionDbHelper eldMalfunctionDbHelper, CoroutineDispatcherProvider dispatcher) {
    // checkNotNullFromProvides returns a non-null creator unchanged and throws
    // NullPointerException on null.
    return Preconditions.checkNotNullFromProvides(AppModule.providesPdfCertifiedLogCreator(canOutputFilePdfCreator, htmlPdfCreator, pdfCreator, dvirUtil, eldMalfunctionDbHelper, dispatcher));
  }
}
