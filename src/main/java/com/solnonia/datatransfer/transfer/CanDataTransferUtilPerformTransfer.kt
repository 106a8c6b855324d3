/*
 * Fixes the arguments of one CanDataTransferUtil.performTransfer call so the call can be passed as
 * a withContext block.
 */
package com.solnonia.datatransfer.transfer

import kotlinx.coroutines.CoroutineScope

/**
 * CanDataTransferUtil.performTransfer as a suspend function object, for withContext.
 */
class CanDataTransferUtilPerformTransfer(
    private val isComplianceTest: Boolean,
    private val canDataTransferUtil: CanDataTransferUtil,
    private val outputFileComment: String?,
    private val hasVbusConnection: Boolean,
    private val toEmail: String,
) : suspend (CoroutineScope) -> DataTransferResult {

    /**
     * performTransfer is a CoroutineScope extension declared in the util; with() brings it into
     * scope, and withContext's scope becomes the receiver.
     */
    override suspend fun invoke(scope: CoroutineScope): DataTransferResult =
        with(canDataTransferUtil) {
            scope.performTransfer(isComplianceTest, outputFileComment, hasVbusConnection, toEmail)
        }
}
