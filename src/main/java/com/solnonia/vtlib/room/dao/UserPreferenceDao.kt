package com.solnonia.vtlib.room.dao

import androidx.room.Dao
import androidx.room.Query
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.PrefType
import com.solnonia.vtlib.model.impl.UserPreference
import com.solnonia.vtlib.room.AppDatabase

@Dao
abstract class UserPreferenceDao(db: AppDatabase, typeParameterClass: Class<*> = UserPreference::class.java, dbVersion: Int = 0) :
    AbstractModelDao<UserPreference>(db, typeParameterClass, dbVersion) {

    @Query("select * from user_preference where userServerId = :userServerId and `key` = :key limit 1")
    abstract fun get(userServerId: Long, key: String): UserPreference?

    // Updates the stored value of an existing preference; returns the number of changed rows
    @Query("update user_preference set stringVal = :value, prefType = :prefType where userServerId = :userServerId and `key` = :key")
    abstract fun update(value: String?, prefType: PrefType, userServerId: Long, key: String): Int

    // Sets the rest state and change date of an existing preference; returns the number of changed rows
    @Query("update user_preference set restState = :restState, lastChangedDate = :lastChangedDate where userServerId = :userServerId and `key` = :key")
    abstract fun updateRestState(restState: RestState, lastChangedDate: RDateTime, userServerId: Long, key: String): Int

    fun set(userServerId: Long, key: String, prefType: PrefType, value: String?): Boolean {
        val existing = get(userServerId, key)

        // Returns false without writing when the stored type and value already match; a missing
        // row never matches, so it always goes on to insert.
        if (existing?.prefType == prefType && existing.stringVal == value) return false

        val pref = UserPreference().apply {
                this.userServerId = userServerId
                this.key = key
                this.prefType = prefType
                this.stringVal = value.orEmpty()
                this.restState = RestState.DIRTY
                this.lastChangedDate = RDateTime.EPOCH
            }

            if (existing == null) {
                // A result of -1 means the insert failed.
                if (insert(pref) != -1L) return true
            } else {
                // stringVal and prefType are written first, then the built pref's DIRTY
                // state and epoch date.
                if (update(value, prefType, userServerId, key) > 0) {
                    updateRestState(pref.restState, pref.lastChangedDate, userServerId, key)
                    return true
                }
            }
            return false
        }
}
