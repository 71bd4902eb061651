/*
 * Same shape as RemindAddParams: one Remind, null until setRemind, over
 * BaseParamsUserNoStartLimit.
 */
package com.zaltalix.cst.model.params;

import com.zaltalix.cst.model.database.Remind;

public class RemindParams extends BaseParamsUserNoStartLimit {

    private Remind remind;

    public Remind getRemind() {
        return remind;
    }

    public void setRemind(Remind remind) {
        this.remind = remind;
    }
}
