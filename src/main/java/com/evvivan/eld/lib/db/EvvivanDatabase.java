/*
 * Room database that opens the evvivan_eld_db file once per process and hands out DAOs for
 * pairing, status-change, violation and roadside inspection records.
 */
package com.evvivan.eld.lib.db;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.evvivan.eld.lib.db.dao.EldEventDao;
import com.evvivan.eld.lib.db.dao.PairEventDao;
import com.evvivan.eld.lib.db.dao.RoadsideInspectionEventDao;
import com.evvivan.eld.lib.db.dao.StatusChangeEventDao;

public abstract class EvvivanDatabase extends RoomDatabase
{
    public static final String DATABASE_NAME = "evvivan_eld_db";

    public static EvvivanDatabase instance;

    /**
     * Guards creation of instance so that concurrent first calls build only one database.
     */
    public static final Object lock = new Object();

    public abstract PairEventDao pairEventDao();

    public abstract StatusChangeEventDao statusChangeEventDao();

    public abstract EldEventDao eldEventDao();

    public abstract RoadsideInspectionEventDao auxiliaryDao();

    // Lazily builds the shared database; schema mismatches are handled by recreating it.
    public static EvvivanDatabase getInstance( Context context )
    {
        synchronized ( lock )
        {
            if ( null == instance )
            {
                // Uses the application context so the database does not keep a shorter-lived
                // Context, such as an activity, reachable.
                instance = Room.databaseBuilder( context.getApplicationContext(), EvvivanDatabase.class, DATABASE_NAME )
                        .fallbackToDestructiveMigration()
                        .build();
            }
        }

        return instance;

    }
}
