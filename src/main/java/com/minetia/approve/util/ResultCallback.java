package com.minetia.approve.util;

/**
 * Callback for a request: onFailure when it fails or returns nothing, onSuccess with the parsed result.
 */
public interface ResultCallback<T> {
    void onFailure();

    void onSuccess(T result);
}
