package com.minetia.approve.util;

/**
 * View side of a contract: receives its presenter, then is told when the presenter's data is loaded.
 */
public interface TypedCallback<T> {
    void setPresenter(T presenter);

    void onDataLoaded();
}
