/*
 * Contract for the co-driver dialog's presenter, whose one method takes two user sessions.
 */
package com.solnonia.vtlib.authentication.dialogs.manage_co_drivers_dialog;

import com.solnonia.vtlib.model.impl.UserSession;

public interface ManageCoDriversContract {
    interface Presenter {
        void createRemarksForCodriverSwitch(UserSession userSession, UserSession userSession2);
    }
}
