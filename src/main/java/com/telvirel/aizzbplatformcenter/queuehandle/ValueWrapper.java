/*
 * Mutable generic holder with a plain getter and setter and no synchronization; the value is null
 * until the first publish sets it.
 */
package com.telvirel.aizzbplatformcenter.queuehandle;

/**
 * Ring buffer slot holding one published value; slots are reused, so the value is overwritten on
 * every publish.
 */
public class ValueWrapper<T> {

    private T value;

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }
}
