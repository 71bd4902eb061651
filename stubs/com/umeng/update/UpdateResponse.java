/*
 * Stand-in for Umeng's com.umeng.update.UpdateResponse, the update found by a check. The
 * stand-in agent never finds one.
 */
package com.umeng.update;

public class UpdateResponse {
}
