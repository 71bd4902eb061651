/*
 * Stand-in for Umeng's com.umeng.socialize.weixin.media.WeiXinShareContent: what a WeChat share
 * sends.
 */
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class WeiXinShareContent extends BaseShareContent {
}
