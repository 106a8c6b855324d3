/*
 * Declares a MediatorLiveData of nullable values with no members of its own.
 */
package com.solnonia.vtlib.room.dao

import androidx.lifecycle.MediatorLiveData

class AllDvirLiveData: MediatorLiveData<Any?>()
