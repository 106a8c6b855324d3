package com.solnonia.vtlib.model.impl

// Runs one of two DriverHistory lambdas, chosen by classId.
class DriverHistoryExternalSyntheticLambda0(
    val classId: Int,
    val history: DriverHistory
) : () -> Any? {

    /**
     * Only classId 0 selects lambda0, and any other value runs lambda1.
     */
    override fun invoke(): Any? {
        return when (classId) {
            0 -> DriverHistory.lambda0(history)
            else -> DriverHistory.lambda1(history)
        }
    }
}
