package com.lanretec.salesanddistribution.utils;

import android.os.Binder;

/**
 * Carries any object through a Bundle's binder extra within the same process.
 */
public class ObjectWrapperForBinder extends Binder {

    private final Object mData;

    public ObjectWrapperForBinder(Object data) {
        mData = data;
    }

    public Object getData() {
        return mData;
    }
}
