/*
 * Lets the user pick employees from a local table, showing every stored row in one list and only
 * rows whose Choice is "1" in a second list. Each edit of the search box sends the text to
 * EmployeeListTask on the shared thread pool. A 1001 reply reaches mHandler, which stores the Data
 * in mData and gives the employee names to the autocomplete. Picking a suggestion or toggling a
 * check box writes the row back to the "employeeList" table by deleting any row with the same
 * EmployeeID and inserting the updated one, then requeries the affected lists. The send button
 * ends with result code 901, and the selection itself stays in the table.
 */
package com.minetia.shengpi;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.minetia.artivleactivity.BaseFragmentActivity;
import com.minetia.bean.employeeList;
import com.minetia.entity.MinetiaApplication;
import com.minetia.fragment.PinyinFilterAdapter;
import com.minetia.part_asynctask.EmployeeListTask;
import com.minetia.shunyu.R;
import com.tellevan.dao.DatabaseManager;
import com.tellevan.entity.Data;

import java.util.ArrayList;
import java.util.List;

public class KuaiQianListActivity extends BaseFragmentActivity implements View.OnClickListener{

    private ListView mListView1,mListView2;
    private EmployeeAdapter mEmployeeAdapter;
    private ChosenEmployeeAdapter mChosenAdapter;
    private AutoCompleteTextView search_text;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before content is set; calling requestWindowFeature
        // after setContentView throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_huiqian_search);


        mListView1 = (ListView)findViewById(R.id.list1);
        mEmployeeAdapter = new EmployeeAdapter(this);
        mListView1.setAdapter(mEmployeeAdapter);

        mListView2 = (ListView)findViewById(R.id.list2);
        mChosenAdapter = new ChosenEmployeeAdapter(this);
        mListView2.setAdapter(mChosenAdapter);

        search_text = (AutoCompleteTextView) findViewById(R.id.search_message);

