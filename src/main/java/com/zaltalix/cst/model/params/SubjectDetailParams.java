/*
 * Holds one csId alongside the fields inherited from BaseParamsUserNo.
 */
package com.zaltalix.cst.model.params;

public class SubjectDetailParams extends BaseParamsUserNo {

    private int csId;

    public SubjectDetailParams(int csId) {
        this.csId = csId;
    }

}
