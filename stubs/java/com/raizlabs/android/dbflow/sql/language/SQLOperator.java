/*
 * Stand-in for DBFlow's SQLOperator (DBFlow is served by no registry): a WHERE condition that
 * writes its SQL with '?' placeholders and collects the matching bind arguments.
 */
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public interface SQLOperator {
    void appendConditionToQuery(StringBuilder sql, List<String> args);
}
