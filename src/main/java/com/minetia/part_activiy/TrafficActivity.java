/*
 * Presents a list for picking one business type and returns the choice with result code 103,
 * putting the shown name in "traffic" and, when known, its id in "trafficId". The list comes from
 * one of two intent forms. The first is "arrayFruit" string labels with "arrayFruit_int" icon ids
 * and optional "ID" ids, shown through IconLabelAdapter. The second is a "data" list of
 * BeanTransactionType, shown through TextListAdapter. If neither extra is present, no adapter is
 * set and nothing can be picked.
 */
package com.minetia.part_activiy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.minetia.bean.BeanTransactionType;
import com.minetia.main.kaizhiliusui.TextListAdapter;
import com.minetia.shunyu.R;
import com.tellevan.baseui.BaseActivity;

import java.util.ArrayList;

/**
 * 流业务  选择流业务
 */
public class TrafficActivity extends BaseActivity {
	/**
	 * These are parallel arrays indexed by list position: labels gives the row text, iconIds the
	 * drawable for each row, and ids the value returned as trafficId. A non-empty iconIds or ids
	 * must be at least as long as labels.
	 */
	protected String[] labels;
	protected int[] iconIds;
	
	protected String[] ids;
    @BindView(R.id.list)
    ListView listView;
    @BindView(R.id.title_title)
    TextView title_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_traffic_dialog);
        // Fills listView and title_title, so it must come after setContentView and before either
        // field is used.
        ButterKnife.bind(this);

        if(getIntent().hasExtra("title"))
        {
            title_title.setText(getIntent().getStringExtra("title"));
        }
        Intent args = getIntent();
        if(args.hasExtra("arrayFruit")) {
            {
                labels = args.getStringArrayExtra("arrayFruit");
                iconIds = args.getIntArrayExtra("arrayFruit_int");
                if(args.hasExtra("ID"))
                {
                    ids = args.getStringArrayExtra("ID");
                }

                IconLabelAdapter adapter = new IconLabelAdapter(this, labels, iconIds);
                listView.setAdapter(adapter);

                // Reads labels and ids by position instead of going through the adapter, because
                // IconLabelAdapter.getItem returns null. An id is added only when ids has entries,
                // so a caller that passes no "ID" gets back only "traffic".
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent i = new Intent();
                        i.putExtra("traffic", labels[position]);
                        if(ids!=null&&ids.length>0) {
                            i.putExtra("trafficId", ids[position]);
                        }

                        setResult(103, i);
                        finish();

                    }
                });

            }
        }
        else if(args.hasExtra("data"))
		{
            ArrayList<BeanTransactionType> dataList = args.getParcelableArrayListExtra("data");
            final TextListAdapter<BeanTransactionType> adapter = new TextListAdapter<BeanTransactionType>() {
                @Override
                public String toDisplayText(BeanTransactionType object) {
                    return object.getBIZ_CLASS_NAME();
                }
            };

            adapter.setItems(dataList);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent i = new Intent();
                    // In this mode the adapter does hold the objects, so the chosen
                    // BeanTransactionType supplies both the name and its BIZ_CLASS_ID.
                    BeanTransactionType beanTransactionType = (BeanTransactionType)adapter.getItem(position);
                    i.putExtra("traffic", beanTransactionType.getBIZ_CLASS_NAME());
                    i.putExtra("trafficId", beanTransactionType.getBIZ_CLASS_ID());
                    setResult(103, i);
                    finish();
                }
            });
		}
	}


	/**
	 * The row count is labels.length, so labels must not be null. getItem and getItemId return
	 * fixed placeholders, and callers index the arrays themselves.
	 */
	public class IconLabelAdapter extends BaseAdapter {
		
		private Context context;
		private String[] labels = {};
		private int[] iconIds = {};

		public IconLabelAdapter(Context context, String[] labels , int[] iconIds) {
			this.context = context;
			this.labels = labels;
			this.iconIds = iconIds;
		}
		
		@Override
		public int getCount() {
			return labels.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}	

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when one is given. iconIds is fixed for the adapter, so every
			// row takes the same branch below and a hidden icon never has to be shown again.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.listitem_traffic, null);
			}
			ImageView iv = (ImageView)convertView.findViewById(R.id.listitem_icon);
			if(iconIds!=null&&iconIds.length>0) {
                iv.setBackgroundResource(iconIds[position]);
            }
			else
            {
                iv.setVisibility(View.GONE);
            }
			TextView tv = (TextView) convertView.findViewById(R.id.listitem_title);
			tv.setText(labels[position]);

			return convertView;
		}
	}
	@Override
	public void things(View v) {
	}
}
