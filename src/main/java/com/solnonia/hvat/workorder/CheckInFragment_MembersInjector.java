/*
 * Dagger members-injection helpers that fill a CheckInFragment with its work-order, job-site and
 * user-preference DAOs and a sync helper. Each static method writes one field directly and does no
 * checking, so the fragment's fields hold whatever the caller passed.
 */
package com.solnonia.hvat.workorder;

import com.solnonia.vtlib.room.dao.JobSiteDao;
import com.solnonia.vtlib.room.dao.UserPreferenceDao;
import com.solnonia.vtlib.room.dao.WorkOrderDao;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;

import dagger.MembersInjector;

public abstract class CheckInFragment_MembersInjector implements MembersInjector {
    public static void injectWorkOrderDao(CheckInFragment instance, WorkOrderDao workOrderDao) {
        instance.workOrderDao = workOrderDao;
    }

    public static void injectJobSiteDao(CheckInFragment instance, JobSiteDao jobSiteDao) {
        instance.jobSiteDao = jobSiteDao;
    }

    public static void injectUserPreferenceDao(CheckInFragment instance, UserPreferenceDao userPreferenceDao) {
        instance.userPreferenceDao = userPreferenceDao;
    }

    public static void injectSyncHelper(CheckInFragment instance, SyncHelper syncHelper) {
        instance.syncHelper = syncHelper;
    }
}
