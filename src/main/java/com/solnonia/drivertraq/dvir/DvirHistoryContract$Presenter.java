package com.solnonia.drivertraq.dvir;

import android.content.Context;

import com.solnonia.hosrules.time.RDateTime;
import com.solnonia.vtlib.model.impl.UserSession;

import org.jetbrains.annotations.NotNull;

public interface DvirHistoryContract$Presenter {
    void retrieveDvirFormHistory(@NotNull Context context, @NotNull UserSession mainSession, @NotNull RDateTime selectedDate);
}
