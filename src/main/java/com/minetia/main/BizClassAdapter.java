/*
 * Adapts one module's list of business-class budget rows to a RecyclerView. It inflates the same
 * row layout that ReimbursementAdapter uses and fills its title, three amount fields and rate. The
 * list is supplied by setClasses and read on every bind.
 */
package com.minetia.main;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minetia.bean.BeanAllFees;
import com.minetia.shunyu.R;

import java.util.List;

public class BizClassAdapter extends RecyclerView.Adapter {
    /**
     * Null until setClasses is called, which getItemCount reports as zero rows.
     */
    private List<BeanAllFees.ModularDataBean.BizClassDataBean> classes;

    @Override
    public int getItemCount() {
        if (classes == null) {
            return 0;
        }
        return classes.size();
    }

    public BizClassViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_reimbursement, parent, false);
        return new BizClassViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BizClassViewHolder) holder, position);
    }

    /**
     * position comes from the RecyclerView and lies below getItemCount, so classes is non-null
     * whenever this runs.
     */
    public void bindHolder(BizClassViewHolder holder, int position) {
        holder.bind(classes.get(position));
    }

    /**
     * Stores the reference only; the caller must call notifyDataSetChanged for the list to redraw.
     */
    public void setClasses(List<BeanAllFees.ModularDataBean.BizClassDataBean> classes) {
        this.classes = classes;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public static class BizClassViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;
        private TextView budgetText;
        private TextView approvalText;
        private TextView approvalCompletedText;
        private TextView rateText;

        public BizClassViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.tvTitleType);
            budgetText = (TextView) itemView.findViewById(R.id.tvBudget);
            approvalText = (TextView) itemView.findViewById(R.id.tvApproval);
            approvalCompletedText = (TextView) itemView.findViewById(R.id.tvApprovalCompleted);
            rateText = (TextView) itemView.findViewById(R.id.tvCompletionRate);
        }

        /**
         * Each amount is shown after a colon, so "5000" becomes ":5000". The rate text is shown as
         * given, with no colouring.
         */
        public void bind(BeanAllFees.ModularDataBean.BizClassDataBean data) {
            titleText.setText(data.getBIZ_CLASS_NAME());
            budgetText.setText(":".concat(data.getBudgetAmount()));
            approvalText.setText(":".concat(data.getApproveingAmount()));
            approvalCompletedText.setText(":".concat(data.getApproveedAmount()));
            rateText.setText(data.getBudgetRate());
        }
    }
}
