package com.zaltalix.cst.model.params;

/**
 * The address edit request; it carries only the base fields and the user number.
 */
public class AddressUpdateParams extends BaseParamsUserNo {
}
