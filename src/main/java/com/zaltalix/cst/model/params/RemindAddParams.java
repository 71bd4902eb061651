/*
 * Carries one Remind over BaseParamsUserNoStartLimit; remind is null until setRemind runs.
 */
package com.zaltalix.cst.model.params;

import com.zaltalix.cst.model.database.Remind;

public class RemindAddParams extends BaseParamsUserNoStartLimit {

    private Remind remind;

    public Remind getRemind() {
        return remind;
    }

    public void setRemind(Remind remind) {
        this.remind = remind;
    }
}
