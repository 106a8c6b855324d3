/*
 * Supplies a DvirHistoryPresenter from eight inputs: the DvirHistoryFragment as view, the form
 * history API request, account, equipment, network and user utilities, a coroutine dispatcher
 * provider and an application CoroutineScope. The constructor stores one Provider per input. get()
 * resolves them all and calls DvirHistoryFragmentModule.provideDvirHistoryPresenter, and a null
 * result is rejected before it is returned. In this factory's parameter lists the dispatcher
 * provider comes before the scope, matching the module method's own parameter order.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.dvir.DvirHistoryPresenter;
import com.solnonia.drivertraq.dvir.DvirHistoryFragment;
import com.solnonia.vtlib.api.DvirFormHistoryApiRequest;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.EquipmentUtil;
import com.solnonia.vtlib.util.NetworkUtils;
import com.solnonia.vtlib.util.UserUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class DvirHistoryFragmentModule_ProvideDvirHistoryPresenterFactory implements Factory<DvirHistoryPresenter> {
  // The view is typed as the concrete DvirHistoryFragment, so the graph must bind that fragment
  // class itself.
  private final Provider<DvirHistoryFragment> viewProvider;

  private final Provider<DvirFormHistoryApiRequest> dvirFormHistoryApiRequestProvider;

  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  private final Provider<EquipmentUtil> equipmentUtilProvider;

  private final Provider<NetworkUtils> networkUtilsProvider;

  private final Provider<UserUtils> userUtilsProvider;

  // Holds a Provider of a CoroutineDispatcherProvider. get() calls it once per presenter to obtain
  // the object passed on as the dispatcher provider.
  private final Provider<CoroutineDispatcherProvider> coroutineDispatcherProvider;

  // This is resolved per call like the other inputs. The scope it returns reaches the presenter as
  // applicationScope.
  private final Provider<CoroutineScope> applicationScopeProvider;

  public DvirHistoryFragmentModule_ProvideDvirHistoryPresenterFactory(
      Provider<DvirHistoryFragment> viewProvider,
      Provider<DvirFormHistoryApiRequest> dvirFormHistoryApiRequestProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<EquipmentUtil> equipmentUtilProvider, Provider<NetworkUtils> networkUtilsProvider,
      Provider<UserUtils> userUtilsProvider,
      Provider<CoroutineDispatcherProvider> coroutineDispatcherProvider,
      Provider<CoroutineScope> applicationScopeProvider) {
    this.viewProvider = viewProvider;
    this.dvirFormHistoryApiRequestProvider = dvirFormHistoryApiRequestProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.equipmentUtilProvider = equipmentUtilProvider;
    this.networkUtilsProvider = networkUtilsProvider;
    this.userUtilsProvider = userUtilsProvider;
    this.coroutineDispatcherProvider = coroutineDispatcherProvider;
    this.applicationScopeProvider = applicationScopeProvider;
  }

  @Override
  public DvirHistoryPresenter get() {
    // Arguments are resolved left to right in the module method's parameter order, so the
    // dispatcher provider is fetched before the scope.
    return provideDvirHistoryPresenter(viewProvider.get(), dvirFormHistoryApiRequestProvider.get(), accountPropertyUtilProvider.get(), equipmentUtilProvider.get(), networkUtilsProvider.get(), userUtilsProvider.get(), coroutineDispatcherProvider.get(), applicationScopeProvider.get());
  }

  public static DvirHistoryFragmentModule_ProvideDvirHistoryPresenterFactory create(
      Provider<DvirHistoryFragment> viewProvider,
      Provider<DvirFormHistoryApiRequest> dvirFormHistoryApiRequestProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<EquipmentUtil> equipmentUtilProvider, Provider<NetworkUtils> networkUtilsProvider,
      Provider<UserUtils> userUtilsProvider,
      Provider<CoroutineDispatcherProvider> coroutineDispatcherProvider,
      Provider<CoroutineScope> applicationScopeProvider) {
    return new DvirHistoryFragmentModule_ProvideDvirHistoryPresenterFactory(viewProvider, dvirFormHistoryApiRequestProvider, accountPropertyUtilProvider, equipmentUtilProvider, networkUtilsProvider, userUtilsProvider, coroutineDispatcherProvider, applicationScopeProvider);
  }

  public static DvirHistoryPresenter provideDvirHistoryPresenter(
      DvirHistoryFragment view, DvirFormHistoryApiRequest dvirFormHistoryApiRequest,
      AccountPropertyUtil accountPropertyUtil, EquipmentUtil equipmentUtil,
      NetworkUtils networkUtils, UserUtils userUtils,
      CoroutineDispatcherProvider coroutineDispatcherProvider, CoroutineScope applicationScope) {
    // The arguments are passed in module-method order, because the module method handles the
    // constructor's ordering itself. A null from that method triggers a NullPointerException.
    return Preconditions.checkNotNullFromProvides(DvirHistoryFragmentModule.provideDvirHistoryPresenter(view, dvirFormHistoryApiRequest, accountPropertyUtil, equipmentUtil, networkUtils, userUtils, coroutineDispatcherProvider, applicationScope));
  }
}
