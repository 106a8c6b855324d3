package com.solnonia.vtlib.room.dao;

import com.solnonia.hosrules.time.RDateTime;
import com.solnonia.vtlib.model.impl.RequestDataMetric;
import com.solnonia.vtlib.room.AppDatabase;

import java.util.List;

/**
 * Extends AbstractDao, not AbstractModelDao like most DAOs here.
 */
public abstract class RequestDataMetricDao extends AbstractDao {

    public RequestDataMetricDao(AppDatabase database, Class entityClass, int flags) {
        super(database, entityClass, flags);
    }

    /**
     * The metrics whose request started within [start, end], oldest first.
     */
    public abstract List<RequestDataMetric> selectDataUsageForDayRange(RDateTime start, RDateTime end);

    /** Stores one data-usage row and returns its id. */
    public abstract long insert(RequestDataMetric metric);

    /**
     * The same rows as {@link #selectDataUsageForDayRange}, for the CSV export.
     */
    public List<RequestDataMetric> getRequestDataMetrics(RDateTime start, RDateTime end) {
        return selectDataUsageForDayRange(start, end);
    }
}
