/*
 * Runs at most one CAN data email transfer at a time and publishes its outcome as a StateFlow that
 * starts at NotStarted. The network is checked synchronously before work is launched, and the
 * result of canDataTransferUtil.sendCanDataEmail becomes the new state when the call returns. The
 * state is never reset, so it keeps the last outcome until another attempt replaces it.
 */
package com.solnonia.datatransfer.transfer

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.room.dao.DriverHistoryDao
import com.solnonia.vtlib.util.NetworkUtils
import com.solnonia.vtlib.util.UserUtils
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class CanEmailTransferViewModel @Inject constructor(
    accountGeneral: AccountGeneral,
    appContext: Context,
    applicationScope: CoroutineScope,
    applicationState: ApplicationState,
    internal val canDataTransferUtil: CanDataTransferUtil,
    dispatcherProvider: CoroutineDispatcherProvider,
    driverHistoryDao: DriverHistoryDao,
    private val networkUtils: NetworkUtils,
    userUtils: UserUtils
) : ViewModel() {

    private var generateCsvJob: Job? = null

    internal val _dataTransferResultState = MutableStateFlow<DataTransferResult>(DataTransferResult.NotStarted)
    val dataTransferResultState: StateFlow<DataTransferResult> = _dataTransferResultState

    /**
     * Two quick calls: the first launches a job, and the second sees it active and returns without
     * changing state. With no network, NoNetworkFailure is set at once and nothing is launched.
     */
    fun generateCsv(comment: String, hasVbusConnection: Boolean, toEmail: String) {
        // Ignore the request while a previous transfer is still running
        if (generateCsvJob?.isActive == true) return

        if (!networkUtils.isNetworkAvailable) {
            _dataTransferResultState.value = DataTransferResult.NoNetworkFailure
            return
        }

        // The job is kept so that the guard above can see it; it runs in viewModelScope, so it is
        // cancelled when the ViewModel is cleared and then writes no state.
        generateCsvJob = viewModelScope.launch {
            _dataTransferResultState.value = canDataTransferUtil.sendCanDataEmail(comment, hasVbusConnection, toEmail)
        }
    }
}
