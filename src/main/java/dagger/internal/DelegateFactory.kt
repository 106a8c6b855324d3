/*
 * Supplies objects for dependency injection through one switch in get(): classId picks a branch,
 * and most branches ask the wrapped delegate Provider for an upstream object and derive the result
 * from it. Branch 6 opens the process-wide Room database from a Context, and branches such as 1–5
 * and 7–15 pull a DAO out of that database. Other branches build a handler, an interceptor or a
 * request wrapper, or read a session field. An instance made with the no-argument constructor has
 * no delegate until setDelegate() supplies one, so that call must come before the first get().
 */
package dagger.internal

import android.content.Context
import android.os.Handler
import android.os.HandlerThread

import androidx.room.Room

import coil.util._Collections

import com.solnonia.vtlib.api.DriverDailyDocumentDtoApiRequest
import com.solnonia.vtlib.api.DriverDailyDocumentWithMediaApiRequest
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.room.AppDatabase
import com.solnonia.vtlib.room.`AppDatabase$Companion$getDatabase$1$instance$1`

import okhttp3.internal.http.BridgeInterceptor

// One class serves several bindings; classId selects which one get() provides.
class DelegateFactory : Provider<Any?> {
    /**
     * Fixed at construction. Values 0 to 21 each have their own branch in get(), and any other
     * value falls through to the final else branch.
     */
    val classId: Int
    /**
     * Stays null only for an instance built with the no-argument constructor, until setDelegate()
     * fills it in.
     */
    var delegate: Provider<*>? = null

    /**
     * Used for mode 0, which forwards get() to a delegate that setDelegate() supplies later. That
     * lets a factory be handed out before the object it forwards to exists.
     */
    constructor() {
        classId = 0
    }

    /**
     * The given provider is the upstream source that the branch chosen by i reads from, for
     * example a Context provider for branch 6 or a database provider for the DAO branches.
     */
    constructor(provider: Provider<*>, i: Int) {
        classId = i
        delegate = provider
    }

