/*
 * Holds a list of CommMap directly, with no Data wrapper, unlike the other list responses.
 */
package com.zaltalix.cst.model.response;

import java.util.List;

public class CommListResponse extends BaseResponse {

    private List<CommMap> list;

    public List<CommMap> getList() {
        return list;
    }

}
