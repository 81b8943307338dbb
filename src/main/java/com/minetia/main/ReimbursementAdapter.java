/*
 * Lists reimbursement budget rows in a RecyclerView, one per BeanReimbursement, showing the class
 * name, three amounts and the rate. The rate and its title are coloured by whether the rate is
 * below 100%. The list comes from setItems and is read on each bind.
 */
package com.minetia.main;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minetia.bean.BeanReimbursement;
import com.minetia.shunyu.R;

import java.util.List;

public class ReimbursementAdapter extends RecyclerView.Adapter {
    /**
     * Null until setItems is called; getItemCount then reports no rows.
     */
    private List<BeanReimbursement> items = null;

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    public ReimbursementViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_reimbursement, parent, false);
        return new ReimbursementViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ReimbursementViewHolder) holder, position);
    }

    public void bindHolder(ReimbursementViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    /**
     * Stores the reference only; the caller must notify the adapter.
     */
    public void setItems(List<BeanReimbursement> items) {
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public static class ReimbursementViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;
        private TextView budgetText;
        private TextView approvalText;
        private TextView approvalCompletedText;
        private TextView rateText;
        private TextView rateTitleText;

        public ReimbursementViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.tvTitleType);
            budgetText = (TextView) itemView.findViewById(R.id.tvBudget);
            approvalText = (TextView) itemView.findViewById(R.id.tvApproval);
            approvalCompletedText = (TextView) itemView.findViewById(R.id.tvApprovalCompleted);
            rateText = (TextView) itemView.findViewById(R.id.tvCompletionRate);
            rateTitleText = (TextView) itemView.findViewById(R.id.tvCompletionRateTitle);
        }

        public void bind(BeanReimbursement data) {
            titleText.setText(data.getBIZ_CLASS_NAME());
            // Amounts are shown after a colon, so "3000" appears as ":3000".
            budgetText.setText(":".concat(data.getBudgetAmount()));
            approvalText.setText(":".concat(data.getApproveingAmount()));
            approvalCompletedText.setText(":".concat(data.getApproveedAmount()));
            rateText.setText(data.getBudgetRate());

            // The rate string has its % signs removed before parsing, so "85%" gives 85 and "120%"
            // gives 120.
            float rate = Float.parseFloat(data.getBudgetRate().replace("%", ""));
            // Below 100 uses the huangse_tishi colour, and 100 or more uses share_texttoast_color,
            // so exactly "100%" takes the second branch. Both branches set a colour because
            // holders are recycled and would otherwise keep the previous row's colour.
            if (rate < 100) {
                rateText.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.huangse_tishi));
            } else {
                rateText.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.share_texttoast_color));
            }

            // The rate title gets the same colour choice as the rate value.
            rateTitleText.setTextColor(ContextCompat.getColor(itemView.getContext(), rate < 100 ? R.color.huangse_tishi : R.color.share_texttoast_color));
        }
    }
}
