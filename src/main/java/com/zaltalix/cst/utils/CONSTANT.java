/*
 * Holds shared constants; LoadType tells a list page which kind of load is under way.
 */
package com.zaltalix.cst.utils;

public class CONSTANT {

    /**
     * How a list page is being loaded: the first load, a pull-to-refresh or the next page.
     */
    public enum LoadType {
        load_first, load_refresh, load_more
    }
}
