/*
 * Stand-in for Umeng's com.umeng.socialize.sso.SmsHandler, the SMS share platform.
 */
package com.umeng.socialize.sso;

public class SmsHandler extends UMSsoHandler {
}
