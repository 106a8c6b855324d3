/*
 * Defines the app's Room database: the entity classes listed on the annotation become its tables,
 * and each abstract accessor hands out a Room-generated DAO over them. Callers get the single
 * shared instance through getDatabase, which builds it once under a lock and keeps it in INSTANCE.
 * Building registers a chain of migrations from schema 59 to 112 and a callback. The callback
 * seeds three web page cache rows when the file is first created and turns on foreign key checks
 * on every open. Queries are allowed on the main thread, so DAO calls can block the UI thread.
 */
package com.solnonia.vtlib.room

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.sqlite.db.SupportSQLiteDatabase

import com.solnonia.evvivan.R
import com.solnonia.vtlib.media.DriverDailyDocumentMedia
import com.solnonia.vtlib.media.DvirFormMediaMap
import com.solnonia.vtlib.media.DvirPointToMedia
import com.solnonia.vtlib.media.DvirSignature
import com.solnonia.vtlib.media.WorkOrderMedia
import com.solnonia.vtlib.model.impl.AccountProperty
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.model.impl.AssetStatus
import com.solnonia.vtlib.model.impl.AssetToForm
import com.solnonia.vtlib.model.impl.AssetVisibilitySet
import com.solnonia.vtlib.model.impl.DeviceManagerConnectionStatus
import com.solnonia.vtlib.model.impl.DriverCalc
import com.solnonia.vtlib.model.impl.DriverDaily
import com.solnonia.vtlib.model.impl.DriverDailyDocument
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.DriverStatus
import com.solnonia.vtlib.model.impl.Dvir
import com.solnonia.vtlib.model.impl.DvirArea
import com.solnonia.vtlib.model.impl.DvirForm
import com.solnonia.vtlib.model.impl.DvirPoint
import com.solnonia.vtlib.model.impl.DvirToDvirForm
import com.solnonia.vtlib.model.impl.EldMalfunction
import com.solnonia.vtlib.model.impl.FailedResourceSync
import com.solnonia.vtlib.model.impl.JobSite
import com.solnonia.vtlib.model.impl.RequestDataMetric
import com.solnonia.vtlib.model.impl.RequestMetric
import com.solnonia.vtlib.model.impl.ResourceDocumentMedia
import com.solnonia.vtlib.model.impl.Terminal
import com.solnonia.vtlib.model.impl.User
import com.solnonia.vtlib.model.impl.UserPreference
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.model.impl.VtAccount
import com.solnonia.vtlib.model.impl.WebPageCacheInfo
import com.solnonia.vtlib.model.impl.WorkOrder
import com.solnonia.vtlib.model.impl.WorkOrderCheckInOut
import com.solnonia.vtlib.room.converters.Converters
import com.solnonia.vtlib.room.dao.AccountPropertyDao
import com.solnonia.vtlib.room.dao.AssetDao
import com.solnonia.vtlib.room.dao.AssetStatusDao
import com.solnonia.vtlib.room.dao.AssetToFormDao
import com.solnonia.vtlib.room.dao.AssetVisibilitySetDao
import com.solnonia.vtlib.room.dao.DeviceManagerConnectionStatusDao
import com.solnonia.vtlib.room.dao.DriverCalcDao
import com.solnonia.vtlib.room.dao.DriverDailyDao
import com.solnonia.vtlib.room.dao.DriverDailyDocumentDao
import com.solnonia.vtlib.room.dao.DriverDailyDocumentMediaDao
import com.solnonia.vtlib.room.dao.DriverDailyDocumentReadOnlyDao
import com.solnonia.vtlib.room.dao.DriverHistoryDao
import com.solnonia.vtlib.room.dao.DriverStatusDao
import com.solnonia.vtlib.room.dao.DvirAreaDao
import com.solnonia.vtlib.room.dao.DvirDao
import com.solnonia.vtlib.room.dao.DvirFormDao
import com.solnonia.vtlib.room.dao.DvirFormMediaDao
import com.solnonia.vtlib.room.dao.DvirFormRecordDao
import com.solnonia.vtlib.room.dao.DvirFormTemplateDao
import com.solnonia.vtlib.room.dao.DvirPointDao
import com.solnonia.vtlib.room.dao.DvirPointMediaDao
import com.solnonia.vtlib.room.dao.DvirSignatureMediaDao
import com.solnonia.vtlib.room.dao.DvirToDvirFormDao
import com.solnonia.vtlib.room.dao.EldMalfunctionDao
import com.solnonia.vtlib.room.dao.FailedResourceSyncDao
import com.solnonia.vtlib.room.dao.JobSiteDao
import com.solnonia.vtlib.room.dao.LoggedInUserDao
import com.solnonia.vtlib.room.dao.RequestDataMetricDao
import com.solnonia.vtlib.room.dao.RequestMetricDao
import com.solnonia.vtlib.room.dao.ResourceDocumentMediaDao
import com.solnonia.vtlib.room.dao.TerminalDao
import com.solnonia.vtlib.room.dao.UserDao
import com.solnonia.vtlib.room.dao.UserPreferenceDao
import com.solnonia.vtlib.room.dao.VbusDataDao
import com.solnonia.vtlib.room.dao.WebPageCacheInfoDao
import com.solnonia.vtlib.room.dao.WorkOrderCheckDao
import com.solnonia.vtlib.room.dao.WorkOrderDao
import com.solnonia.vtlib.room.dao.WorkOrderMediaDao

