/*
 * Keeps one process-wide list of VtAsyncTask objects and links them to a LoginTaskActivityDialog.
 * getInstance creates the single manager lazily behind a double-checked lock. addTask stores a
 * task and attaches it at once. attach and detach apply to every task in the list.
 */
package com.solnonia.hos_integration.util;

import com.solnonia.hos_integration.dialogs.LoginTaskActivityDialog;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class AsyncTaskManager {
    private static AsyncTaskManager theInstance = null;
    private final List<VtAsyncTask> tasks = new ArrayList<>();

    public static AsyncTaskManager getInstance() {
        if (theInstance == null) {
            synchronized (AsyncTaskManager.class) {
                if (theInstance == null) {
                    theInstance = new AsyncTaskManager();
                }
            }
        }
        return theInstance;
    }

    public final void detach() {
        for (VtAsyncTask vtAsyncTask : this.tasks) {
            vtAsyncTask.detach();
        }
    }

    public final void attach(LoginTaskActivityDialog loginTaskActivityDialog) {
        for (VtAsyncTask vtAsyncTask : this.tasks) {
            vtAsyncTask.attach(loginTaskActivityDialog);
        }
    }

    public final void addTask(LoginTaskActivityDialog loginTaskActivityDialog, VtAsyncTask vtAsyncTask) {
        this.tasks.add(vtAsyncTask);
        vtAsyncTask.attach(loginTaskActivityDialog);
    }

    public final void removeTask(VtAsyncTask vtAsyncTask) {
        // Detaches every task, not only the one being removed. The tasks left in the list stay
        // detached until attach is called again.
        detach();
        this.tasks.remove(vtAsyncTask);
    }
}
