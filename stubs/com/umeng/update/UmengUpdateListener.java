/*
 * Stand-in for Umeng's com.umeng.update.UmengUpdateListener: receives the update check's status
 * (0 update, 1 none, 2 no wifi, 3 timeout) and the update found, if any.
 */
package com.umeng.update;

public interface UmengUpdateListener {
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
