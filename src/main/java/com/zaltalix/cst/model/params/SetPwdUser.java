/*
 * Holds mobile, password and validateNo, fixed at construction and exposed read-only.
 */
package com.zaltalix.cst.model.params;

public class SetPwdUser {

    private String mobile;

    private String password;

    private String validateNo;

    /**
     * Order is mobile, password, validateNo, unlike the password-first order of RegisterLawerUser;
     * all three are Strings, so a swap compiles silently.
     */
    public SetPwdUser(String mobile, String password, String validateNo) {
        this.mobile = mobile;
        this.password = password;
        this.validateNo = validateNo;
    }

    public String getValidateNo() {
        return validateNo;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPassword() {
        return password;
    }

}
