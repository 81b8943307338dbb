/*
 * Builds an object reflectively from a fully qualified class name using its no-argument
 * constructor, logging a warning and returning null on any failure instead of throwing.
 */
package org.android.agoo.proxy;

import android.content.Context;
import android.util.Log;

/**
 * 一个实例创建的代理
 * 
 *
 */
public class ProxyFactory {
    public static final <T> T createInstance(Context context, String className) {
        T retObject = null;

        try {
            // Passing null as the default makes every load or construction failure return null.
            retObject = createInstanceOrDefault(context, className, null);
        } catch (Throwable e) {
            Log.w("ProxyFactroy", "instance_update", e);
        }

        return retObject;
    }

    @SuppressWarnings({
        "unchecked", "rawtypes"
    })
    private static <T> T createInstanceOrDefault(Context context, String className, T
        defaultValue) {
        T returnValue = defaultValue;

        try {
            Log.v("ProxyFactroy", "getInstance[base] successfully");
            Class uriClass = Class.forName(className);
            // The cast is unchecked, so a type mismatch surfaces only where the caller uses the
            // result.
            returnValue = (T) uriClass.newInstance();
        } catch (Throwable e) {
            Log.w("ProxyFactroy", "instance_base", e);
        }

        return returnValue;
    }
}
