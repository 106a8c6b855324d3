/*
 * Defines the Room database over four event tables: it creates, drops and validates their schema
 * when SQLite opens the file, hands out one DAO per interface, and can wipe all rows.
 * createOpenHelper wraps a RoomOpenHelper delegate at schema version 1 around the configured
 * SQLite helper factory, so table creation, destructive drops, the open hook and schema checks all
 * run from SQLite's open callbacks. The open hook stores the database in mDatabase and starts the
 * invalidation tracker, whose table list in createInvalidationTracker names the same four tables.
 * The DAOs are built lazily with this database and share its connection and transactions.
 */
@file:Suppress("DEPRECATION_ERROR")

package com.evvivan.eld.lib.db

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomOpenHelper
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.driver.SupportSQLiteConnection
import com.evvivan.eld.lib.db.dao.EldEventDao
import com.evvivan.eld.lib.db.dao.PairEventDao
import com.evvivan.eld.lib.db.dao.PairEventDaoImpl
import com.evvivan.eld.lib.db.dao.RoadsideInspectionEventDao
import com.evvivan.eld.lib.db.dao.RoadsideInspectionEventDaoImpl
import com.evvivan.eld.lib.db.dao.StatusChangeEventDao
import com.evvivan.eld.lib.db.dao.StatusChangeEventDaoImpl
import com.evvivan.eld.lib.db.dao.ViolationEventDaoImpl
import java.util.Arrays

public class EvvivanDatabase_Impl : EvvivanDatabase() {
  /**
   * Each DAO is built on first request and then reused; Kotlin's default lazy is synchronized, so
   * concurrent first calls still produce a single instance.
   */
  private val `_pairEventDao`: Lazy<PairEventDao> = lazy {
    PairEventDaoImpl(this)
  }

  private val `_statusChangeEventDao`: Lazy<StatusChangeEventDao> = lazy {
    StatusChangeEventDaoImpl(this)
  }

  /**
   * The EldEventDao accessor is backed by ViolationEventDaoImpl, so queries made through
   * eldEventDao() run that class's code.
   */
  private val `_eldEventDao`: Lazy<EldEventDao> = lazy {
    ViolationEventDaoImpl(this)
  }

  /**
   * auxiliaryDao() hands out this RoadsideInspectionEventDaoImpl instance.
   */
  private val `_auxiliaryDao`: Lazy<RoadsideInspectionEventDao> = lazy {
    RoadsideInspectionEventDaoImpl(this)
  }

