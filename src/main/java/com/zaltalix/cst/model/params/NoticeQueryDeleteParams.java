/*
 * Pairs a notice number with the current user number.
 */
package com.zaltalix.cst.model.params;

import com.zaltalix.cst.CstApplication;

public class NoticeQueryDeleteParams extends BaseParams {

    /**
     * Read from the application singleton when the object is built, before the constructor body
     * runs; later changes are not picked up.
     */
    private String userNo = CstApplication.getInstance().getUserNo();

    private int noticeNo;

    public NoticeQueryDeleteParams(int noticeNo) {
        this.noticeNo = noticeNo;
    }

}
