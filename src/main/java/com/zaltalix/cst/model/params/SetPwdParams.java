/*
 * Wraps a SetPwdUser; the constructor and setUser both replace the held reference.
 */
package com.zaltalix.cst.model.params;

public class SetPwdParams extends BaseParams {

    private SetPwdUser user;

    public SetPwdParams(SetPwdUser user) {
        this.user = user;
    }

    public SetPwdUser getUser() {
        return user;
    }

    public void setUser(SetPwdUser user) {
        this.user = user;
    }
}
