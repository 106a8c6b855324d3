package com.solnonia.vtlib.di.modules;

import android.content.ContentResolver;

import com.solnonia.drivertraq.equipment.manage.EquipmentContract;
import com.solnonia.drivertraq.equipment.manage.EquipmentPresenter;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.rxjava.DefaultSchedulerProvider;
import com.solnonia.vtlib.rxjava.SchedulerProvider;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.EquipmentUtil;

/**
 * Dagger module that builds the presenter for the equipment list. The presenter works for the
 * session in front when it is built.
 */
public abstract class EquipmentFragmentModule {

    static EquipmentPresenter provideEquipmentPresenter(
            EquipmentContract.View view,
            ApplicationState appState,
            ContentResolver contentResolver,
            EquipmentUtil equipmentUtil,
            SchedulerProvider schedulerProvider,
            SyncHelper syncHelper) {
        return new EquipmentPresenter(view, equipmentUtil, appState.getForegroundSession(),
                (DefaultSchedulerProvider) schedulerProvider, syncHelper);
    }
}
