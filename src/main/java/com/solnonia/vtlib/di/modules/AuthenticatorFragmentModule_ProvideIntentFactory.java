/*
 * Supplies an Intent produced by AuthenticatorFragmentModule.provideIntent from the
 * AuthenticatorFragment given by a provider.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Intent;

import com.solnonia.vtlib.authentication.AuthenticatorFragment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AuthenticatorFragmentModule_ProvideIntentFactory implements Factory<Intent> {
  private final Provider<AuthenticatorFragment> fragProvider;

  public AuthenticatorFragmentModule_ProvideIntentFactory(
      Provider<AuthenticatorFragment> fragProvider) {
    this.fragProvider = fragProvider;
  }

  @Override
  public Intent get() {
    // The fragment is fetched from its provider on every call and passed straight to the module
    // method.
    return provideIntent(fragProvider.get());
  }

  public static AuthenticatorFragmentModule_ProvideIntentFactory create(
      Provider<AuthenticatorFragment> fragProvider) {
    return new AuthenticatorFragmentModule_ProvideIntentFactory(fragProvider);
  }

  public static Intent provideIntent(AuthenticatorFragment frag) {
    // If the module method returns null, a NullPointerException is thrown instead of a null
    // Intent.
    return Preconditions.checkNotNullFromProvides(AuthenticatorFragmentModule.provideIntent(frag));
  }
}
