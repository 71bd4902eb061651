/*
 * Stand-in for Umeng's com.umeng.socialize.weixin.media.CircleShareContent: what a WeChat
 * moments share sends.
 */
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class CircleShareContent extends BaseShareContent {
}
