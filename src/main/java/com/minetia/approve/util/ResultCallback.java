package com.minetia.approve.util;

/**
 * Callback for a request: onStart before it runs, onSuccess with the parsed result.
 */
public interface ResultCallback<T> {
    void onStart();

    void onSuccess(T result);
}
