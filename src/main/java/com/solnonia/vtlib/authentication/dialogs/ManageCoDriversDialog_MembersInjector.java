/*
 * Writes the given presenter straight into the dialog's manageCoDriverPresenter field, so that
 * field must be visible from this package rather than private to the dialog.
 */
package com.solnonia.vtlib.authentication.dialogs;

import com.solnonia.vtlib.authentication.dialogs.manage_co_drivers_dialog.ManageCoDriversContract;

import dagger.MembersInjector;

public abstract class ManageCoDriversDialog_MembersInjector implements MembersInjector<ManageCoDriversDialog> {

    public static void injectManageCoDriverPresenter(ManageCoDriversDialog manageCoDriversDialog, ManageCoDriversContract.Presenter manageCoDriverPresenter) {
        manageCoDriversDialog.manageCoDriverPresenter = manageCoDriverPresenter;
    }
}
