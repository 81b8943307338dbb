/*
 * Groups two interfaces: Presenter is a TypedCallback typed to View2, and View2 extends DataSource
 * with list loading and summary operations.
 */
package com.minetia.approve.todolist;

import com.minetia.approve.util.DataSource;
import com.minetia.approve.util.TypedCallback;
import com.tellevan.entity.Data;

public class TodoListContract {
    /**
     * Adds no methods beyond those of TypedCallback.
     */
    public interface Presenter extends TypedCallback<View2> {
    }

    public interface View2 extends DataSource {
        void loadList(int pageNumber, int bizStatus, String bizType, String startTime, String endTime, String remark);

        void loadSummary(String startTime, String endTime);

        Data getSummaryData();
    }

}
