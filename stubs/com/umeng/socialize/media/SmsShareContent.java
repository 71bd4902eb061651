/*
 * Stand-in for Umeng's com.umeng.socialize.media.SmsShareContent: what an SMS share sends.
 */
package com.umeng.socialize.media;

public class SmsShareContent extends BaseShareContent {
}
