/*
 * Annotation carrying a table name, kept at runtime so reflection can read it.
 */
package com.solnonia.vtlib.room;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface DaoTable {
    String tableName();
}
