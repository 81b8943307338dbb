package com.minetia.approve.util;

/**
 * Same shape as ResultCallback: onStart, then onSuccess with the typed result.
 */
public interface TypedCallback<T> {
    void onStart();

    void onSuccess(T result);
}
