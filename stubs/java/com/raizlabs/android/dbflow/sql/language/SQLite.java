/*
 * Stand-in for DBFlow's SQLite entry point (DBFlow is served by no registry): starts the
 * SELECT COUNT query the generated adapters use in exists().
 */
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

public class SQLite {
    /** SELECT COUNT(*) (or COUNT(columns)); use with hasData(...). */
    public static Select selectCountOf(IProperty... properties) {
        return new Select(true, properties);
    }
}