    /**
     * Nothing is cached here. Every call asks the delegate again and, in the handler and request
     * branches, builds a new object each time.
     */
    override fun get(): Any? {
        return when (classId) {
            0 -> {
                // Checked explicitly so that calling get() before setDelegate() fails with
                // IllegalStateException. The other branches use !!, which throws
                // NullPointerException if the delegate is missing.
                val delegate = this.delegate ?: throw IllegalStateException()
                delegate.get()
            }
            1 -> {
                // The DAO branches share one pattern: cast the delegate's result to AppDatabase,
                // fetch one DAO and pass it to checkNotNullFromProvides before returning it. A
                // delegate that returns anything else fails with ClassCastException.
                val impl = (delegate!!.get() as AppDatabase).jobSiteDao()
                _Collections.checkNotNullFromProvides(impl)
                impl
            }
            2 -> {
                val dao = (delegate!!.get() as AppDatabase).loggedInUserDao()
                _Collections.checkNotNullFromProvides(dao)
                dao
            }
            3 -> {
                val dao = (delegate!!.get() as AppDatabase).requestDataMetricDao()
                _Collections.checkNotNullFromProvides(dao)
                dao
            }
            4 -> {
                val impl = (delegate!!.get() as AppDatabase).requestMetricDao()
                _Collections.checkNotNullFromProvides(impl)
                impl
            }
            5 -> {
                val impl = (delegate!!.get() as AppDatabase).resourceDocumentMediaDao()
                _Collections.checkNotNullFromProvides(impl)
                impl
            }
            6 -> {
                // Branch 6 produces the database itself. The DAO branches expect their delegate to
                // return what this branch returns.
                val context = delegate!!.get() as Context
                // Assigned on every call, before the instance check, so the most recent Context is
                // stored even when the database already exists.
                AppDatabase.appContext = context
                var database = AppDatabase.INSTANCE
                // Double-checked locking. The unlocked read skips the lock once INSTANCE is set,
                // and the re-read inside the lock keeps two racing threads from each building a
                // database.
                if (database == null) {
                    synchronized(AppDatabase.Companion) {
                        database = AppDatabase.INSTANCE
                        // Leaves only the synchronized block. The local database then holds the
                        // instance another thread built, and that instance is returned below.
                        if (database != null) return@synchronized
                        // Uses the stored appContext rather than the local variable. Both hold the
                        // same Context at this point, because of the assignment above.
                        val builder = Room.databaseBuilder(AppDatabase.appContext, AppDatabase::class.java, "vtlib.db")
                        // The migrations cover each step from version 59 to 112, one version at a
                        // time. Room chains them, so a stored database at version 70 is upgraded
                        // by 70_71, then 71_72, and so on in order.
                        builder.addMigrations(AppDatabase.MIGRATION_59_60)
                        builder.addMigrations(AppDatabase.MIGRATION_60_61)
                        builder.addMigrations(AppDatabase.MIGRATION_61_62)
                        builder.addMigrations(AppDatabase.MIGRATION_62_63)
                        builder.addMigrations(AppDatabase.MIGRATION_63_64)
                        builder.addMigrations(AppDatabase.MIGRATION_64_65)
                        builder.addMigrations(AppDatabase.MIGRATION_65_66)
                        builder.addMigrations(AppDatabase.MIGRATION_66_67)
                        builder.addMigrations(AppDatabase.MIGRATION_67_68)
                        builder.addMigrations(AppDatabase.MIGRATION_68_69)
                        builder.addMigrations(AppDatabase.MIGRATION_69_70)
                        builder.addMigrations(AppDatabase.MIGRATION_70_71)
                        builder.addMigrations(AppDatabase.MIGRATION_71_72)
                        builder.addMigrations(AppDatabase.MIGRATION_72_73)
                        builder.addMigrations(AppDatabase.MIGRATION_73_74)
                        builder.addMigrations(AppDatabase.MIGRATION_74_75)
                        builder.addMigrations(AppDatabase.MIGRATION_75_76)
                        builder.addMigrations(AppDatabase.MIGRATION_76_77)
                        builder.addMigrations(AppDatabase.MIGRATION_77_78)
                        builder.addMigrations(AppDatabase.MIGRATION_78_79)
                        builder.addMigrations(AppDatabase.MIGRATION_79_80)
                        builder.addMigrations(AppDatabase.MIGRATION_80_81)
                        builder.addMigrations(AppDatabase.MIGRATION_81_82)
                        builder.addMigrations(AppDatabase.MIGRATION_82_83)
                        builder.addMigrations(AppDatabase.MIGRATION_83_84)
                        builder.addMigrations(AppDatabase.MIGRATION_84_85)
                        builder.addMigrations(AppDatabase.MIGRATION_85_86)
                        builder.addMigrations(AppDatabase.MIGRATION_86_87)
                        builder.addMigrations(AppDatabase.MIGRATION_87_88)
                        builder.addMigrations(AppDatabase.MIGRATION_88_89)
                        builder.addMigrations(AppDatabase.MIGRATION_89_90)
                        builder.addMigrations(AppDatabase.MIGRATION_90_91)
                        builder.addMigrations(AppDatabase.MIGRATION_91_92)
                        builder.addMigrations(AppDatabase.MIGRATION_92_93)
                        builder.addMigrations(AppDatabase.MIGRATION_93_94)
                        builder.addMigrations(AppDatabase.MIGRATION_94_95)
                        builder.addMigrations(AppDatabase.MIGRATION_95_96)
                        builder.addMigrations(AppDatabase.MIGRATION_96_97)
                        builder.addMigrations(AppDatabase.MIGRATION_97_98)
                        builder.addMigrations(AppDatabase.MIGRATION_98_99)
                        builder.addMigrations(AppDatabase.MIGRATION_99_100)
                        builder.addMigrations(AppDatabase.MIGRATION_100_101)
                        builder.addMigrations(AppDatabase.MIGRATION_101_102)
                        builder.addMigrations(AppDatabase.MIGRATION_102_103)
                        builder.addMigrations(AppDatabase.MIGRATION_103_104)
                        builder.addMigrations(AppDatabase.MIGRATION_104_105)
                        builder.addMigrations(AppDatabase.MIGRATION_105_106)
                        builder.addMigrations(AppDatabase.MIGRATION_106_107)
                        builder.addMigrations(AppDatabase.MIGRATION_107_108)
                        builder.addMigrations(AppDatabase.Migration_108_109)
                        builder.addMigrations(AppDatabase.MIGRATION_109_110)
                        builder.addMigrations(AppDatabase.MIGRATION_110_111)
                        builder.addMigrations(AppDatabase.MIGRATION_111_112)
                        // Without this, Room rejects queries run on the main thread. Here any
                        // thread may query.
                        builder.allowMainThreadQueries()
                        // Registers the companion's callback before build(), so it is attached to
                        // the database from the start.
                        builder.addCallback(`AppDatabase$Companion$getDatabase$1$instance$1`())
                        val built = builder.build()
                        database = built
                        // Written inside the lock, so later callers on the fast path see the
                        // finished instance.
                        AppDatabase.INSTANCE = built
                    }
                }
                database
            }
            7 -> {
                val impl = (delegate!!.get() as AppDatabase).terminalDao()
                _Collections.checkNotNullFromProvides(impl)
                impl
            }
            8 -> {
                val dao = (delegate!!.get() as AppDatabase).userDao()
                _Collections.checkNotNullFromProvides(dao)
                dao
            }
            9 -> {
                val dao = (delegate!!.get() as AppDatabase).userPreferenceDao()
                _Collections.checkNotNullFromProvides(dao)
                dao
            }
            10 -> {
                val dao = (delegate!!.get() as AppDatabase).vbusDataDao()
                _Collections.checkNotNullFromProvides(dao)
                dao
            }
            11 -> {
                val dao = (delegate!!.get() as AppDatabase).webPageCacheInfoDao()
                _Collections.checkNotNullFromProvides(dao)
                dao
            }
            12 -> {
                val impl = (delegate!!.get() as AppDatabase).workOrderCheckDao()
                _Collections.checkNotNullFromProvides(impl)
                impl
            }
            13 -> {
                val impl = (delegate!!.get() as AppDatabase).workOrderDao()
                _Collections.checkNotNullFromProvides(impl)
                impl
            }
            14 -> {
                val impl = (delegate!!.get() as AppDatabase).workOrderMediaDao()
                _Collections.checkNotNullFromProvides(impl)
                impl
            }
            15 -> {
                val dao = (delegate!!.get() as AppDatabase).assetStatusDao()
                _Collections.checkNotNullFromProvides(dao)
                dao
            }
            // Wraps the AccountGeneral that the delegate supplies in a new interceptor on each
            // call.
            16 -> BridgeInterceptor(
                delegate!!.get() as AccountGeneral
            )
            17 -> DriverDailyDocumentWithMediaApiRequest(
                delegate!!.get() as DriverDailyDocumentDtoApiRequest
            )
            // The HandlerThread must already be started, because its looper exists only once the
            // thread runs. Branches 18 and 20 build the same kind of handler, each from its own
            // delegate.
            18 -> Handler(
                (delegate!!.get() as HandlerThread).looper
            )
            // The final else branch returns this same field, so every unknown classId behaves like
            // 19.
            19 -> (delegate!!.get() as ApplicationState).backgroundSession
            20 -> Handler(
                (delegate!!.get() as HandlerThread).looper
            )
            // Reads the preferences from the session the delegate returns on each call, then
            // passes them to checkNotNullFromProvides like the DAO branches.
            21 -> {
                val userPrefs = (delegate!!.get() as UserSession).userPrefs
                _Collections.checkNotNullFromProvides(userPrefs)
                userPrefs
            }
            else -> (delegate!!.get() as ApplicationState).backgroundSession
        }
    }

    companion object {
        /**
         * Exposed as a static method for Java callers. It completes the two-step setup of a mode-0
         * factory.
         */
        @JvmStatic
        fun setDelegate(factory: DelegateFactory, delegate: Provider<*>) {
            // A delegate can be assigned only once. A second call throws, even with the same
            // provider.
            if (factory.delegate != null) throw IllegalStateException()
            factory.delegate = delegate
        }
    }
}