        // Suggestions exist only after handleMessage has assigned mData and then set the adapter,
        // so mData is non-null whenever this runs.
        search_text.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position counts within the filtered suggestions, not mData.list; if typing
                // narrows five names to two, position 1 is the second name shown, which may sit at
                // index 3 in mData.list, so the name is looked up instead.
                String pickedName = String.valueOf(search_text.getAdapter().getItem(position));
                // If no name matches, the suggestion position is used directly as the index; with
                // duplicate names the first match in mData.list wins.
                int index = position;
                for (int i = 0; i < mData.list.size(); i++) {
                    if (pickedName.equals(((employeeList) mData.list.get(i)).getEmployeeName())) {
                        index = i;
                        break;
                    }
                }
                try {
                    // The picked suggestion name is matched back to its entry in mData.list, which
                    // holds the same entries, in the same order, as the name array built in handleMessage.
                    employeeList mEmployeeList = (employeeList) mData.list.get(index);
                    // Choice "1" is exactly what ChosenEmployeeAdapter's query selects, so this
                    // marks the employee as chosen.
                    mEmployeeList.setChoice("1");
                    // quotes in the ID are doubled so the value stays inside the SQL literal
                    if(DatabaseManager.getInstance().count("employeeList","EmployeeID='"+String.valueOf(mEmployeeList.getEmployeeID()).replace("'", "''")+"'")>0L)
                    {
                        // Delete then insert replaces the stored row, keeping one row per
                        // EmployeeID that carries the new Choice; the delete binds the ID as a
                        // parameter instead of quoting it.
                        DatabaseManager.getInstance().delete("employeeList","EmployeeID=?",new String[]{mEmployeeList.getEmployeeID()});
                        DatabaseManager.getInstance().insert(mEmployeeList,"employeeList");
                    }else
                    {
                        DatabaseManager.getInstance().insert(mEmployeeList,"employeeList");
                    }
                    // Both lists requery because the picked employee may be new to the table, so
                    // it appears in the first list, and is now chosen, so it appears in the
                    // second.
                    mEmployeeAdapter.uPata();
                    mChosenAdapter.uPata();

                }catch (Exception e)
                {
                    // On any failure the lists are not refreshed and the error is only printed.
                    e.printStackTrace();
                }
            }
        });

        // The right title button is hidden here; this screen has no use for it.
        findViewById(R.id.title_btn_right).setVisibility(View.GONE);
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KuaiQianListActivity.this.finish();
            }
        });
        ((TextView)findViewById(R.id.title_title)).setText("转置会签");


        this.search_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String strT = s.toString();
                // A new task starts for every edit, including when the box is cleared to empty
                // text; replies are handled in the order they arrive, so the last one delivered
                // decides the suggestions.
                MinetiaApplication.cachedThreadPool.execute(new EmployeeListTask(KuaiQianListActivity.this,strT,mHandler));
            }
        });

        findViewById(R.id.item_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the result code is set, with no Intent data.
                KuaiQianListActivity.this.setResult(901);
                KuaiQianListActivity.this.finish();
            }
        });

    }


    /**
     * A Handler built without a Looper binds to the thread that creates the activity, the main
     * thread, so handleMessage can touch views directly.
     */
    Handler mHandler = new Handler()
    {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what)
            {
                case 1001:

                    // mData is replaced on every 1001 reply, so later suggestion picks resolve
                    // against the latest result.
                    mData = (Data)msg.obj;
                    String namelist[] = new String[mData.list.size()];
                    for(int i=0;i<mData.list.size();i++)
                    {
                        namelist[i] = ((employeeList) mData.list.get(i)).getEmployeeName();
                    }
                    // namelist is parallel to mData.list: entry i is the name of list item i.
                    PinyinFilterAdapter mAdapter = new PinyinFilterAdapter(KuaiQianListActivity.this, android.R.layout.simple_list_item_activated_1, namelist);
                    search_text.setAdapter(mAdapter);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Backs the first list with every row of the table, chosen or not.
     */
    class EmployeeAdapter extends BaseAdapter
    {

        private List<employeeList> mEmployeeLists = new ArrayList<employeeList>();
        private Context mContext;
        public void uPata()
        {
            try{
                 // If the query throws, the previous list is kept and the view is still notified.
                 mEmployeeLists = DatabaseManager.getInstance().query("employeeList", employeeList.class,null,0,100);
            }catch (Exception e)
            {
                e.printStackTrace();
            }

            this.notifyDataSetChanged();
        }

        public EmployeeAdapter(Context iContext)
        {
            this.mContext = iContext;
            try{
                mEmployeeLists = DatabaseManager.getInstance().query("employeeList", employeeList.class,null,0,100);
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        @Override
        public int getCount() {
            return mEmployeeLists.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id.
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {

            // Rows are recycled, so a reused view's check box still carries the listener of an
            // earlier row until it is replaced below.
            if(convertView == null)
                convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_kauqian, null);

             final employeeList mEmployeeList = (employeeList) mEmployeeLists.get(position);

             final CheckBox layout_check = (CheckBox)convertView.findViewById(R.id.listitem_check);

            ((TextView)convertView.findViewById(R.id.listitem_title)).setText(mEmployeeList.getEmployeeID()+"  "+mEmployeeList.getEmployeeName());

            // The listener is set before setChecked, so when a recycled box changes state,
            // setChecked fires this new listener, which rewrites this row with its existing Choice
            // and refreshes the chosen list.
            layout_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    try {
                        if(isChecked)
                        {
                            // The Choice follows the box: checked gives "1", unchecked gives "0",
                            // which removes the row from the chosen list's query.
                            mEmployeeList.setChoice("1");
                        }else
                        {
                            mEmployeeList.setChoice("0");
                        }
                        if (DatabaseManager.getInstance().count("employeeList", "EmployeeID='" + String.valueOf(mEmployeeList.getEmployeeID()).replace("'", "''") + "'") > 0L) {
                            DatabaseManager.getInstance().delete("employeeList", "EmployeeID=?", new String[]{mEmployeeList.getEmployeeID()});
                            DatabaseManager.getInstance().insert(mEmployeeList,"employeeList");
                        } else {
                            DatabaseManager.getInstance().insert(mEmployeeList,"employeeList");
                        }
                        // During the first bind mChosenAdapter may not be assigned yet, because this
                        // adapter is built first.
                        if(mChosenAdapter!=null)
                        {
                            mChosenAdapter.uPata();
                        }
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                }
            });
            // Only a Choice of exactly "1" checks the box; "0" or any other value leaves it
            // unchecked.
            layout_check.setChecked(mEmployeeList.getChoice().equals("1")?true:false);

            return convertView;
        }
    }

    /**
     * Backs the second list with the rows whose stored Choice is '1'.
     */
    class ChosenEmployeeAdapter extends BaseAdapter
    {

        private List<employeeList> mEmployeeLists = new ArrayList<employeeList>();
        private Context mContext;

        public ChosenEmployeeAdapter(Context iContext)
        {
            this.mContext = iContext;
            try{
                // Uses the same query as EmployeeAdapter, plus the Choice='1' filter.
                mEmployeeLists = DatabaseManager.getInstance().query("employeeList", employeeList.class,"Choice='1'",0,100);
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        public void uPata()
        {
            try{
                // Called from the first list's listener and from a suggestion pick, which is how
                // this list picks up rows chosen elsewhere.
                mEmployeeLists = DatabaseManager.getInstance().query("employeeList", employeeList.class,"Choice='1'",0,100);
            }catch (Exception e)
            {
                e.printStackTrace();
            }
            this.notifyDataSetChanged();
        }


        @Override
        public int getCount() {
            return mEmployeeLists.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {

            if(convertView == null)
                convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_kauqian, null);

            final employeeList mEmployeeList = (employeeList) mEmployeeLists.get(position);

            CheckBox layout_check = (CheckBox)convertView.findViewById(R.id.listitem_check);

            ((TextView)convertView.findViewById(R.id.listitem_title)).setText(mEmployeeList.getEmployeeID()+"  "+mEmployeeList.getEmployeeName());

            // As in EmployeeAdapter, the listener is set before setChecked, so a recycled box that
            // changes state rewrites its row with the unchanged Choice.
            layout_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    if(isChecked)
                    {
                        mEmployeeList.setChoice("1");
                    }else
                    {
                        // Unchecking stores "0", but this adapter does not requery itself here, so
                        // the row stays in this list until uPata runs after a change from the
                        // first list or a suggestion pick.
                        mEmployeeList.setChoice("0");
                    }

                    try {
                        if (DatabaseManager.getInstance().count("employeeList", "EmployeeID='" + String.valueOf(mEmployeeList.getEmployeeID()).replace("'", "''") + "'") > 0L) {
                            DatabaseManager.getInstance().delete("employeeList", "EmployeeID=?", new String[]{mEmployeeList.getEmployeeID()});
                            DatabaseManager.getInstance().insert(mEmployeeList,"employeeList");
                        } else {
                            DatabaseManager.getInstance().insert(mEmployeeList,"employeeList");
                        }

                    }catch (Exception E)
                    {
                        E.printStackTrace();
                    }

                    // Only the first list is refreshed, so its check box for this employee
                    // reflects the new Choice.
                    if(mEmployeeAdapter!=null)
                        mEmployeeAdapter.uPata();
                }
            });
            // The initial state comes from the Choice stored in this row when the list was last
            // queried.
            layout_check.setChecked(mEmployeeList.getChoice().equals("1")?true:false);

            return convertView;
        }
    }

    /**
     * Holds the latest EmployeeListTask reply; it stays null until the first 1001 message arrives.
     */
    public Data mData;

    @Override
    public void onClick(View v) {

        switch (v.getId())
        {

        }
    }
}
