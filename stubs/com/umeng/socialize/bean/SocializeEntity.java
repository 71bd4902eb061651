/*
 * Stand-in for Umeng's com.umeng.socialize.bean.SocializeEntity: the share service a completed
 * share came from, named by its descriptor.
 */
package com.umeng.socialize.bean;

public class SocializeEntity {

    public final String mDescriptor;

    public SocializeEntity(String descriptor) {
        mDescriptor = descriptor;
    }
}
