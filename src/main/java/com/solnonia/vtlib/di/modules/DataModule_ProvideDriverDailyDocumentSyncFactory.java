/*
 * Assembles DriverDailyDocumentSync from six dependencies: a Context, two account helpers, an API
 * request object for documents with media, the matching DAO and a RequestMetricDao_Impl. get()
 * resolves every provider and passes the values in constructor order to
 * DataModule.provideDriverDailyDocumentSync; nothing is cached, so each get() call resolves all
 * six again and asks the module for a new result. Callers that already hold the dependencies can
 * use the static provide method directly and still get the non-null check.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.api.DriverDailyDocumentWithMediaApiRequest;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.room.dao.DriverDailyDocumentWithMediaDao;
import com.solnonia.vtlib.room.dao.RequestMetricDao_Impl;
import com.solnonia.vtlib.sync.DriverDailyDocumentSync;
import com.solnonia.vtlib.util.AccountPropertyUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class DataModule_ProvideDriverDailyDocumentSyncFactory implements Factory<DriverDailyDocumentSync> {
  // Storing providers keeps construction free of side effects; none of the six dependencies is
  // created until get().
  private final Provider<Context> contextProvider;

  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  private final Provider<DriverDailyDocumentWithMediaApiRequest> apiRequestProvider;

  // This DAO is of the same type that DataModule_ProvideDriverDailyDocumentWithMediaDaoFactory
  // produces from an AppDatabase.
  private final Provider<DriverDailyDocumentWithMediaDao> driverDailyDocumentWithMediaDaoProvider;

  private final Provider<RequestMetricDao_Impl> requestMetricDaoProvider;

  public DataModule_ProvideDriverDailyDocumentSyncFactory(Provider<Context> contextProvider,
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<DriverDailyDocumentWithMediaApiRequest> apiRequestProvider,
      Provider<DriverDailyDocumentWithMediaDao> driverDailyDocumentWithMediaDaoProvider,
      Provider<RequestMetricDao_Impl> requestMetricDaoProvider) {
    this.contextProvider = contextProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.apiRequestProvider = apiRequestProvider;
    this.driverDailyDocumentWithMediaDaoProvider = driverDailyDocumentWithMediaDaoProvider;
    this.requestMetricDaoProvider = requestMetricDaoProvider;
  }

  @Override
  public DriverDailyDocumentSync get() {
    // Arguments are evaluated left to right, so Context is resolved first and
    // RequestMetricDao_Impl last; an exception from one provider leaves the later ones unresolved.
    return provideDriverDailyDocumentSync(contextProvider.get(), accountGeneralProvider.get(), accountPropertyUtilProvider.get(), apiRequestProvider.get(), driverDailyDocumentWithMediaDaoProvider.get(), requestMetricDaoProvider.get());
  }

  // Static equivalent of the constructor; it stores the six providers and resolves none of them.
  public static DataModule_ProvideDriverDailyDocumentSyncFactory create(
      Provider<Context> contextProvider, Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<DriverDailyDocumentWithMediaApiRequest> apiRequestProvider,
      Provider<DriverDailyDocumentWithMediaDao> driverDailyDocumentWithMediaDaoProvider,
      Provider<RequestMetricDao_Impl> requestMetricDaoProvider) {
    return new DataModule_ProvideDriverDailyDocumentSyncFactory(contextProvider, accountGeneralProvider, accountPropertyUtilProvider, apiRequestProvider, driverDailyDocumentWithMediaDaoProvider, requestMetricDaoProvider);
  }

  public static DriverDailyDocumentSync provideDriverDailyDocumentSync(Context context,
      AccountGeneral accountGeneral, AccountPropertyUtil accountPropertyUtil,
      DriverDailyDocumentWithMediaApiRequest apiRequest,
      DriverDailyDocumentWithMediaDao driverDailyDocumentWithMediaDao,
      RequestMetricDao_Impl requestMetricDao) {
    // A null DriverDailyDocumentSync from the module method is rejected here with a
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(DataModule.provideDriverDailyDocumentSync(context, accountGeneral, accountPropertyUtil, apiRequest, driverDailyDocumentWithMediaDao, requestMetricDao));
  }
}
