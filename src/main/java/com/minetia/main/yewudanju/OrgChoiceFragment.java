/*
 * Shows organisations fetched from the server as a list and returns the tapped one to the hosting
 * activity. newInstance creates the fragment and hands title, type and code to initType. The base
 * list fragment drives loading: getDataFromNet posts the stored login values, and parseJson turns
 * the reply into APPORGModel rows, replacing the APPORGModel table with them. getListItemview
 * draws each row by its FullPathName, and dealClick puts FullPathName and OrgGUID into the result
 * intent and finishes the activity.
 */
package com.minetia.main.yewudanju;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minetia.bean.APPORGModel;
import com.minetia.shunyu.R;
import com.minetia.artivleactivity.BaseListFragment;
import com.tellevan.app.ShareApplication;
import com.tellevan.exception.ServerException;
import com.tellevan.dao.ApiPaths;
import com.tellevan.dao.DatabaseManager;
import com.tellevan.dao.HttpUtil;
import com.tellevan.entity.Data;
import com.prefs.PrefsUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class OrgChoiceFragment extends BaseListFragment<APPORGModel> {
    public static OrgChoiceFragment newInstance(String title, String type, String code)
    {
        OrgChoiceFragment fragment = new OrgChoiceFragment();
        fragment.initType(title, type, code);
        return fragment;
    }

	@Override //解析View，将数据源与显示绑定起来
	public View getListItemview(View view, APPORGModel item, int position) {
		// Reuses the recycled row when one is passed in; the layout is inflated with a null
		// parent, so its root layout params are not applied.
		if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.listitem_weidu_choice, null);
        }
        TextView tv = (TextView)view.findViewById(R.id.listitem_title);
        tv.setText(item.FullPathName);
		return view;
	}



	@SuppressWarnings("static-access")
	@Override //解析获取到的JSON数据
	public Data parseJson(String responseString) {
		try {
			Data data = new Data();

			JSONObject jsonobject = new JSONObject(responseString);
			// A responseCode other than 0 aborts before the table is cleared, so the stored rows
			// survive; a reply with no responseCode key counts as success.
			if (jsonobject.has("responseCode")
					&& jsonobject.getInt("responseCode") != 0)
				throw new ServerException("暂无相应数据");


            // 先清空相关表记录，再重新写入
            DatabaseManager.getInstance().clearTable("APPORGModel");

			// 获取值
			JSONArray array = jsonobject.getJSONArray("results");
			// The table was cleared before this point, so a reply that fails from here on leaves
			// it empty or holding only the rows inserted so far.
			int length = array.length();
			for (int i = 0; i < length; i++) {
				APPORGModel temp = new APPORGModel();

				JSONObject objtemp = array.getJSONObject(i);
				// Each field is copied only when its key is present, so absent keys keep the
				// model's defaults; an exception skips the remaining fields, yet the row is still
				// inserted and listed. user is stamped with the current usernameid.
				try {
					if (objtemp.has("FullPathName")) { // FullPathName
						temp.FullPathName = objtemp.getString("FullPathName");
					}
					if (objtemp.has("OrgCD")) { // OrgCD
						temp.OrgCD = objtemp.getString("OrgCD");
					}
					if (objtemp.has("OrgGUID")) { // OrgGUID
						temp.OrgGUID = objtemp.getString("OrgGUID");
					}
					if (objtemp.has("OrgName")) { // OrgName
						temp.OrgName = objtemp.getString("OrgName");
					}
					temp.user = PrefsUtil.getString("usernameid");

				} catch (Exception e) {
				}
                DatabaseManager.getInstance().insert(temp, "APPORGModel");
				data.list.add(temp);
			}
			return data;
		} catch (Throwable e) {
			// Any failure, checked or not, leaves through rethrow unchanged, so callers see the
			// original exception type rather than a wrapper.
			throw rethrow(e);
		}
	}


    @SuppressWarnings("static-access")
	@Override //远程获取数据，注意需要添加用户名、密码、biz_type等参数
    public Data getDataFromNet(String string, String string2, int i, int count,
            boolean force, String string3) {
    	Data datao = null;
    	List<BasicNameValuePair> nameValue = new ArrayList<BasicNameValuePair>();
		// None of the method's parameters affect the request; it depends only on the stored
		// preference values.
		nameValue.add(new BasicNameValuePair("uid", "" + PrefsUtil.getString("usernameid")));
		nameValue.add(new BasicNameValuePair("pws", "" + PrefsUtil.getString("usernamepws")));
        nameValue.add(new BasicNameValuePair("biz_type", "APPORGModel"));
		nameValue.add(new BasicNameValuePair("active_uid", "" + PrefsUtil.getString("usernameudid")));
		String json1 = HttpUtil.post(ApiPaths.downloadLocalUrl, nameValue);
		if (ShareApplication.debug) {
			System.out.println("指定部门返回:" + json1);
		}
		datao = parseJson(json1);
		// An empty result is reported as null rather than as an empty Data: a results array of
		// length 0 gives null, although parseJson has still cleared the table.
		if (datao == null || datao.list == null || datao.list.size() <= 0) {
            return null;
		}else {
            return datao;
        }
    }








	@Override //准备加载
	public void initData() {
		super.initData();
	}

	@Override //列表行点击事件，将选中结果返回给调用的Activity
	public boolean dealClick(APPORGModel item, int position) {
        Intent intent = new Intent();
        intent.putExtra("weiduname", item.FullPathName);
        intent.putExtra("weiduid", item.OrgGUID);
        // mUrltype (the request code) must hold a numeric string, or parseInt throws before the result is set.
        getActivity().setResult(Integer.parseInt(mUrltype), intent);
        getActivity().finish();
		return true;
	}

	@Override //加载结束
	public void update() {
		super.update();
        // After the base class finishes, message 1002 is posted to mHandler.
        mHandler.sendEmptyMessage(1002);
	}

	@Override //异常调用
	public void onDataError(Exception e) {
		super.onDataError(e);
	}

	@Override //Fragment核心回调函数，创建View
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

        // Both limits are set to 1000 before delegating, so anything the base class reads from
        // them while building the view sees 1000.
        mFooter_limit = 1000;
        mLength = 1000;
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override //刷新
	public void onRefresh() {
		super.onRefresh();
	}

	// 不经包装地重新抛出原异常（包括受检异常）
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is erased at run time, so the original throwable is thrown as is; with T
		// inferred as RuntimeException no throws clause is demanded, and the return type only lets
		// callers write throw rethrow(e) so the path visibly ends there.
		throw (T) thrown;
	}

}
