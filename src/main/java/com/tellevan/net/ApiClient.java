/*
 * Provides API calls on top of HttpUtil, inheriting its static post and get. Favorites come from a
 * local database table instead of the network.
 */
package com.tellevan.net;

import com.tellevan.dao.DatabaseManager;
import com.tellevan.dao.HttpUtil;
import com.tellevan.entity.Data;
import com.tellevan.entity.Listitem;

/**
 * 接口请求: post 即 HttpUtil.post; 收藏数据从本地表 listitemfa 读取.
 */
public class ApiClient extends HttpUtil {

    /**
     * 读取一页收藏(show_type 为收藏类型)
     */
    public static Data getFavoriteData(String type, int page, int length) {
        Data data = new Data();
        // The type is bound as the only selection argument, and page and length pass straight to
        // DatabaseManager.query.
        data.list = DatabaseManager.getInstance().query("listitemfa", Listitem.class,
                "show_type=?", new String[] { type }, page, length);
        return data;
    }
}