  /**
   * RoomOpenHelper compares the delegate's version 1 and the identity hash passed after the
   * delegate with what the file stores, and from that decides whether to create, migrate or only
   * validate.
   */
  protected override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
    val _openCallback: SupportSQLiteOpenHelper.Callback = RoomOpenHelper(config, object :
        RoomOpenHelper.Delegate(1) {
      public override fun createAllTables(db: SupportSQLiteDatabase) {
        // IF NOT EXISTS leaves an existing table untouched, so rerunning creation does not fail;
        // the column types and NOT NULL flags here must match the expectations built in
        // onValidateSchema, or opening fails validation.
        db.execSQL("CREATE TABLE IF NOT EXISTS `ELogsPairEvent` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `SERIAL_NUMBER` TEXT, `DRIVER_ID` TEXT, `EVENT_TIME` INTEGER NOT NULL, `IS_UNPAIR` INTEGER NOT NULL, `CUSTOMER_ID` TEXT)")
        db.execSQL("CREATE TABLE IF NOT EXISTS `ELogsViolationEvent` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `ISE_USER_ID` TEXT, `IMEI` TEXT, `ORG_ID` TEXT, `EVENT_TIME` INTEGER NOT NULL, `EVENT_TYPE` TEXT)")
        db.execSQL("CREATE TABLE IF NOT EXISTS `ELogsStatusChangeEvent` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `SERIAL_NUMBER` TEXT, `USER_ID` TEXT, `STATUS` TEXT, `RECEIVED_AT` INTEGER NOT NULL, `BB_STATUS` INTEGER NOT NULL, `ECM_STATUS` INTEGER NOT NULL, `ORG_ID` TEXT, `EXPIRY_AT` TEXT)")
        db.execSQL("CREATE TABLE IF NOT EXISTS `RoadsideInspectionEvent` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `ISE_USER_ID` TEXT, `IMEI` TEXT, `ORG_ID` TEXT, `EVENT_TIME` INTEGER NOT NULL, `INSPECTION_STATUS` INTEGER NOT NULL)")
        // The master table records the schema's identity hash. This string must equal the hash
        // given to RoomOpenHelper below, and INSERT OR REPLACE on the fixed id keeps the table at
        // one row.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5b8d3f67f5cc65b2635557dd056f8ff3')")
      }

      // Used on destructive migration paths: the four tables are dropped first, and only then is
      // each registered callback told through onDestructiveMigration. The null check skips
      // notification when no callback list is set.
      public override fun dropAllTables(db: SupportSQLiteDatabase) {
        db.execSQL("DROP TABLE IF EXISTS `ELogsPairEvent`")
        db.execSQL("DROP TABLE IF EXISTS `ELogsViolationEvent`")
        db.execSQL("DROP TABLE IF EXISTS `ELogsStatusChangeEvent`")
        db.execSQL("DROP TABLE IF EXISTS `RoadsideInspectionEvent`")
        val _callbacks: List<RoomDatabase.Callback>? = mCallbacks
        if (_callbacks != null) {
          for (_callback: RoomDatabase.Callback in _callbacks) {
            _callback.onDestructiveMigration(db)
          }
        }
      }

      // Runs after the tables are created on a fresh file and only forwards the event to
      // registered callbacks.
      public override fun onCreate(db: SupportSQLiteDatabase) {
        val _callbacks: List<RoomDatabase.Callback>? = mCallbacks
        if (_callbacks != null) {
          for (_callback: RoomDatabase.Callback in _callbacks) {
            _callback.onCreate(db)
          }
        }
      }

      // mDatabase is set and the invalidation tracker initialized before user callbacks run, so an
      // onOpen callback can already work through this database.
      public override fun onOpen(db: SupportSQLiteDatabase) {
        mDatabase = db
        internalInitInvalidationTracker(db)
        val _callbacks: List<RoomDatabase.Callback>? = mCallbacks
        if (_callbacks != null) {
          for (_callback: RoomDatabase.Callback in _callbacks) {
            _callback.onOpen(db)
          }
        }
      }

      // Before migrations run, FTS synchronization triggers are removed through a connection
      // wrapper around the same database.
      public override fun onPreMigrate(db: SupportSQLiteDatabase) {
        dropFtsSyncTriggers(SupportSQLiteConnection(db))
      }

      public override fun onPostMigrate(db: SupportSQLiteDatabase) {
      }

      // Rebuilds the expected shape of each table and compares it with what TableInfo.read finds
      // in the file. The first table that differs yields a failed result carrying both
      // descriptions, and later tables are not checked. If all four match, the result is valid
      // with no message.
      public override fun onValidateSchema(db: SupportSQLiteDatabase): RoomOpenHelper.ValidationResult {
        val _columnsELogsPairEvent: HashMap<String, TableInfo.Column> = HashMap(6)
        // Column arguments are name, SQL type, not-null flag, primary-key position and default
        // value; id is NOT NULL at key position 1, and every other column has position 0, meaning
        // it is not part of the key.
        _columnsELogsPairEvent.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsELogsPairEvent.put("SERIAL_NUMBER", TableInfo.Column("SERIAL_NUMBER", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsELogsPairEvent.put("DRIVER_ID", TableInfo.Column("DRIVER_ID", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        // EVENT_TIME and IS_UNPAIR pass true because the create statement marks them NOT NULL; the
        // TEXT columns pass false and may hold null.
        _columnsELogsPairEvent.put("EVENT_TIME", TableInfo.Column("EVENT_TIME", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsELogsPairEvent.put("IS_UNPAIR", TableInfo.Column("IS_UNPAIR", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsELogsPairEvent.put("CUSTOMER_ID", TableInfo.Column("CUSTOMER_ID", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        // The expected foreign keys and indices are empty, matching the create statements, which
        // declare none.
        val _foreignKeysELogsPairEvent: HashSet<TableInfo.ForeignKey> = HashSet(0)
        val _indicesELogsPairEvent: HashSet<TableInfo.Index> = HashSet(0)
        val _infoELogsPairEvent: TableInfo = TableInfo("ELogsPairEvent", _columnsELogsPairEvent,
            _foreignKeysELogsPairEvent, _indicesELogsPairEvent)
        val _existingELogsPairEvent: TableInfo = TableInfo.read(db, "ELogsPairEvent")
        // The failure message prints the expected table next to the found one, so a drifted column
        // shows up in the error raised when opening.
        if (!_infoELogsPairEvent.equals(_existingELogsPairEvent)) {
          return RoomOpenHelper.ValidationResult(false,
              "ELogsPairEvent(com.evvivan.eld.lib.db.entity.ELogsPairEvent).\n Expected:\n" +
              _infoELogsPairEvent + "\n Found:\n" + _existingELogsPairEvent)
        }
        // Same check for ELogsViolationEvent: six columns, with only id and EVENT_TIME NOT NULL.
        val _columnsELogsViolationEvent: HashMap<String, TableInfo.Column> = HashMap(6)
        _columnsELogsViolationEvent.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsELogsViolationEvent.put("ISE_USER_ID", TableInfo.Column("ISE_USER_ID", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsELogsViolationEvent.put("IMEI", TableInfo.Column("IMEI", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsELogsViolationEvent.put("ORG_ID", TableInfo.Column("ORG_ID", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsELogsViolationEvent.put("EVENT_TIME", TableInfo.Column("EVENT_TIME", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsELogsViolationEvent.put("EVENT_TYPE", TableInfo.Column("EVENT_TYPE", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysELogsViolationEvent: HashSet<TableInfo.ForeignKey> = HashSet(0)
        val _indicesELogsViolationEvent: HashSet<TableInfo.Index> = HashSet(0)
        val _infoELogsViolationEvent: TableInfo = TableInfo("ELogsViolationEvent",
            _columnsELogsViolationEvent, _foreignKeysELogsViolationEvent,
            _indicesELogsViolationEvent)
        val _existingELogsViolationEvent: TableInfo = TableInfo.read(db, "ELogsViolationEvent")
        if (!_infoELogsViolationEvent.equals(_existingELogsViolationEvent)) {
          return RoomOpenHelper.ValidationResult(false,
              "ELogsViolationEvent(com.evvivan.eld.lib.db.entity.ELogsViolationEvent).\n Expected:\n" +
              _infoELogsViolationEvent + "\n Found:\n" + _existingELogsViolationEvent)
        }
        // ELogsStatusChangeEvent has nine columns; RECEIVED_AT, BB_STATUS and ECM_STATUS are NOT
        // NULL integers, while EXPIRY_AT is nullable TEXT.
        val _columnsELogsStatusChangeEvent: HashMap<String, TableInfo.Column> = HashMap(9)
        _columnsELogsStatusChangeEvent.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsELogsStatusChangeEvent.put("SERIAL_NUMBER", TableInfo.Column("SERIAL_NUMBER",
            "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsELogsStatusChangeEvent.put("USER_ID", TableInfo.Column("USER_ID", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsELogsStatusChangeEvent.put("STATUS", TableInfo.Column("STATUS", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsELogsStatusChangeEvent.put("RECEIVED_AT", TableInfo.Column("RECEIVED_AT", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsELogsStatusChangeEvent.put("BB_STATUS", TableInfo.Column("BB_STATUS", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsELogsStatusChangeEvent.put("ECM_STATUS", TableInfo.Column("ECM_STATUS", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsELogsStatusChangeEvent.put("ORG_ID", TableInfo.Column("ORG_ID", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsELogsStatusChangeEvent.put("EXPIRY_AT", TableInfo.Column("EXPIRY_AT", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysELogsStatusChangeEvent: HashSet<TableInfo.ForeignKey> = HashSet(0)
        val _indicesELogsStatusChangeEvent: HashSet<TableInfo.Index> = HashSet(0)
        val _infoELogsStatusChangeEvent: TableInfo = TableInfo("ELogsStatusChangeEvent",
            _columnsELogsStatusChangeEvent, _foreignKeysELogsStatusChangeEvent,
            _indicesELogsStatusChangeEvent)
        val _existingELogsStatusChangeEvent: TableInfo = TableInfo.read(db,
            "ELogsStatusChangeEvent")
        if (!_infoELogsStatusChangeEvent.equals(_existingELogsStatusChangeEvent)) {
          return RoomOpenHelper.ValidationResult(false,
              "ELogsStatusChangeEvent(com.evvivan.eld.lib.db.entity.ELogsStatusChangeEvent).\n Expected:\n" +
              _infoELogsStatusChangeEvent + "\n Found:\n" + _existingELogsStatusChangeEvent)
        }
        // RoadsideInspectionEvent shares the violation table's first five columns but ends with a
        // NOT NULL INTEGER INSPECTION_STATUS instead of a nullable TEXT EVENT_TYPE.
        val _columnsRoadsideInspectionEvent: HashMap<String, TableInfo.Column> = HashMap(6)
        _columnsRoadsideInspectionEvent.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRoadsideInspectionEvent.put("ISE_USER_ID", TableInfo.Column("ISE_USER_ID", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRoadsideInspectionEvent.put("IMEI", TableInfo.Column("IMEI", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRoadsideInspectionEvent.put("ORG_ID", TableInfo.Column("ORG_ID", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRoadsideInspectionEvent.put("EVENT_TIME", TableInfo.Column("EVENT_TIME", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRoadsideInspectionEvent.put("INSPECTION_STATUS",
            TableInfo.Column("INSPECTION_STATUS", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysRoadsideInspectionEvent: HashSet<TableInfo.ForeignKey> = HashSet(0)
        val _indicesRoadsideInspectionEvent: HashSet<TableInfo.Index> = HashSet(0)
        val _infoRoadsideInspectionEvent: TableInfo = TableInfo("RoadsideInspectionEvent",
            _columnsRoadsideInspectionEvent, _foreignKeysRoadsideInspectionEvent,
            _indicesRoadsideInspectionEvent)
        val _existingRoadsideInspectionEvent: TableInfo = TableInfo.read(db,
            "RoadsideInspectionEvent")
        if (!_infoRoadsideInspectionEvent.equals(_existingRoadsideInspectionEvent)) {
          return RoomOpenHelper.ValidationResult(false,
              "RoadsideInspectionEvent(com.evvivan.eld.lib.db.entity.RoadsideInspectionEvent).\n Expected:\n" +
              _infoRoadsideInspectionEvent + "\n Found:\n" + _existingRoadsideInspectionEvent)
        }
        return RoomOpenHelper.ValidationResult(true, null)
      }
    }, "5b8d3f67f5cc65b2635557dd056f8ff3", "5b8d3f67f5cc65b2635557dd056f8ff3")
    // The helper configuration takes the context and file name from the Room config, with
    // RoomOpenHelper as its callback, so every create, upgrade and open goes through the delegate
    // above.
    val _sqliteConfig: SupportSQLiteOpenHelper.Configuration =
        SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build()
    // The !! throws NullPointerException if the configuration carries no helper factory.
    return config.sqliteOpenHelperFactory!!.create(_sqliteConfig)
  }

  /**
   * No shadow tables or views are mapped, so observers can register only against these four table
   * names; a table added to createAllTables must also be listed here to get change notifications.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: HashMap<String, String> = HashMap(0)
    val _viewTables: HashMap<String, Set<String>> = HashMap(0)
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "ELogsPairEvent",
        "ELogsViolationEvent", "ELogsStatusChangeEvent", "RoadsideInspectionEvent")
  }

  /**
   * Deletes every row of the four tables in one transaction, then checkpoints and compacts the
   * file. assertNotMainThread throws when called on the main thread unless the configuration
   * allows main-thread queries.
   */
  public override fun clearAllTables() {
    super.assertNotMainThread()
    val _db: SupportSQLiteDatabase = super.openHelper.writableDatabase
    try {
      super.beginTransaction()
      // DELETE keeps the tables and their AUTOINCREMENT counters in sqlite_sequence, so new ids
      // continue above the highest id ever used rather than restarting at 1.
      _db.execSQL("DELETE FROM `ELogsPairEvent`")
      _db.execSQL("DELETE FROM `ELogsViolationEvent`")
      _db.execSQL("DELETE FROM `ELogsStatusChangeEvent`")
      _db.execSQL("DELETE FROM `RoadsideInspectionEvent`")
      super.setTransactionSuccessful()
    } finally {
      // The finally block ends the transaction even if a delete threw; without
      // setTransactionSuccessful having run, the deletes roll back.
      super.endTransaction()
      // A FULL checkpoint moves write-ahead log content into the main file; the cursor is closed
      // at once because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close()
      // SQLite refuses VACUUM inside a transaction, so when the caller already held an outer
      // transaction, endTransaction leaves it active and the compaction is skipped.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM")
      }
    }
  }

  /**
   * No automatic migrations are defined, so the list is empty for any spec map.
   */
  public override fun getAutoMigrations(autoMigrationSpecs: Map<Class<out AutoMigrationSpec>,
      AutoMigrationSpec>): List<Migration> {
    return Arrays.asList(*arrayOf<Migration>())
  }

  /**
   * Maps each DAO interface to the converter classes its implementation declares; EldEventDao is
   * keyed to ViolationEventDaoImpl's list, matching the lazy field above.
   */
  public override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> {
    val _typeConvertersMap: HashMap<Class<*>, List<Class<*>>> = HashMap()
    _typeConvertersMap.put(PairEventDao::class.java, PairEventDaoImpl.getRequiredConverters())
    _typeConvertersMap.put(StatusChangeEventDao::class.java,
        StatusChangeEventDaoImpl.getRequiredConverters())
    _typeConvertersMap.put(EldEventDao::class.java, ViolationEventDaoImpl.getRequiredConverters())
    _typeConvertersMap.put(RoadsideInspectionEventDao::class.java,
        RoadsideInspectionEventDaoImpl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * With no automatic migrations, no spec classes are required.
   */
  public override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> {
    return HashSet()
  }

  /**
   * Each accessor returns the lazily built instance, so repeated calls on one database return the
   * same DAO.
   */
  public override fun pairEventDao(): PairEventDao = _pairEventDao.value

  public override fun statusChangeEventDao(): StatusChangeEventDao = _statusChangeEventDao.value

  public override fun eldEventDao(): EldEventDao = _eldEventDao.value

  public override fun auxiliaryDao(): RoadsideInspectionEventDao = _auxiliaryDao.value
}
