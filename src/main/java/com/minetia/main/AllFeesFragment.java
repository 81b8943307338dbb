/*
 * Shows the all-fees budget summary for one bizId. After the view is built it asks ApproveApi for
 * the data, passing itself as the callback. onSuccess or onFailure then fills the header texts, a
 * two-slice pie chart and the module list, or shows the empty view with its reload button. The
 * last successful result is kept in data, so a tapped module row can open AllFeesdetailActivity
 * with the whole result and the row position.
 */
package com.minetia.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.minetia.approve.util.ApproveApi;
import com.minetia.approve.util.ResultCallback;
import com.minetia.bean.BeanAllFees;
import com.minetia.shunyu.R;
import com.minetia.view.PickerState;
import com.minetia.view.PieChartView;

import java.util.ArrayList;

public class AllFeesFragment extends Fragment implements View.OnClickListener, ResultCallback<BeanAllFees>, FeesModuleAdapter.OnItemClickListener {
    private TextView titleText;
    private PieChartView pieChart;
    private RecyclerView recyclerView;
    private FeesModuleAdapter adapter;

    private TextView typeText;
    private TextView rateText;

    private BeanAllFees data;
    private FrameLayout emptyView;
    /**
     * Read from the fragment arguments in onCreateView; the first request and every reload use it.
     */
    private String bizId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_fees, container, false);
        // The arguments must be set before the view is made; LookBudgetActivity passes a Bundle
        // that carries bizId.
        bizId = getArguments().getString("bizId");

        titleText = (TextView) view.findViewById(R.id.tvTypeTitle);
        pieChart = (PieChartView) view.findViewById(R.id.pieChartView);
        recyclerView = (RecyclerView) view.findViewById(R.id.rcvContent);

        typeText = (TextView) view.findViewById(R.id.tvType);
        rateText = (TextView) view.findViewById(R.id.tvCompletionRate);

        emptyView = (FrameLayout) view.findViewById(R.id.flEmpty);
        View reloadTV = view.findViewById(R.id.tvReload);
        reloadTV.setOnClickListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        adapter = new FeesModuleAdapter();
        recyclerView.setAdapter(adapter);

        // Posting defers the request to a later pass of the main-thread queue, after onCreateView
        // has returned and every view field the callbacks touch is assigned.
        titleText.post(new Runnable() {
            @Override
            public void run() {
                ApproveApi.getAllFees(bizId, AllFeesFragment.this);
            }
        });

        // Must run before the adapter builds any row holder, because each holder copies the
        // listener when it is created; here no rows exist until onSuccess supplies modules.
        adapter.setListener(this);

        return view;
    }

    @Override
    public void onFailure() {
        // Callbacks may arrive off the main thread. getActivity() is null once detached, so the
        // update is skipped then.
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                emptyView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(getActivity(), AllFeesdetailActivity.class);
        // data is set only in onSuccess; before that no rows exist, so no click can happen.
        intent.putExtra("data", data);
        // The detail screen uses position as an index into data.getModularData(), so it must match
        // the order given to the adapter.
        intent.putExtra("position", position);
        startActivity(intent);
    }

    @Override
    public void onSuccess(final BeanAllFees allFees) {
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null result is treated like a failure and shows the empty view. A non-null one
                // hides it, which also clears it after a reload.
                if (allFees != null) {
                    emptyView.setVisibility(View.INVISIBLE);
                    data = allFees;
                    titleText.setText(allFees.getBudgetOrgName() + " " + "【" + allFees.getBudgetYearMonth() + "】");
                    typeText.setText("总预算：" + allFees.getBudgetTotalAmount());
                    rateText.setText("完成率：" + allFees.getBudgetTotalRate());
                    String budgetTotaltate = allFees.getBudgetTotalRate();
                    // The rate string is expected as a number followed by %. For "85.5%" the text
                    // before the first % parses to 85.5, and the two slices below get 85.5 and 100
                    // - 85.5 = 14.5.
                    float rate = Float.parseFloat(budgetTotaltate.substring(0, budgetTotaltate.indexOf("%")));

                    // The completed share is drawn in the banner colour and the remainder in
                    // green; both slices have empty labels.
                    ArrayList<PickerState> states = new ArrayList<>();
                    PickerState state = new PickerState();
                    state.setLabel("");
                    state.setOffsetX(rate);
                    state.setSelectedIndex(ContextCompat.getColor(activity, R.color.banner_color));
                    states.add(state);
                    state = new PickerState();
                    state.setLabel("");
                    state.setOffsetX(100 - rate);
                    state.setSelectedIndex(Color.GREEN);
                    states.add(state);
                    pieChart.setPieData(states);

                    // The adapter holds the same list as data, and setModules does not refresh by
                    // itself, so the explicit notify is needed.
                    adapter.setModules(data.getModularData());
                    adapter.notifyDataSetChanged();
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvReload:
                // Reload sends the same request with this fragment as the callback; the empty view
                // stays up until a non-null result arrives.
                ApproveApi.getAllFees(bizId, AllFeesFragment.this);
        }
    }
}
