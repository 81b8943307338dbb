/*
 * A source that hands out its current Data and can be told to reload it.
 */
package com.minetia.approve.util;

import com.tellevan.entity.Data;

public interface DataSource {
    Data getData();
    void refresh();
}
