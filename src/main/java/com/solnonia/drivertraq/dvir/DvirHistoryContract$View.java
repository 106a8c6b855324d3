package com.solnonia.drivertraq.dvir;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface DvirHistoryContract$View {
    void startProgressSpinner();

    void stopProgressSpinner();

    void setDvirFormHistoryVMList(@NotNull List<DvirFormHistoryViewModel> dvirFormHistoryVMList);

    void showErrorMessage(@NotNull String errorMessage);
}
