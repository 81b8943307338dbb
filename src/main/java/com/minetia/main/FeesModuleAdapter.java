/*
 * Lists the modules of an all-fees result, one row per module with its name and completion rate.
 * Taps on a row go to an OnItemClickListener as an adapter position. The listener is passed into
 * each holder when the holder is created.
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

public class FeesModuleAdapter extends RecyclerView.Adapter {
    private List<BeanAllFees.ModularDataBean> modules;
    /**
     * Copied into every holder at creation, so a listener set after holders exist does not reach
     * them.
     */
    private OnItemClickListener listener;

    @Override
    public int getItemCount() {
        if (modules == null) {
            return 0;
        }
        return modules.size();
    }

    public ModularViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_all_fees, parent, false);
        return new ModularViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ModularViewHolder) holder, position);
    }

    public void bindHolder(ModularViewHolder holder, int position) {
        holder.bind(modules.get(position));
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the reference only; the caller refreshes with notifyDataSetChanged.
     */
    public void setModules(List<BeanAllFees.ModularDataBean> modules) {
        this.modules = modules;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public static class ModularViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private OnItemClickListener listener;

        private TextView typeText;
        private TextView rateText;

        public ModularViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            // The whole row is clickable, not just its text views.
            itemView.setOnClickListener(this);
            this.listener = listener;
            typeText = (TextView) itemView.findViewById(R.id.tvType);
            rateText = (TextView) itemView.findViewById(R.id.tvCompletionRate);
        }

        public void bind(BeanAllFees.ModularDataBean data) {
            typeText.setText(data.getBIZ_MODULAR_NAME());
            // The completion-rate label is followed by the module's rate text as given, such as
            // 75%.
            rateText.setText("完成率：".concat(data.getModularRate()));
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the row's current index in modules, which the listener uses
            // to pick that module.
            listener.onItemClick(getAdapterPosition());
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