import java.util.Date

/** File name of the app database under the app's databases directory. */
const val DB_NAME = "vtlib.db"

/**
 * Room creates one table per listed class and checks the file's stored schema against them. The
 * version must equal the end version of the last registered migration, here 112. Any entity change
 * therefore needs a version bump plus a new migration added to the list in getDatabase. Without
 * that, Room fails to open an existing install.
 */
@Database(
    entities =
    [
        AccountProperty::class,
        Asset::class,
        AssetStatus::class,
        AssetToForm::class,
        AssetVisibilitySet::class,
        DeviceManagerConnectionStatus::class,
        DriverCalc::class,
        DriverDaily::class,
        DriverDailyDocument::class,
        DriverDailyDocumentMedia::class,
        DriverHistory::class,
        DriverStatus::class,
        Dvir::class,
        DvirArea::class,
        DvirForm::class,
        DvirFormMediaMap::class,
        DvirPoint::class,
        DvirPointToMedia::class,
        DvirSignature::class,
        DvirToDvirForm::class,
        EldMalfunction::class,
        FailedResourceSync::class,
        JobSite::class,
        VtAccount::class,
        RequestDataMetric::class,
        RequestMetric::class,
        ResourceDocumentMedia::class,
        Terminal::class,
        User::class,
        UserPreference::class,
        VbusData::class,
        WebPageCacheInfo::class,
        WorkOrder::class,
        WorkOrderCheckInOut::class,
        WorkOrderMedia::class
    ],
    version = 112
)

/**
 * Room resolves non-primitive column types through the converters of Converters.
 */
@TypeConverters(Converters::class)
@Suppress("TooManyFunctions")
abstract class AppDatabase : RoomDatabase() {

    /**
     * Room generates every accessor body in this class from the DAO interface it returns. Adding a
     * DAO only needs a new abstract getter here, and its queries may only name tables listed in
     * the entities array.
     */
    abstract fun accountPropertyDao(): AccountPropertyDao

    abstract fun assetDao(): AssetDao

    abstract fun assetStatusDao(): AssetStatusDao

    abstract fun assetToFormDao(): AssetToFormDao

    abstract fun assetVisibilitySetDao(): AssetVisibilitySetDao

    abstract fun deviceManagerConnectionStatusDao(): DeviceManagerConnectionStatusDao

    abstract fun driverCalcDao(): DriverCalcDao

    abstract fun driverDailyDao(): DriverDailyDao

    abstract fun driverDailyDocumentDao(): DriverDailyDocumentDao

    abstract fun driverDailyDocumentMediaDao(): DriverDailyDocumentMediaDao

    abstract fun driverDailyDocumentReadOnlyDao(): DriverDailyDocumentReadOnlyDao

    abstract fun driverHistoryDao(): DriverHistoryDao

    abstract fun driverStatusDao(): DriverStatusDao

    abstract fun dvirDao(): DvirDao

    abstract fun dvirAreaDao(): DvirAreaDao

    abstract fun dvirFormDao(): DvirFormDao

    abstract fun dvirFormMediaDao(): DvirFormMediaDao

    abstract fun dvirFormRecordDao(): DvirFormRecordDao

    abstract fun dvirFormTemplateDao(): DvirFormTemplateDao

    abstract fun dvirPointDao(): DvirPointDao

