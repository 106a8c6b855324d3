/*
 * Stores one user's preferences in a database through the DAO, keyed by userServerId and key, with
 * each value saved as a string plus a type tag. A read returns the stored value only when its tag
 * matches the requested type. Each put notifies registered listeners synchronously on the caller's
 * thread, while a reinitialization notice is posted to the main thread.
 */
package com.solnonia.vtlib.preferences

import android.os.Handler
import android.os.Looper

import androidx.preference.PreferenceDataStore

import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.OnUserPreferenceChangeListener
import com.solnonia.vtlib.model.impl.PrefType
import com.solnonia.vtlib.room.dao.UserPreferenceDao

import java.util.concurrent.CopyOnWriteArraySet

class UserPreferenceDataStore(val userServerId: Long, private val userPreferenceDao: UserPreferenceDao) : PreferenceDataStore() {
    /**
     * The copy-on-write set ignores duplicate registrations, and each loop iterates over a
     * snapshot, so a listener can unregister while it is being notified.
     */
    private val prefChangeListeners = CopyOnWriteArraySet<OnUserPreferenceChangeListener>()

    private fun onUserPreferenceChanged(key: String) {
        prefChangeListeners.forEach { it.onUserPreferenceChanged(key) }
    }

    override fun getBoolean(key: String, defValue: Boolean): Boolean {
        val prefValue = userPreferenceDao.get(userServerId, key)
        // A missing row or a different type returns defValue; for example, a key saved with putInt
        // and read with getBoolean returns defValue.
        return if (prefValue?.prefType == PrefType.BOOL_PREF) prefValue.getBoolVal() else defValue
    }

    override fun getInt(key: String, defValue: Int): Int {
        val prefValue = userPreferenceDao.get(userServerId, key)
        return if (prefValue?.prefType == PrefType.INT_PREF) prefValue.getIntVal() else defValue
    }

    fun getLastChangeDate(key: String): RDateTime? {
        // Returns null when the key has no row for this user.
        return userPreferenceDao.get(userServerId, key)?.lastChangedDate
    }

    override fun getLong(key: String, defValue: Long): Long {
        val prefValue = userPreferenceDao.get(userServerId, key)
        return if (prefValue?.prefType == PrefType.LONG_PREF) prefValue.longVal else defValue
    }

    override fun getString(key: String, defValue: String?): String? {
        val prefValue = userPreferenceDao.get(userServerId, key)
        return if (prefValue?.prefType == PrefType.STRING_PREF) prefValue.stringVal else defValue
    }

    fun onUserPreferenceReinitialized() {
        // Posted rather than run directly, so listeners are called later on the main thread,
        // whatever thread calls this method.
        Handler(Looper.getMainLooper()).post {
            prefChangeListeners.forEach { it.onUserPreferenceReinitialized() }
        }
    }

    override fun putBoolean(key: String, value: Boolean) {
        userPreferenceDao.set(userServerId, key, PrefType.BOOL_PREF, value.toString())
        onUserPreferenceChanged(key)
    }

    override fun putInt(key: String, value: Int) {
        userPreferenceDao.set(userServerId, key, PrefType.INT_PREF, value.toString())
        onUserPreferenceChanged(key)
    }

    override fun putLong(key: String, value: Long) {
        userPreferenceDao.set(userServerId, key, PrefType.LONG_PREF, value.toString())
        onUserPreferenceChanged(key)
    }

    override fun putString(key: String, value: String?) {
        // A null value leaves any stored value unchanged and sends no notification.
        value?.let {
            userPreferenceDao.set(userServerId, key, PrefType.STRING_PREF, it)
            onUserPreferenceChanged(key)
        }
    }

    fun registerUserPreferenceChangeListener(userPrefChangeListener: OnUserPreferenceChangeListener) {
        prefChangeListeners.add(userPrefChangeListener)
    }

    fun unregisterUserPreferenceChangeListener(userPrefChangeListener: OnUserPreferenceChangeListener) {
        prefChangeListeners.remove(userPrefChangeListener)
    }
}
