package com.solnonia.drivertraq.dialogs;

import com.solnonia.drivertraq.util.CredentialValidator;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.util.AccountPropertyUtil;

import dagger.MembersInjector;

/**
 * Injects three fields of DriverAuthenticationDialog, each by plain assignment with no null check.
 * The methods are independent, so adding a field means adding one more method of the same form.
 */
public abstract class DriverAuthenticationDialog_MembersInjector implements MembersInjector<DriverAuthenticationDialog> {
  public static void injectAccountGeneral(DriverAuthenticationDialog instance,
      AccountGeneral accountGeneral) {
    instance.accountGeneral = accountGeneral;
  }

  public static void injectAccountPropertyUtil(DriverAuthenticationDialog instance,
      AccountPropertyUtil accountPropertyUtil) {
    instance.accountPropertyUtil = accountPropertyUtil;
  }

  public static void injectCredentialValidator(DriverAuthenticationDialog instance,
      CredentialValidator credentialValidator) {
    instance.credentialValidator = credentialValidator;
  }




}
