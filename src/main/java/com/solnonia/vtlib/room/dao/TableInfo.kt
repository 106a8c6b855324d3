/*
 * Holds the text of result column 0 for each row that getTableInfo reads.
 */
package com.solnonia.vtlib.room.dao

data class TableInfo(val columnName: String)
