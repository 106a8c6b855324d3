/*
 * Closes its own task and removes it from the recents list as soon as it is created.
 */
package com.solnonia.hvat.main_activity;

import android.app.Activity;
import android.os.Bundle;

public class ExitActivity extends Activity {
    @Override // android.app.Activity
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        finishAndRemoveTask();
    }
}
