/*
 * Base for a paged list screen. It keeps the three query strings, the page position and the last
 * result, and leaves fetching to a subclass. A subclass must implement getDataFromNet and may
 * override getDataFromDB. parseJson turns the list endpoint's reply into Data holding Listitem
 * entries. mPage, mData and isloading are plain public fields for the paging code to read and
 * update.
 */
package com.tellevan.fragment;

import android.support.v4.app.Fragment;

import com.tellevan.entity.Data;
import com.tellevan.entity.Entity;
import com.tellevan.entity.Listitem;
import com.tellevan.exception.ServerException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分页数据列表的数据部分：列表类型、页码、每页条数、当前数据，以及取数据的方法。
 * The three type strings are set once by initType, usually from a static newInstance, before the
 * fragment is attached.
 */
public abstract class DataListFragment<T extends Entity> extends Fragment {

	/**
	 * 列表类型（查询条件），切换时用来丢弃旧类型的加载结果
	 */
	public String mOldtype = "";
	/**
	 * 分类，例如费用类别或同步任务的类型
	 */
	public String mParttype = "";
	/**
	 * 接口类型，或调用方传来的返回码
	 */
	public String mUrltype = "";

	/**
	 * Page number of the last load. Refresh starts again at page 1; a subclass that pages from 0
	 * sets it itself.
	 */
	public int mPage = 1;
	/**
	 * 每页条数
	 */
	public int mLength = 20;

	/**
	 * 最近一次加载的数据
	 */
	public Data mData;

	/**
	 * true while a page is loading, so scrolling does not start a second load.
	 */
	public boolean isloading = false;

	/**
	 * Stores the three strings as given, with no null check. A null here replaces the empty-string
	 * defaults.
	 */
	public void initType(String oldtype, String parttype, String urltype) {
		mOldtype = oldtype;
		mParttype = parttype;
		mUrltype = urltype;
	}

	/**
	 * 从服务器（或子类选定的来源）取一页数据；没有数据时可返回null
	 */
	public abstract Data getDataFromNet(String urltype, String oldtype, int page, int length,
			boolean isRefresh, String parttype) throws Exception;

	/**
	 * 从本地缓存取一页数据，默认没有本地缓存
	 */
	public Data getDataFromDB(String oldtype, int page, int length, String parttype) throws Exception {
		// Returns null for every page unless a subclass overrides it.
		return null;
	}

	/**
	 * 解析列表接口返回的JSON：{"responseCode":0,"results":[{"id":..,"conent":..}]}。
	 * A nonzero responseCode becomes a ServerException with the server's msg; a missing
	 * responseCode counts as success.
	 */
	public Data parseJson(String json) throws JSONException {
		Data data = new Data();
		JSONObject obj = new JSONObject(json);
		// has() is checked first, so a reply without responseCode goes on to parsing. Example:
		// {"responseCode":3,"msg":"x"} throws ServerException("x"), and a missing msg gives an
		// empty message.
		if (obj.has("responseCode") && obj.getInt("responseCode") != 0) {
			throw new ServerException(obj.optString("msg"));
		}
		// results is required: a missing key or a non-array value throws JSONException. So does
		// any entry without id below, which aborts the whole page.
		JSONArray array = obj.getJSONArray("results");
		int len = array.length();
		for (int i = 0; i < len; i++) {
			Listitem item = new Listitem();
			JSONObject o = array.getJSONObject(i);
			item.nid = o.getString("id");
			// 可选字段，读取失败时保留已读到的内容
			try {
				// Keys are read in this order. An exception on one keeps the earlier fields and
				// leaves the later ones at their defaults.
				if (o.has("conent"))
					item.des = o.getString("conent");
				if (o.has("address"))
					item.address = o.getString("address");
				if (o.has("author"))
					item.author = o.getString("author");
				if (o.has("addtime"))
					item.u_date = o.getString("addtime");
				if (o.has("imgsList"))
					item.icon = o.getString("imgsList");
			} catch (Exception e) {
			}
			item.getMark();
			// Entries keep the server's order.
			data.list.add(item);
		}
		return data;
	}
}
