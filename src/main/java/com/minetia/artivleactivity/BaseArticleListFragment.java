package com.minetia.artivleactivity;

import com.tellevan.entity.Entity;

/**
 * 文章类列表的基类：分页、刷新、加载更多都由BaseListFragment完成。
 */
public abstract class BaseArticleListFragment<T extends Entity> extends BaseListFragment<T> {

}
