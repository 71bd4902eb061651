package com.zaltalix.cst.model.params;

/**
 * The dependent-data request; it carries only the base fields.
 */
public class DependLisParams extends BaseParams {
}
