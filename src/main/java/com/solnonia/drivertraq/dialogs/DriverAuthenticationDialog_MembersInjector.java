package com.solnonia.drivertraq.dialogs;

import com.solnonia.drivertraq.util.CredentialValidator;
import com.solnonia.vtlib.authentication.authenticator.SolnoNiaServerAuthenticator;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.UserPreferenceDbHelper;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.UserUtils;

import dagger.MembersInjector;

/**
 * Injects seven fields of DriverAuthenticationDialog, each by plain assignment with no null check.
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

  public static void injectDevicePrefs(DriverAuthenticationDialog instance,
      VtDevicePreferences devicePrefs) {
    instance.devicePrefs = devicePrefs;
  }

  public static void injectServerAuthenticator(DriverAuthenticationDialog instance,
      SolnoNiaServerAuthenticator serverAuthenticator) {
    instance.serverAuthenticator = serverAuthenticator;
  }

  /**
   * The parameter and field are named userPrefsDbHelper while the type is UserPreferenceDbHelper;
   * the assignment needs the field name as it stands.
   */
  public static void injectUserPrefsDbHelper(DriverAuthenticationDialog instance,
      UserPreferenceDbHelper userPrefsDbHelper) {
    instance.userPrefsDbHelper = userPrefsDbHelper;
  }

  public static void injectUserUtils(DriverAuthenticationDialog instance, UserUtils userUtils) {
    instance.userUtils = userUtils;
  }
}
