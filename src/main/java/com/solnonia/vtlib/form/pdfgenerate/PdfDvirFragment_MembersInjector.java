package com.solnonia.vtlib.form.pdfgenerate;

import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.util.EquipmentUtil;

import dagger.MembersInjector;

/**
 * Sets four PdfDvirFragment fields directly, with no null checks. The fields must stay
 * non-private, and the methods may run in any order.
 */
public abstract class PdfDvirFragment_MembersInjector implements MembersInjector<PdfDvirFragment> {
  public static void injectAccountGeneral(PdfDvirFragment instance, AccountGeneral accountGeneral) {
    instance.accountGeneral = accountGeneral;
  }

  public static void injectDvirHtmlPdfCreator(PdfDvirFragment instance,
      DvirHtmlPdfCreator dvirHtmlPdfCreator) {
    instance.dvirHtmlPdfCreator = dvirHtmlPdfCreator;
  }

  public static void injectDvirPdfCreator(PdfDvirFragment instance,
      DvirPdfCreator dvirPdfCreator) {
    instance.dvirPdfCreator = dvirPdfCreator;
  }

  public static void injectEquipmentUtil(PdfDvirFragment instance, EquipmentUtil equipmentUtil) {
    instance.equipmentUtil = equipmentUtil;
  }
}
