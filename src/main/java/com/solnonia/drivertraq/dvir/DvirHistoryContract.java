/*
 * Pairs a presenter that loads DVIR form history for a session and a date with a view that shows
 * progress, the resulting list or an error message.
 */
package com.solnonia.drivertraq.dvir;

import android.content.Context;

import com.solnonia.hosrules.time.RDateTime;
import com.solnonia.vtlib.model.impl.UserSession;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface DvirHistoryContract {
    interface Presenter {
        void retrieveDvirFormHistory(@NotNull Context context, @NotNull UserSession mainSession, @NotNull RDateTime selectedDate);
    }

    interface View {
        void startProgressSpinner();

        void stopProgressSpinner();

        void setDvirFormHistoryVMList(@NotNull List<DvirFormHistoryViewModel> dvirFormHistoryVMList);

        void showErrorMessage(String errorMessage);
    }
}
