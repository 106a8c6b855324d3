package com.solnonia.vtlib.room.dao

/**
 * One row of `PRAGMA table_info`: the column's name and declared type.
 */
class ModelTableInfo {
    var name: String = ""
    var type: String = ""
}
