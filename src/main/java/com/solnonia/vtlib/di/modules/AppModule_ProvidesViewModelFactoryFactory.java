/*
 * Supplies the ViewModelProvider.Factory that AppModule.providesViewModelFactory builds from a map
 * keyed by ViewModel class, whose values are providers of ViewModel.
 */
package com.solnonia.vtlib.di.modules;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.Map;

import javax.inject.Provider;

public final class AppModule_ProvidesViewModelFactoryFactory implements Factory<ViewModelProvider.Factory> {
  /**
   * The whole map sits behind one provider, so it is obtained from that provider again on every
   * get() instead of being fixed when this factory is built.
   */
  private final Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelFactoriesProvider;

  public AppModule_ProvidesViewModelFactoryFactory(
      Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelFactoriesProvider) {
    this.viewModelFactoriesProvider = viewModelFactoriesProvider;
  }

  @Override
  public ViewModelProvider.Factory get() {
    // Passes the map as returned by the provider.
    return providesViewModelFactory(viewModelFactoriesProvider.get());
  }

  public static AppModule_ProvidesViewModelFactoryFactory create(
      Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelFactoriesProvider) {
    return new AppModule_ProvidesViewModelFactoryFactory(viewModelFactoriesProvider);
  }

  public static ViewModelProvider.Factory providesViewModelFactory(
      Map<Class<? extends ViewModel>, Provider<ViewModel>> viewModelFactories) {
    // Throws NullPointerException if the module method returns no factory.
    return Preconditions.checkNotNullFromProvides(AppModule.providesViewModelFactory(viewModelFactories));
  }
}
