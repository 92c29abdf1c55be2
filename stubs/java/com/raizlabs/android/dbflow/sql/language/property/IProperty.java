/*
 * Stand-in for DBFlow's IProperty (DBFlow is served by no registry): a column usable in a SELECT
 * list or ORDER BY.
 */
package com.raizlabs.android.dbflow.sql.language.property;

public interface IProperty {
    /** The quoted column name, e.g. "`id`". */
    String getQuery();
}
