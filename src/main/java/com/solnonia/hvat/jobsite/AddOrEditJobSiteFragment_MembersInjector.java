package com.solnonia.hvat.jobsite;

import com.solnonia.vtlib.provider.helper.JobSiteDbHelper;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;

import dagger.MembersInjector;

/**
 * Writes dependencies straight into the fragment's fields; each field stays unset until its inject
 * method runs.
 */
public abstract class AddOrEditJobSiteFragment_MembersInjector implements MembersInjector {
    public static void injectJobSiteDbHelper(AddOrEditJobSiteFragment instance, JobSiteDbHelper jobSiteDbHelper) {
        instance.jobSiteDbHelper = jobSiteDbHelper;
    }

    public static void injectSyncHelper(AddOrEditJobSiteFragment instance, SyncHelper syncHelper) {
        instance.syncHelper = syncHelper;
    }
}
