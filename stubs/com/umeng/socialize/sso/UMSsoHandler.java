/*
 * Stand-in for Umeng's com.umeng.socialize.sso.UMSsoHandler, a share platform the app registers.
 * The stand-in share panel is Android's chooser, which needs no registration, so adding one to
 * the SDK changes nothing.
 */
package com.umeng.socialize.sso;

public abstract class UMSsoHandler {

    /**
     * Empty body; Umeng's addToSocialSDK registers the platform with its share panel.
     */
    public void addToSocialSDK() {
    }
}