    abstract fun dvirPointMediaDao(): DvirPointMediaDao

    abstract fun dvirSignatureMediaDao(): DvirSignatureMediaDao

    abstract fun dvirToDvirFormDao(): DvirToDvirFormDao

    abstract fun eldMalfunctionDao(): EldMalfunctionDao

    abstract fun failedResourceSyncDao(): FailedResourceSyncDao

    abstract fun jobSiteDao(): JobSiteDao

    abstract fun loggedInUserDao(): LoggedInUserDao

    abstract fun requestDataMetricDao(): RequestDataMetricDao

    abstract fun requestMetricDao(): RequestMetricDao

    abstract fun resourceDocumentMediaDao(): ResourceDocumentMediaDao

    abstract fun terminalDao(): TerminalDao

    abstract fun userDao(): UserDao

    abstract fun userPreferenceDao(): UserPreferenceDao

    abstract fun vbusDataDao(): VbusDataDao

    abstract fun webPageCacheInfoDao(): WebPageCacheInfoDao

    abstract fun workOrderDao(): WorkOrderDao

    abstract fun workOrderCheckDao(): WorkOrderCheckDao

    abstract fun workOrderMediaDao(): WorkOrderMediaDao

    /**
     * Holds the shared instance and the context used by the creation callback. The migration
     * objects it declares are registered in the builder chain.
     */
    companion object {
        /**
         * Read inside onCreate. Touching it before any getDatabase call throws
         * UninitializedPropertyAccessException. Every getDatabase call replaces it, so the last
         * context passed in is the one kept, even when the instance already exists.
         */
        lateinit var appContext: Context

        /**
         * Volatile makes the write done inside the lock visible to threads that read INSTANCE on
         * the unlocked fast path in getDatabase.
         */
        @Volatile
        var INSTANCE: AppDatabase? = null

        /**
         * Uses double-checked locking. The unlocked read serves the common case, and the locked
         * re-check keeps two threads from both building a database on the same file.
         */
        fun getDatabase(context: Context): AppDatabase {
            // Assigned before the instance check, so onCreate, which can run later on first
            // access, reads the context that was stored most recently.
            appContext = context

            // If INSTANCE is already set, it is returned without taking the companion's lock.
            return INSTANCE ?: synchronized(this) {
                // Since synchronized is inline, this return leaves getDatabase itself with the
                // instance another thread built while this one waited.
                INSTANCE?.let { return it }
                // The file is opened by name under the context's databases directory. Each call
                // that reaches this point creates a new builder, so the lock above is what keeps
                // it to one.
                val instance = Room
                    .databaseBuilder(context, AppDatabase::class.java, DB_NAME)
                    .addCallback(
                        object : RoomDatabase.Callback() {
                            // Room calls this only when the database file is first created, after
                            // all tables exist. Installs that reach version 112 through migrations
                            // never run it, so they get no rows from here.
                            override fun onCreate(db: SupportSQLiteDatabase) {
                                // Uses the stored appContext rather than the builder's context.
                                // The URL comes from a string resource, so it can differ per build
                                // or locale.
                                val aobrdOnboardUrl = AppDatabase.appContext.resources.getString(R.string.aobrd_on_board_url)
                                insertWebPageToCache(db, aobrdOnboardUrl)

                                // Inserted independently of the first URL. If two resources hold
                                // the same string, the later insert replaces the earlier row.
                                val eldDataTransferUrl = AppDatabase.appContext.resources.getString(R.string.eld_data_transfer_url)
                                insertWebPageToCache(db, eldDataTransferUrl)

                                val uhUrl = AppDatabase.appContext.resources.getString(R.string.uh_url)
                                insertWebPageToCache(db, uhUrl)
                            }

                            // Runs after creation or migration, each time a connection to the file
                            // is opened.
                            override fun onOpen(db: SupportSQLiteDatabase) {
                                // Foreign key enforcement is per connection, so enable it on every open
                                db.execSQL("PRAGMA foreign_keys=ON")
                            }
                        }
                    )
                    .addMigrations(
                        MIGRATION_59_60,
                        MIGRATION_60_61,
                        MIGRATION_61_62,
                        MIGRATION_62_63,
                        MIGRATION_63_64,
                        MIGRATION_64_65,
                        MIGRATION_65_66,
                        MIGRATION_66_67,
                        MIGRATION_67_68,
                        MIGRATION_68_69,
                        MIGRATION_69_70,
                        MIGRATION_70_71,
                        MIGRATION_71_72,
                        MIGRATION_72_73,
                        MIGRATION_73_74,
                        MIGRATION_74_75,
                        MIGRATION_75_76,
                        MIGRATION_76_77,
                        MIGRATION_77_78,
                        MIGRATION_78_79,
                        MIGRATION_79_80,
                        MIGRATION_80_81,
                        MIGRATION_81_82,
                        MIGRATION_82_83,
                        MIGRATION_83_84,
                        MIGRATION_84_85,
                        MIGRATION_85_86,
                        MIGRATION_86_87,
                        MIGRATION_87_88,
                        MIGRATION_88_89,
                        MIGRATION_89_90,
                        MIGRATION_90_91,
                        MIGRATION_91_92,
                        MIGRATION_92_93,
                        MIGRATION_93_94,
                        MIGRATION_94_95,
                        MIGRATION_95_96,
                        MIGRATION_96_97,
                        MIGRATION_97_98,
                        MIGRATION_98_99,
                        MIGRATION_99_100,
                        MIGRATION_100_101,
                        MIGRATION_101_102,
                        MIGRATION_102_103,
                        MIGRATION_103_104,
                        MIGRATION_104_105,
                        MIGRATION_105_106,
                        MIGRATION_106_107,
                        MIGRATION_107_108,
                        Migration_108_109,
                        MIGRATION_109_110,
                        MIGRATION_110_111,
                        MIGRATION_111_112
                    )
                    // DAOs are also called from the main thread (preferences, sessions), which
                    // Room refuses unless this is set.
                    .allowMainThreadQueries()
                    .build()
                // build does not open the file; Room opens it on the first DAO query. Migrations
                // and the callbacks above run then, not at this point.
                INSTANCE = instance
                // Becomes the value of the synchronized block and so the return value of
                // getDatabase.
                instance
            }
        }

        /**
         * Each object covers one version step. Room chains them from the installed version up to
         * 112. It finds no path for a file below 59 and throws, since no destructive fallback is
         * set on the builder.
         */
        val MIGRATION_59_60 = AppDatabaseMigration(59, 60, 0)
        /**
         * For the AppDatabaseMigration steps from 60 to 78, the third argument rises by one per
         * step, from 12 to 29.
         */
        val MIGRATION_60_61 = AppDatabaseMigration(60, 61, 12)
        val MIGRATION_61_62 = AppDatabaseMigration(61, 62, 13)
        val MIGRATION_62_63 = AppDatabaseMigration(62, 63, 14)
        val MIGRATION_63_64 = AppDatabaseMigration(63, 64, 15)
        val MIGRATION_64_65 = AppDatabaseMigration(64, 65, 16)
        val MIGRATION_65_66 = AppDatabaseMigration(65, 66, 17)
        val MIGRATION_66_67 = AppDatabaseMigration(66, 67, 18)
        val MIGRATION_67_68 = AppDatabaseMigration(67, 68, 19)
        val MIGRATION_68_69 = AppDatabaseMigration(68, 69, 20)
        val MIGRATION_69_70 = AppDatabaseMigration(69, 70, 21)
        val MIGRATION_70_71 = AppDatabaseMigration(70, 71, 22)
        val MIGRATION_71_72 = AppDatabaseMigration(71, 72, 23)
        val MIGRATION_72_73 = AppDatabaseMigration(72, 73, 24)
        val MIGRATION_73_74 = AppDatabaseMigration(73, 74, 25)
        val MIGRATION_74_75 = AppDatabaseMigration(74, 75, 26)
        val MIGRATION_75_76 = AppDatabaseMigration(75, 76, 27)
        val MIGRATION_76_77 = AppDatabaseMigration(76, 77, 28)
        val MIGRATION_77_78 = AppDatabaseMigration(77, 78, 29)
        /**
         * From 78 to 100 a second migration class is used, and its third argument rises by one per
         * step, from 0 to 21.
         */
        val MIGRATION_78_79 = AppDatabaseMigration2(78, 79, 0)
        val MIGRATION_79_80 = AppDatabaseMigration2(79, 80, 1)
        val MIGRATION_80_81 = AppDatabaseMigration2(80, 81, 2)
        val MIGRATION_81_82 = AppDatabaseMigration2(81, 82, 3)
        val MIGRATION_82_83 = AppDatabaseMigration2(82, 83, 4)
        val MIGRATION_83_84 = AppDatabaseMigration2(83, 84, 5)
        val MIGRATION_84_85 = AppDatabaseMigration2(84, 85, 6)
        val MIGRATION_85_86 = AppDatabaseMigration2(85, 86, 7)
        val MIGRATION_86_87 = AppDatabaseMigration2(86, 87, 8)
        val MIGRATION_87_88 = AppDatabaseMigration2(87, 88, 9)
        val MIGRATION_88_89 = AppDatabaseMigration2(88, 89, 10)
        val MIGRATION_89_90 = AppDatabaseMigration2(89, 90, 11)
        val MIGRATION_90_91 = AppDatabaseMigration2(90, 91, 12)
        val MIGRATION_91_92 = AppDatabaseMigration2(91, 92, 13)
        val MIGRATION_92_93 = AppDatabaseMigration2(92, 93, 14)
        val MIGRATION_93_94 = AppDatabaseMigration2(93, 94, 15)
        val MIGRATION_94_95 = AppDatabaseMigration2(94, 95, 16)
        val MIGRATION_95_96 = AppDatabaseMigration2(95, 96, 17)
        val MIGRATION_96_97 = AppDatabaseMigration2(96, 97, 18)
        val MIGRATION_97_98 = AppDatabaseMigration2(97, 98, 19)
        val MIGRATION_98_99 = AppDatabaseMigration2(98, 99, 20)
        val MIGRATION_99_100 = AppDatabaseMigration2(99, 100, 21)
        /**
         * From 100 the first class returns with its third argument starting again at 1. It is used
         * with 1 to 8 here and with 9 to 11 after the one AppDatabaseMigration2 step at 108.
         */
        val MIGRATION_100_101 = AppDatabaseMigration(100, 101, 1)
        val MIGRATION_101_102 = AppDatabaseMigration(101, 102, 2)
        val MIGRATION_102_103 = AppDatabaseMigration(102, 103, 3)
        val MIGRATION_103_104 = AppDatabaseMigration(103, 104, 4)
        val MIGRATION_104_105 = AppDatabaseMigration(104, 105, 5)
        val MIGRATION_105_106 = AppDatabaseMigration(105, 106, 6)
        val MIGRATION_106_107 = AppDatabaseMigration(106, 107, 7)
        val MIGRATION_107_108 = AppDatabaseMigration(107, 108, 8)
        /**
         * The AppDatabaseMigration2 step between 108 and 109 carries 22, continuing that class's
         * sequence from the step between 99 and 100.
         */
        val Migration_108_109 = AppDatabaseMigration2(108, 109, 22)
        /**
         * After the single step from 108 to 109, the third argument for AppDatabaseMigration
         * continues at 9, where the step from 107 to 108 left off at 8.
         */
        val MIGRATION_109_110 = AppDatabaseMigration(109, 110, 9)
        val MIGRATION_110_111 = AppDatabaseMigration(110, 111, 10)
        /**
         * This step's end version, 112, is the version given on the Database annotation. A new
         * schema change adds a step from 112 to 113 here and in the builder list.
         */
        val MIGRATION_111_112 = AppDatabaseMigration(111, 112, 11)

        /**
         * Inserts one cache row for webPage. Date(0).time is 0, so both time columns start at 0
         * and the page counts as never cached.
         */
        fun insertWebPageToCache(dbSql: SupportSQLiteDatabase, webPage: String) {
            // Keys are the table's column names, because the insert below goes through the raw
            // SQLite API and not through a Room DAO.
            val values = ContentValues().apply {
                // The URL string is stored exactly as read from resources.
                put("cacheUrl", webPage)
                // Both timestamps hold 0 milliseconds, the Unix epoch, so any expiry comparison
                // against the current time finds the row already expired.
                put("cacheTimestamp", Date(0).time)
                put("cacheExpirationTimestamp", Date(0).time)
            }
            // Writes straight to the WebPageCacheInfo table by name, so a rename of that table or
            // its columns must be mirrored here. With CONFLICT_REPLACE, a row that violates a
            // uniqueness constraint on the table replaces the existing one instead of failing. The
            // returned row id is not used.
            dbSql.insert("WebPageCacheInfo", SQLiteDatabase.CONFLICT_REPLACE, values)
        }
    }
}
