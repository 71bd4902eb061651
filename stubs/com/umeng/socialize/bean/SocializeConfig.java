/*
 * Stand-in for Umeng's com.umeng.socialize.bean.SocializeConfig. The stand-in share panel is
 * Android's chooser, which offers every app that takes text, so the platform list changes nothing.
 */
package com.umeng.socialize.bean;

public class SocializeConfig {

    /**
     * Empty body; Umeng's setPlatforms picks which platforms its share panel lists, and in what
     * order.
     */
    public void setPlatforms(SHARE_MEDIA... platforms) {
    }
}
