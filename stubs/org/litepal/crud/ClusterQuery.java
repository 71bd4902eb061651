/*
 * Stand-in for LitePal's org.litepal.crud.ClusterQuery: the query that DataSupport.where(...)
 * starts, run on the model's table by DataSupport.
 */
package org.litepal.crud;

import java.util.List;

/**
 * Unlike LitePal's, it offers no order, limit or count.
 */
public class ClusterQuery {

    private final String[] mConditions;

    ClusterQuery(String[] conditions) {
        mConditions = conditions;
    }

    /** The models whose rows match the conditions, in row order. */
    public <T> List<T> find(Class<T> modelClass) {
        return DataSupport.query(modelClass, mConditions);
    }
}
