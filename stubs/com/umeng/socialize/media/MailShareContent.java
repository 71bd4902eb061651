/*
 * Stand-in for Umeng's com.umeng.socialize.media.MailShareContent: what a mail share sends.
 */
package com.umeng.socialize.media;

public class MailShareContent extends BaseShareContent {
}
