package com.obdevel.api.models;

/**
 * Only status and error text are used here; getData always returns null.
 */
public class SimpleResponse extends BaseResponseAbastract {

    @Override
    protected BaseResponseAbastract.Data getDataT() {
        return null;
    }
}
