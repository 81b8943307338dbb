/*
 * Lists expense templates as rows. reFlush runs getDataFromDB on a background thread, which reads
 * the local template table, and the result is passed to the base class through onDataLoadComplete.
 * getListItemview binds each CommonItem with an icon chosen from iconMap by its TEMPLATE_TYPE_ID.
 * dealClick opens KaizhiArticleActivity with the template's numeric id and finishes the host.
 * initData must fill iconMap and the page sizes before the base setup runs.
 */
package com.minetia.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.minetia.bean.CommonItem;
import com.minetia.main.kaizhiliusui.KaizhiArticleActivity;
import com.minetia.shunyu.R;
import com.tellevan.app.ShareApplication;
import com.tellevan.dao.DatabaseManager;
import com.tellevan.entity.Data;
import com.tellevan.entity.Listitem;
import com.tellevan.exception.ServerException;
import com.minetia.artivleactivity.BaseListFragment;
import com.tellevan.fragment.DataListFragment;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists expense templates from the local database, with an "other expenses" entry added at the
 * end; parseJson is not used by getDataFromDB.
 */
public class KaizhiListFragment extends BaseListFragment<CommonItem> {
	
	/**
	 * Read while the field is initialised, so ShareApplication.instance must already be set when
	 * the fragment is constructed.
	 */
	private String[] titles = ShareApplication.instance.getResources().getStringArray(R.array.title_list);
	private int[] icons=new int[]{
			R.drawable.listitem_icon_bg_1,
			R.drawable.listitem_icon_bg_2,
			R.drawable.listitem_icon_bg_3,
			R.drawable.listitem_icon_bg_4,
			R.drawable.listitem_icon_bg_5,
			R.drawable.listitem_icon_bg_6,
			R.drawable.listitem_icon_bg_7,
			R.drawable.listitem_icon_bg_8,
			R.drawable.listitem_icon_bg_9,
			R.drawable.listitem_icon_bg_10,
			R.drawable.listitem_icon_bg_11,
			R.drawable.listitem_icon_bg_12,
			R.drawable.listitem_icon_bg_13,
			R.drawable.listitem_icon_bg_14,
			R.drawable.listitem_icon_bg_15,
			R.drawable.listitem_icon_bg_16,
			R.drawable.listitem_icon_bg_17,
			R.drawable.listitem_icon_bg_18,
			R.drawable.listitem_icon_bg_19,
			R.drawable.listitem_icon_bg_20,
			R.drawable.listitem_icon_bg_21,
			R.drawable.listitem_icon_bg_22,
			R.drawable.listitem_icon_bg_23,
			R.drawable.listitem_icon_bg_23
	};
	
	
	public static DataListFragment<CommonItem> newInstance(String query,String typemark){
		KaizhiListFragment kaizhiListFragment = new KaizhiListFragment();
		kaizhiListFragment.initType(query,typemark,"x");
		return kaizhiListFragment;
	}

