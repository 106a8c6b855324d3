/*
 * Dagger Android subcomponent contract for injecting a SendEmailActivityDialog; its nested Factory
 * creates the injector from the dialog instance being set up.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.activities.send_email_activity.SendEmailActivityDialog;
import dagger.android.AndroidInjector;

public interface ActivityInjectorModule_ContributeSendEmailActivityDialog$vtlib_release$SendEmailActivityDialogSubcomponent extends AndroidInjector<SendEmailActivityDialog> {
    interface Factory extends AndroidInjector.Factory<SendEmailActivityDialog> {}
}
