package com.solnonia.vtlib.form.pdfgenerate;

import dagger.MembersInjector;

/**
 * Sets two PdfDvirFragment fields directly, with no null checks. The fields must stay
 * non-private, and the methods may run in any order.
 */
public abstract class PdfDvirFragment_MembersInjector implements MembersInjector<PdfDvirFragment> {

  public static void injectDvirHtmlPdfCreator(PdfDvirFragment instance,
      DvirHtmlPdfCreator dvirHtmlPdfCreator) {
    instance.dvirHtmlPdfCreator = dvirHtmlPdfCreator;
  }

  public static void injectDvirPdfCreator(PdfDvirFragment instance,
      DvirPdfCreator dvirPdfCreator) {
    instance.dvirPdfCreator = dvirPdfCreator;
  }
}