	@Override
	public View getListItemview(View convertView, CommonItem item,int position) {
		// A recycled row is reused as it is. Only its icon and title are reset below.
		if (convertView == null) convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_part2list, null);
		TextView view1 = (TextView) convertView.findViewById(R.id.listitem_title);
		ImageView imageView = (ImageView) convertView.findViewById(R.id.listitem_icon);
		// Every TEMPLATE_TYPE_ID that is shown needs an entry in iconMap, because the Integer it
		// returns is unboxed for setImageResource.
		imageView.setImageResource(iconMap.get(item.TEMPLATE_TYPE_ID));
		view1.setText(item.TEMPLATE_NAME);
		return convertView;
	}

	@Override
	public Data parseJson(String jsonString){
		try {
			Data data = new Data();
			JSONObject j = new JSONObject(jsonString);
			// A present, nonzero responseCode turns the server's msg into a ServerException
			// instead of a result.
			if (j.has("responseCode") && j.getInt("responseCode")!=0) throw new ServerException(j.getString("msg"));
			JSONArray array = j.getJSONArray("results");
			int len = array.length();
			for(int i=0; i< len; i++) {
				final Listitem item = new Listitem();
				final JSONObject o = array.getJSONObject(i);
				item.nid = o.getString("id");
				// The optional fields are read inside their own try block. If one read fails, the
				// item keeps the fields already set and is still added.
				try{
					if(o.has("conent"))
						item.des = o.getString("conent");
					if(o.has("address"))
						item.address = o.getString("address");
					if(o.has("author"))
						item.author = o.getString("author");
					if(o.has("addtime"))
						item.u_date = o.getString("addtime");
					if(o.has("imgsList"))
						item.icon = o.getString("imgsList");				
				}catch(Exception r){}
				item.getMark();
				data.list.add(item);
			}
			return data;
		} catch (Throwable e) {
			// Any Throwable is rethrown as it is, without wrapping, even though the method
			// declares no checked exceptions.
			throw sneakyThrow(e);
		}
	}
	
	@Override
	public boolean dealClick(CommonItem item, int position) {
		Intent intent=new Intent();
		intent.setClass(mContext, KaizhiArticleActivity.class);
		intent.putExtra("position", position-1);
		intent.putExtra("typemark",  "kaizhi");
		intent.putExtra("title", item.TEMPLATE_NAME);
		// The numeric part of the id becomes the page extra; for example, "EXPTMP07" becomes "07",
		// which gives 7, and the appended "EXPTMP00" gives 0. Any id without digits after the
		// prefix throws NumberFormatException.
		intent.putExtra("BUNDLE_KEY_PAGE",Integer.parseInt(item.TEMPLATE_TYPE_ID.replace("EXPTMP", "")));
		startActivity(intent);
		// Finishing the host means Back from the article screen does not return to this list.
		getActivity().finish();
		return true;
	}
	
	@Override
	public void reFlush() {
		// Loads the first page on a background thread. onDataLoadComplete with true replaces the current
		// data, and isloading is cleared even on failure.
		mPage=1; new Thread(){
			String query;
			public void run(){
				isloading=true;
				query = KaizhiListFragment.this.mOldtype;
				try {
					Data dataAll = getDataFromDB(KaizhiListFragment.this.mOldtype, 1, mLength, mParttype);
					// mData is replaced before fillHead and onDataLoadComplete run.
					mData=dataAll; fillHead();
					onDataLoadComplete(dataAll,true);
				} catch (Exception e) {
					onDataError(e);
				}
				finally { isloading=false; }
			}
		}.start();
	}
	
	@Override
	public void addListener() {
		super.addListener();
		// The delete-on-long-press behaviour is attached only to lists whose type starts with
		// FAV_TAG.
		if (mOldtype.startsWith("FAV_TAG"))
			mListview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> prt, View view,final int position, long id) {
					// On these lists the rows are expected to be Listitem objects, unlike the
					// CommonItem rows built elsewhere in this class.
					final Listitem item = (Listitem)prt.getItemAtPosition(position);
					new AlertDialog.Builder(getActivity()).setMessage("您确认要删除本条记录吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// Subtracting the header count turns the list position into an index
							// into the adapter's items.
							mlistAdapter.items.remove(position-mListview.getHeaderViewsCount() );
							mlistAdapter.notifyDataSetChanged();
							// The row is removed from the in-memory list before the matching
							// stored row is deleted by its n_mark.
							DatabaseManager.getInstance().delete("listitemfa", "n_mark=?", new String[]{ item.n_mark });
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
						}
					}).show();
					// Returns false, so the long press is reported as not consumed.
					return false;
				}
			});
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public Data getDataFromNet(String query, String tag,int page, int pagesize, boolean isForFav, String mark) {
		// Data comes from getDataFromDB, not this fetch hook.
		return null;
	}
	/**
	 * Maps template type ids to row icons. It is filled in initData and read in getListItemview,
	 * and "EXPTMP00" covers the appended row.
	 */
	HashMap<String, Integer> iconMap;
	@Override
	public void initData() {
		// The map must be filled before super.initData(), because the list may be shown and bind rows
		// with getListItemview after that.
		iconMap=new HashMap<String, Integer>();
		iconMap.put("EXPTMP01", R.drawable.listitem_icon_bg_1);
		iconMap.put("EXPTMP02", R.drawable.listitem_icon_bg_2);
		iconMap.put("EXPTMP03", R.drawable.listitem_icon_bg_3);
		iconMap.put("EXPTMP04", R.drawable.listitem_icon_bg_4);
		iconMap.put("EXPTMP05", R.drawable.listitem_icon_bg_5);
		iconMap.put("EXPTMP06", R.drawable.listitem_icon_bg_6);
		iconMap.put("EXPTMP07", R.drawable.listitem_icon_bg_7);
		iconMap.put("EXPTMP08", R.drawable.listitem_icon_bg_8);
		iconMap.put("EXPTMP09", R.drawable.listitem_icon_bg_9);
		iconMap.put("EXPTMP10", R.drawable.listitem_icon_bg_10);
		iconMap.put("EXPTMP11", R.drawable.listitem_icon_bg_11);
		iconMap.put("EXPTMP12", R.drawable.listitem_icon_bg_12);
		iconMap.put("EXPTMP13", R.drawable.listitem_icon_bg_13);
		iconMap.put("EXPTMP14", R.drawable.listitem_icon_bg_14);
		iconMap.put("EXPTMP15", R.drawable.listitem_icon_bg_15);
		iconMap.put("EXPTMP16", R.drawable.listitem_icon_bg_16);
		iconMap.put("EXPTMP17", R.drawable.listitem_icon_bg_17);
		iconMap.put("EXPTMP18", R.drawable.listitem_icon_bg_18);
		iconMap.put("EXPTMP19", R.drawable.listitem_icon_bg_19);
		iconMap.put("EXPTMP26", R.drawable.listitem_icon_bg_20);
		iconMap.put("EXPTMP29", R.drawable.listitem_icon_bg_21);
		iconMap.put("EXPTMP33", R.drawable.listitem_icon_bg_22);
		iconMap.put("EXPTMP00", R.drawable.listitem_icon_bg_23);iconMap.put("EXPTMP00", R.drawable.listitem_icon_bg_23);
		// A page size of 1000 matches the 1000-row query limit in getDataFromDB, so everything loads as
		// a single page.
		mLength=1000;
		mFooter_limit=1000;
		// The base setup runs only after the map and sizes above are set.
		super.initData();
	}
	@Override
	public Data getDataFromDB(String query, int pn, int dealMode,String mark) throws IllegalAccessException, InstantiationException{
		// Stored rows with the EXPTMP00 id are excluded, so the row appended below is the only one
		// with that id.
		Data data = new Data(); String k="TEMPLATE_TYPE_ID!='EXPTMP00'";
		// pn, dealMode and mark are not used, so every call returns the same full list.
		data.list = DatabaseManager.getInstance().query("APPTEMPLATEModel",CommonItem.class,k,0,1000);
		// the "other expenses" entry is not stored and is always appended last
		CommonItem item=new CommonItem();
		item.TEMPLATE_TYPE_NAME="其他费用";
		item.TEMPLATE_NAME="其他费用";
		item.TEMPLATE_TYPE_ID="EXPTMP00";
		data.list.add(item);
		// mHandler is sent its message before the data is returned, so before reFlush calls
		// onDataLoadComplete.
		mHandler.sendEmptyMessage(1002);
		return data;
	}

	// rethrows checked exceptions unchanged without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast is unchecked and erased, so the throw always happens. The RuntimeException
		// return type only lets callers write "throw sneakyThrow(e)".
		throw (T) thrown;
	}

}
