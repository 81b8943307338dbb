/*
 * A list page of customer dimensions fetched from the server for an organization code and filtered
 * to one dimension type. BaseListFragment drives it: getDataFromNet posts the stored user values
 * and the org code, parseJson turns the reply into APPORGDimensionModel items whose DimensionType
 * equals mOldtype, and getListItemview shows each item's Dimension. Tapping an item hands its name
 * and code back to the host activity as the result, with mUrltype parsed as the result code, and
 * closes the activity. onCreateView sets mLength and mFooter_limit to 1000 before the base view is
 * built.
 */
package com.minetia.approve.customer;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prefs.PrefsUtil;
import com.minetia.bean.APPORGDimensionModel;
import com.minetia.shunyu.R;
import com.minetia.artivleactivity.BaseListFragment;
import com.tellevan.app.ShareApplication;
import com.tellevan.dao.ApiPaths;
import com.tellevan.dao.HttpUtil;
import com.tellevan.entity.Data;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 客户选择的Fragment
 */
public class CustomerFragment extends BaseListFragment<APPORGDimensionModel> {

  /**
   * Old type, type and code go to the base class through initType before the fragment is shown.
   */
  public static CustomerFragment newInstance(String oldtype, String type,
                                             String code) {
    CustomerFragment f = new CustomerFragment();
    f.initType(oldtype, type, code);
    return f;
  }

  @Override
  public View getListItemview(View view, APPORGDimensionModel data, int pos) {
    View rootView = view;
    // Only new rows are inflated; a recycled row keeps its layout and only its title text changes.
    if (rootView == null) {
      LayoutInflater inflater = LayoutInflater.from(mContext);
      rootView = inflater.inflate(R.layout.listitem_weidu_choice, null);
    }
    ((TextView) rootView.findViewById(R.id.listitem_title))
        .setText(data.Dimension);
    return rootView;
  }

  @Override
  public boolean dealClick(APPORGDimensionModel arg2, int arg3) {
    Intent intent1 = new Intent();
    intent1.putExtra("weiduname", arg2.Dimension);
    intent1.putExtra("weiduid", arg2.DimensionCD);
    // mUrltype must hold an integer string or parseInt throws here; the weiduname and weiduid
    // extras carry the chosen dimension's name and code.
    getActivity().setResult(Integer.parseInt(mUrltype), intent1);
    getActivity().finish();
    return true;

  }

  @Override
  public Data parseJson(String str) {
    try {
      Data ls = new Data();
      JSONObject obj = new JSONObject(str);
      // A missing responseCode counts as success; any non-zero code makes the whole reply null,
      // and getDataFromNet passes that null on.
      if (obj.has("responseCode")) {
        int responseCode = obj.getInt("responseCode");
        if (responseCode != 0) {
          return null;
        }
      }
      // getJSONArray throws JSONException when "results" is absent; that checked exception leaves
      // through sneakyThrow below.
      JSONArray results = obj.getJSONArray("results");
      for (int i = 0, count = results.length(); i < count; i++) {
        APPORGDimensionModel itemDetail = new APPORGDimensionModel();
        JSONObject resultAOj = results.getJSONObject(i);
        // Each field is copied only if present, and errors while reading are swallowed, so the
        // item keeps whatever was set before the failure.
        try {
          if (resultAOj.has("Dimension")) {
            itemDetail.Dimension = resultAOj.getString("Dimension");
          }
          if (resultAOj.has("DimensionCD")) {
            itemDetail.DimensionCD = resultAOj.getString("DimensionCD");
          }
          if (resultAOj.has("DimensionType")) {
            itemDetail.DimensionType = resultAOj.getString("DimensionType");
          }
          if (resultAOj.has("OrgGUID")) {
            itemDetail.OrgGUID = resultAOj.getString("OrgGUID");
          }
          // Every item is tagged with the stored usernameid value.
          itemDetail.user = PrefsUtil.getString("usernameid");
        } catch (Exception e) {
        }
        // Only items of the same type as mOldtype are kept, e.g. with mOldtype "1" an item of type
        // "2" is dropped.
        if (itemDetail.DimensionType.equals(mOldtype)) {
          ls.list.add(itemDetail);
        }
      }
      return ls;
    } catch (Throwable t) {
      // Rethrows the original exception unchanged, so JSON errors reach the caller even though
      // parseJson declares no checked exceptions.
      throw sneakyThrow(t);
    }
  }

  @Override
  public void initData() {
    super.initData();
  }

  @Override
  public void reFlush() {
    super.reFlush();
    mHandler.sendEmptyMessage(1002);
  }

  @Override
  public void loadMore() {
    super.loadMore();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    mLength = 1000;
    mFooter_limit = 1000;
    return super.onCreateView(inflater, container, savedInstanceState);
  }

  @Override
  public void onRefresh() {
    super.onRefresh();

  }

  @Override
  public Data getDataFromNet(String oldType, String type,
                                     int lastId, int pagecount, boolean refresh, String code) {
    List<BasicNameValuePair> parameterList = new ArrayList<BasicNameValuePair>();
    parameterList.add(new BasicNameValuePair("uid", "" + PrefsUtil
        .getString("usernameid")));
    parameterList.add(new BasicNameValuePair("pws", "" + PrefsUtil
        .getString("usernamepws")));
    parameterList.add(new BasicNameValuePair("org_code", code));
    parameterList.add(new BasicNameValuePair("active_uid", "" + PrefsUtil
        .getString("usernameudid")));

    // The post is made synchronously, and its reply string is parsed as soon as it returns.
    String json = HttpUtil.post(ApiPaths.downloadLocalCustomerUrl,
        parameterList);
    // The raw reply is printed only when the shared application debug flag is set.
    if (ShareApplication.debug) {
      System.out.println("常用客户:" + json);
    }
    Data data = parseJson(json);

    // An empty or fully filtered list is reported as null, the same as a non-zero responseCode, so
    // callers cannot tell these cases apart.
    if (data != null && data.list != null && data.list.size() > 0) {
      return data;
    }

    return null;
  }

  // Rethrows a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is erased and never checked at run time, so any Throwable, checked or not, is
    // thrown as is; the RuntimeException return type only lets callers write throw sneakyThrow(t),
    // and the method never returns.
    throw (T) thrown;
  }
}
