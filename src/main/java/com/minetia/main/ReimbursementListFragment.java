/*
 * Shows the reimbursement list for one bizId. After the view is built it requests the rows from
 * ApproveApi, passing itself as the callback. On success it fills a month header and the list.
 * When the call fails or returns no rows, it shows an empty view with a reload button.
 */
package com.minetia.main;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.minetia.approve.util.ApproveApi;
import com.minetia.approve.util.ResultCallback;
import com.minetia.bean.BeanReimbursement;
import com.minetia.shunyu.R;

import java.util.List;

public class ReimbursementListFragment extends Fragment implements View.OnClickListener, ResultCallback<List<BeanReimbursement>> {

    private ReimbursementAdapter adapter;
    private TextView monthText;
    private FrameLayout emptyView;

    /**
     * Taken from the arguments set by LookBudgetActivity and reused by every reload.
     */
    private String bizId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reimbursement_list, container, false);
        bizId = getArguments().getString("bizId");

        RecyclerView listView = (RecyclerView) view.findViewById(R.id.list);
        monthText = (TextView) view.findViewById(R.id.tvMonth);

        emptyView = (FrameLayout) view.findViewById(R.id.flEmpty);
        View reloadTV = view.findViewById(R.id.tvReload);
        reloadTV.setOnClickListener(this);

        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ReimbursementAdapter();
        listView.setAdapter(adapter);
        // Posted so the request starts after onCreateView returns, when emptyView, monthText and
        // adapter are already assigned for the callbacks.
        listView.post(new Runnable() {
            @Override
            public void run() {
                ApproveApi.getReimbursementList(bizId, ReimbursementListFragment.this);
            }
        });

        return view;
    }

    @Override
    public void onFailure() {
        // Callbacks may come from a worker thread; nothing is shown if the fragment has been detached.
        Activity activity = getActivity();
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
    public void onSuccess(final List<BeanReimbursement> beanReimbursements) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Null and empty lists both count as no data. A non-empty result hides the empty
                // view, which also clears it after a reload.
                if (beanReimbursements != null && beanReimbursements.size() > 0) {
                    emptyView.setVisibility(View.INVISIBLE);
                    // The header uses only the first row's org name and year-month, shown as the
                    // name followed by the month in 【】 brackets.
                    BeanReimbursement reimbursement = beanReimbursements.get(0);
                    monthText.setText(reimbursement.getBudgetOrgName() + " " + "【" + reimbursement.getBudgetYearMonth() + "】");
                    // The adapter keeps this same list; notifyDataSetChanged is needed because
                    // setItems does not refresh.
                    adapter.setItems(beanReimbursements);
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
                // Reload repeats the request; the empty view stays visible until a result with
                // rows arrives.
                ApproveApi.getReimbursementList(bizId, this);
        }
    }
}
