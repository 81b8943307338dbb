/*
 * Shows the budget detail for one module of an all-fees result. It reads the whole BeanAllFees and
 * a module position from the launching Intent and repeats the summary header and two-slice pie
 * chart. It then lists that module's business classes through a BizClassAdapter. If either extra
 * is missing, only the title bar and an empty list are set up.
 */
package com.minetia.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.minetia.artivleactivity.BaseFragmentActivity;
import com.minetia.bean.BeanAllFees;
import com.minetia.shunyu.R;
import com.minetia.view.PickerState;
import com.minetia.view.PieChartView;

import java.util.ArrayList;

public class AllFeesdetailActivity extends BaseFragmentActivity{
    private View backView;
    private PieChartView pieChart;

    private TextView typeTitle;
    private TextView typeText;
    private TextView rateText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_feesdetail);

        backView = findViewById(R.id.title_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        TextView title = (TextView) findViewById(R.id.title_title);
        title.setText("预算实际分析");

        typeTitle = (TextView) findViewById(R.id.tvTypeTitle);
        pieChart = (PieChartView) findViewById(R.id.pieChartView);
        typeText = (TextView) findViewById(R.id.tvType);
        rateText = (TextView) findViewById(R.id.tvCompletionRate);

        RecyclerView contentRCV = (RecyclerView) findViewById(R.id.rcvContent);
        contentRCV.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        Intent intent = getIntent();
        final BizClassAdapter classAdapter = new BizClassAdapter();
        contentRCV.setAdapter(classAdapter);


        // Both extras are put by AllFeesFragment.onItemClick. Without them, the header and chart
        // keep their layout defaults and the list stays empty.
        if (intent.hasExtra("data") && intent.hasExtra("position")) {
            BeanAllFees beanAllFees = (BeanAllFees) intent.getSerializableExtra("data");
            int position = intent.getIntExtra("position", 0);

            // Unlike the fragment header, this title also appends the project name after the
            // year-month.
            typeTitle.setText(beanAllFees.getBudgetOrgName().concat(" ").concat("【").concat(beanAllFees.getBudgetYearMonth()).concat("】").concat(" ").concat(beanAllFees.getBIZ_PROJECT_NAME()));
            typeText.setText("总预算：".concat(beanAllFees.getBudgetTotalAmount()));
            rateText.setText("完成率：".concat(beanAllFees.getBudgetTotalRate()));
            String budgetTotaltate = beanAllFees.getBudgetTotalRate();
            // Parsed as in the fragment: the text before the first % is the completed share, so
            // "60%" gives slices of 60 and 40.
            float rate = Float.parseFloat(budgetTotaltate.substring(0, budgetTotaltate.indexOf("%")));

            ArrayList<PickerState> states = new ArrayList<>();
            PickerState state = new PickerState();
            state.setLabel("");
            state.setOffsetX(rate);
            state.setSelectedIndex(ContextCompat.getColor(this, R.color.banner_color));
            states.add(state);
            state = new PickerState();
            state.setLabel("");
            state.setOffsetX(100 - rate);
            state.setSelectedIndex(Color.GREEN);
            states.add(state);
            pieChart.setPieData(states);

            // position indexes the module list in the same order it was shown in the fragment's
            // list, so it selects the tapped module's class data.
            classAdapter.setClasses(beanAllFees.getModularData().get(position).getBizClassData());
            // The list is handed over first and the refresh is posted to run after onCreate
            // returns; by then getItemCount already reports the new size.
            contentRCV.post(new Runnable() {
                @Override
                public void run() {
                    classAdapter.notifyDataSetChanged();
                }
            });
        }
    }
}
