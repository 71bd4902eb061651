/*
 * Adds nothing, so it carries only what BaseParamsUserNo provides.
 */
package com.zaltalix.cst.model.params;

public class UploadImageParams extends BaseParamsUserNo {
}
