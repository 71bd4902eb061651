/*
 * Stand-in for Umeng's com.umeng.socialize.sso.EmailHandler, the mail share platform.
 */
package com.umeng.socialize.sso;

public class EmailHandler extends UMSsoHandler {
}
