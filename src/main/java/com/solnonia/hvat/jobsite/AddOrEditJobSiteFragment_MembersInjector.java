/*
 * Dagger members-injection helpers that write a job-site DAO implementation and a sync helper
 * straight into an AddOrEditJobSiteFragment's fields; each static method sets one field and checks
 * nothing.
 */
package com.solnonia.hvat.jobsite;

import com.solnonia.vtlib.room.dao.JobSiteDao_Impl;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;

import dagger.MembersInjector;

public abstract class AddOrEditJobSiteFragment_MembersInjector implements MembersInjector {
    public static void injectJobSiteDao(AddOrEditJobSiteFragment instance, JobSiteDao_Impl jobSiteDao) {
        instance.jobSiteDao = jobSiteDao;
    }

    public static void injectSyncHelper(AddOrEditJobSiteFragment instance, SyncHelper syncHelper) {
        instance.syncHelper = syncHelper;
    }
}
