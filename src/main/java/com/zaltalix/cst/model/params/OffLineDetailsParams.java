/*
 * Holds one ocNo alongside the fields inherited from BaseParamsUserNo.
 */
package com.zaltalix.cst.model.params;

public class OffLineDetailsParams extends BaseParamsUserNo {

    private int ocNo;

    public OffLineDetailsParams(int ocNo) {
        this.ocNo = ocNo;
    }
}
