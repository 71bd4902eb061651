/*
 * Carries lists of CommCond filters and CommOrders orderings next to the paging fields of its
 * base.
 */
package com.zaltalix.cst.model.params;

import java.util.List;

public class RemindListParams extends BaseParamsUserNoStartLimit {

    /**
     * Stays null until setConds; the setters keep the caller's list reference, so later edits to
     * that list show here.
     */
    private List<CommCond> conds;

    private List<CommOrders> orders;

    public List<CommCond> getConds() {
        return conds;
    }

    public void setConds(List<CommCond> conds) {
        this.conds = conds;
    }

    public List<CommOrders> getOrders() {
        return orders;
    }

    public void setOrders(List<CommOrders> orders) {
        this.orders = orders;
    }
}
