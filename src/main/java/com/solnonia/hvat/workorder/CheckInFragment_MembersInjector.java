package com.solnonia.hvat.workorder;

import com.solnonia.vtlib.provider.helper.JobSiteDbHelper;
import com.solnonia.vtlib.provider.helper.UserPreferenceDbHelper;
import com.solnonia.vtlib.provider.helper.WorkOrderDbHelper;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;

import dagger.MembersInjector;

/**
 * Each method sets one fragment field without checks, so a null argument is stored as is. The
 * fields are independent, so call order does not matter.
 */
public abstract class CheckInFragment_MembersInjector implements MembersInjector {
    public static void injectWorkOrderDbHelper(CheckInFragment instance, WorkOrderDbHelper workOrderDbHelper) {
        instance.workOrderDbHelper = workOrderDbHelper;
    }

    public static void injectJobSiteDbHelper(CheckInFragment instance, JobSiteDbHelper jobSiteDbHelper) {
        instance.jobSiteDbHelper = jobSiteDbHelper;
    }

    public static void injectUserPrefsDbHelper(CheckInFragment instance, UserPreferenceDbHelper userPrefsDbHelper) {
        instance.userPrefsDbHelper = userPrefsDbHelper;
    }

    public static void injectSyncHelper(CheckInFragment instance, SyncHelper syncHelper) {
        instance.syncHelper = syncHelper;
    }
}
