package com.minetia.artivleactivity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tellevan.entity.Entity;
import com.tellevan.fragment.DataListFragment;

import java.util.List;

/**
 * 列表的显示部分：每一行怎么画、点击一行做什么，以及把行交给ListView的适配器。
 */
public abstract class ArticleListContract<T extends Entity> extends DataListFragment<T> {

	/**
	 * 填充一行的视图
	 */
	public abstract View getListItemview(View convertView, T item, int position);

	/**
	 * 适配器取到的行是Object，这里转成T再画
	 */
	@SuppressWarnings("unchecked")
	public View getListItemview(View convertView, Object item, int position) {
		return getListItemview(convertView, (T) item, position);
	}

	/**
	 * 点击一行，position是ListView中的位置（包括表头）
	 */
	public abstract boolean dealClick(T item, int position);

	/**
	 * 列表适配器，行视图由getListItemview提供
	 */
	public class ListAdapter extends BaseAdapter {

		public List items;
		/**
		 * 创建时的分类（mParttype）
		 */
		public String type;

		public ListAdapter(List items, String type) {
			this.items = items;
			this.type = type;
		}

		/**
		 * 追加一页数据
		 */
		@SuppressWarnings("unchecked")
		public void addData(List data) {
			if (data != null && data != items) {
				items.addAll(data);
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return items == null ? 0 : items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return getListItemview(convertView, items.get(position), position);
		}
	}
}
