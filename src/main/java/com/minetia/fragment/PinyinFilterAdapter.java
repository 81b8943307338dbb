/*
 * Adapter that filters its items by prefix against each item's text, its pinyin initials or its
 * full pinyin. Construction starts PinyinTask, which converts every item's toString() to pinyin on
 * a background thread, appending to pinyinList under lock. The first filter pass snapshots the
 * items and the pinyin into parallel lists, computing any pinyin the task has not yet produced,
 * and later passes match against those snapshots. publishResults then replaces items with the
 * matches, which getView and getDropDownView render through a TextView.
 */
package com.minetia.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinFilterAdapter<T> extends BaseAdapter implements Filterable {


	private Context context;
	/**
	 * The items now shown. Each filter result replaces this list, so getCount and getItem follow
	 * the latest filter.
	 */
	private List<T> items;
	private ArrayList<T> originalItems;
	/**
	 * Pinyin strings parallel to originalItems, index for index. They are stored as T through
	 * unchecked casts, so only their toString() is used.
	 */
	private ArrayList<T> originalPinyin;
	private final Object lock = new Object();
	private NameFilter filter;
	private ArrayList<T> pinyinList;
	private LayoutInflater inflater;
	private int itemResource;
	private int dropDownResource;
	/**
	 * 0 means the inflated layout root is itself the TextView.
	 */
	private int textViewId = 0;

	private boolean dataChanged = true;
	private PinyinTask pinyinTask = new PinyinTask();

	private  class NameFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			boolean result = isChineseText(constraint.toString());
			boolean englishResult = isLetterText(constraint.toString());


			FilterResults results = new FilterResults();
			if (originalItems == null) {
				synchronized (lock) {
					originalItems = new ArrayList<T>(items);
				}
			}

			// The pinyin snapshot is taken on the first filter pass as well. If PinyinTask has not
			// finished by then, the missing entries are computed here so the copy matches
			// originalItems in length.
			if (originalPinyin == null) {
				ArrayList<T> pinyinCopy;
				synchronized (lock) {
					pinyinCopy = new ArrayList<T>(pinyinList);
				}
				for (int i = pinyinCopy.size(); i < originalItems.size(); i++) {
					pinyinCopy.add((T) toPinyin(originalItems.get(i).toString()));
				}
				originalPinyin = pinyinCopy;
			}

			if (constraint == null || constraint.length() == 0) {
				synchronized (lock) {
					ArrayList<T> list = new ArrayList<T>(originalItems);
					results.values = list;
					results.count = list.size();
				}
			} else {

				// The query is lower-cased once, and each item's text and pinyin are lower-cased
				// before comparison.
				String prefixString = constraint.toString().toLowerCase();

				final ArrayList<T> values = originalItems;
				final ArrayList<T> pinyins = originalPinyin;
				final int count = values.size();

				final ArrayList<T> newValues = new ArrayList<T>(count);

				// For item "张三" with pinyin "zhang,san,", the query "zs" matches the initials,
				// "zhangs" matches the comma-free pinyin, and "张" matches the text prefix.
				for (int i = 0; i < count; i++) {


					final T value = values.get(i);
					final T pinyin = pinyins.get(i);
					final String valueText = value.toString().toLowerCase();
					final String pinyinText = pinyin.toString().toLowerCase();

					// letters match pinyin initials or the full pinyin; any input matches the text prefix
					if ((englishResult && matchesInitials(prefixString, pinyinText))
							|| (englishResult && pinyinText.replace(",", "").startsWith(prefixString))
							|| valueText.startsWith(prefixString)) {
						newValues.add(value);
					} else if (!englishResult) {
						// try to match beginning of each word
						final String[] words = valueText.split(" ");
						final int wordCount = words.length;
						// Start at index 0, in case valueText starts with
						// space(s)
						for (int k = 0; k < wordCount; k++) {
							if (words[k].startsWith(prefixString)) {
								newValues.add(value);
								break;
							}
						}
					}
				}
				results.values = newValues;
				results.count = newValues.size();
			}
			return results;
		}

		@Override
		@SuppressWarnings("unchecked")
		protected void publishResults(CharSequence constraint, FilterResults results) {
			items = (List<T>) results.values;
			// An empty result invalidates the data instead of reporting a change.
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}
	}

	/**
	 * Builds one pinyin string per item, in item order, on a background thread. It appends to
	 * pinyinList while holding the lock.
	 */
	private class PinyinTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			for (T arg0 : items) {
				String arg01 = arg0.toString();
				T pinyin = (T)toPinyin(arg01);
				synchronized (lock) {
					pinyinList.add(pinyin);
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			notifyDataSetChanged();
		}
	}

	/**
	 * The second argument is used as the layout for both list and drop-down views, and the
	 * TextView id is 0, so that layout's root must be a TextView.
	 */
	public PinyinFilterAdapter(Context context, int textViewResourceId, T[] objects) {
		init(context, textViewResourceId, 0, Arrays.asList(objects));
	}

	private void init(Context context, int resource, int textViewResourceId, List<T> objects) {
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dropDownResource = itemResource = resource;
		this.textViewId = textViewResourceId;
		this.items = objects;
		this.pinyinList = new ArrayList<T>();
		// An AsyncTask can be executed only once, so init must run only once per adapter.
		pinyinTask.execute();
	}

	/**
	 * Shared by getView and getDropDownView. CharSequence items are set as they are, keeping any
	 * spans; other items use toString().
	 */
	private View createItemView(int position, View convertView, ViewGroup parent, int resource) {
		View view;
		TextView text;

		if (convertView == null) {
			view = inflater.inflate(resource, parent, false);
		} else {
			view = convertView;
		}

		try {
			if (textViewId == 0) {
				text = (TextView) view;
			} else {
				text = (TextView) view.findViewById(textViewId);
			}
		} catch (ClassCastException e) {
			Log.e("ArrayAdapter", "You must supply a resource ID for a TextView");
			throw new IllegalStateException("ArrayAdapter requires the resource ID to be a TextView", e);
		}

		T item = getItem(position);
		if (item instanceof CharSequence) {
			text.setText((CharSequence) item);
		} else {
			text.setText(item.toString());
		}

		return view;
	}

	/**
	 * Each character in U+4E00–U+9FA5 becomes its first pinyin reading, lower case and without
	 * tone, followed by a comma; other characters are copied unchanged. "张三" gives "zhang,san,".
	 * "A张" gives "Azhang,", so a non-Chinese character joins the next syllable.
	 */
	private String toPinyin(String text) {
		HanyuPinyinOutputFormat hanyupinyinOutputFormat = new HanyuPinyinOutputFormat();
		hanyupinyinOutputFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		hanyupinyinOutputFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		hanyupinyinOutputFormat.setVCharType(HanyuPinyinVCharType.WITH_U_UNICODE);
		StringBuffer pybuf = new StringBuffer("");
		try {
			for (int i = 0; i < text.length(); i++) {
				char tempChar = text.charAt(i);
				if (String.valueOf(tempChar).matches("[\u4e00-\u9fa5]")) {
					pybuf.append(PinyinHelper.toHanyuPinyinStringArray(tempChar, hanyupinyinOutputFormat)[0]);
					pybuf.append(",");
				} else {
					pybuf.append(Character.toString(tempChar));
				}
			}
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
		}

		System.out.println("getPinYin " + pybuf.toString());
		return pybuf.toString();
	}

	/**
	 * True only when every character lies in U+4E00–U+9FA5; an empty string gives true.
	 */
	public boolean isChineseText(String text) {
		for (int i = 0; i < text.length(); i++) {
			char tempChar = text.charAt(i);
			if (!String.valueOf(tempChar).matches("[\u4e00-\u9fa5]")) {

				return false;
			}
		}
		return true;
	}

	/**
	 * Splits on commas, and String.split drops the trailing empty piece. The i-th query character
	 * must start the i-th syllable. "zs" against "zhang,san," checks z on zhang and s on san and
	 * returns true. A query longer than the syllable count returns false, and an empty query
	 * returns true.
	 */
	public boolean matchesInitials(String query, String text) {
		String[] texts = text.split(",");

		if (query.length() > texts.length) {
			return false;
		}

		for (int i = 0; i < query.length(); i++) {
			char index = query.charAt(i);

			if (!(texts[i]).startsWith(String.valueOf(index))) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Each character is tested alone, so the pattern accepts it only if it is an ASCII letter.
	 * "zs" gives true, "z1" gives false, and an empty string gives true.
	 */
	public boolean isLetterText(String text) {
		for (int i = 0; i < text.length(); i++) {
			char tempChar = text.charAt(i);
			if (!String.valueOf(tempChar).matches("^[a-zA-Z]*")) {

				return false;
			}
		}
		return true;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return createItemView(position, convertView, parent, dropDownResource);
	}


	@Override
	public Filter getFilter() {
		if (filter == null) {
			// Created lazily; one filter instance serves all queries.
			filter = new NameFilter();
		}
		return filter;
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they refer to the current filtered list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return createItemView(position, convertView, parent, itemResource);
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		dataChanged = true;
	}
}
