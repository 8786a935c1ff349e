/*
 * Plain holder that pairs a real-name verification result value with an isCallback flag; the
 * constructor sets both and the setters can change them.
 */
package com.beltera.dgzh5.entity;

/**
 * 描述：实名认证
 */
public class Certification {
    private boolean isCallback;
    private boolean value;

    public boolean isCallback() {
        return isCallback;
    }

    public void setCallback(boolean callback) {
        isCallback = callback;
    }

    public boolean isValue() {
        return value;
    }

    public void setValue(boolean value) {
        this.value = value;
    }

    public Certification(boolean isCallback, boolean value) {
        this.isCallback = isCallback;
        this.value = value;
    }
}
