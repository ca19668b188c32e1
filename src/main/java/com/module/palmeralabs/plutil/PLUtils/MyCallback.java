/*
 * Callback hooks taking no value, an Integer, or a String.
 */
package com.module.palmeralabs.plutil.PLUtils;

public interface MyCallback {
    public void callbackCall();
    public void callbackCallInt(Integer i);
    public void callbackCallString(String s);
}
