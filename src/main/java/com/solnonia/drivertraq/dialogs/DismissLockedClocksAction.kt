package com.solnonia.drivertraq.dialogs

// Dismisses the locked clocks dialog once the lifecycle is started
class DismissLockedClocksAction(
    private val isEldEventLoggedInBackground: Boolean,
    private val dialog: TimeRemainingClocksDialog
) : () -> Unit {
    /**
     * Acts only for a background-logged event on the locked dialog; allowing state loss keeps a
     * dismiss after state save from throwing.
     */
    override fun invoke() {
        if (isEldEventLoggedInBackground) {
            if (dialog.tag == "LockedTimeRemainingClocks") {
                dialog.dismissAllowingStateLoss()
            }
        }
    }
}
