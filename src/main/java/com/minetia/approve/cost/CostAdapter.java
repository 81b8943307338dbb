/*
 * Feeds a ListView with cost rows, each showing the expense name, its actual value text and a
 * horizontal bar. Bar lengths are scaled against the largest actual value in the list, which is
 * computed once in the constructor, so a changed list needs a new adapter. Row views are reused
 * through a ViewHolder kept in each view's tag.
 */
package com.minetia.approve.cost;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.minetia.approve.model.CostModel;
import com.minetia.shunyu.R;
import com.minetia.util.DateNumberUtil;

import java.util.List;

/**
 * Class  CostAdapter.java
 *
 * @Description: 费用表的适配器
 */
public class CostAdapter extends BaseAdapter {
  private List<CostModel> costs;
  private Context context;
  /**
   * Stays 0 when the list is null or empty, or when every value parses to zero or less; the bar
   * view then draws only its minimum length.
   */
  private float maxValue;

  public CostAdapter(Context context, List<CostModel> costs) {
    this.costs = costs;
    this.context = context;
    computeMaxValue();
  }

  /**
   * 计算进度条的最大值
   */
  private void computeMaxValue() {
    if (costs != null && costs.size() > 0) {
      for (CostModel costModel : costs) {
        // Text that is not a number counts as zero, e.g. values "120.5", "abc" and "300" give a
        // maximum of 300.
        if (DateNumberUtil.toFloatOrZero(costModel.getActualValue()) > maxValue) {
          maxValue = DateNumberUtil.toFloatOrZero(costModel.getActualValue());
        }
      }
    }
  }

  public CostModel getCost(int position) {
    if (costs == null) {
      return null;
    }

    // The ListView asks only for positions below getCount, so position stays within 0..size-1.
    return costs.get(position);
  }

  @Override
  public int getCount() {
    if (costs == null) {
      return 0;
    }

    return costs.size();
  }

  @Override
  public Object getItem(int position) {
    return getCost(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder viewHolder;
    // Inflation and child lookups happen only for new rows; recycled rows take their holder from
    // the tag.
    if (convertView == null) {
      convertView = View.inflate(context, R.layout.cost_item, null);
      viewHolder = new ViewHolder();
      viewHolder.progressView = (CostProgressTextView) convertView.findViewById(R.id.actualValuePro);
      viewHolder.expenseItemView = (TextView) convertView.findViewById(R.id.expenseItem);
      viewHolder.actualValueView = (TextView) convertView.findViewById(R.id.actualValue);
      convertView.setTag(viewHolder);
    } else {
      viewHolder = (ViewHolder) convertView.getTag();
    }

    CostModel costModel = getCost(position);

    // 10 is the minimum bar length in pixels, so a zero value still shows a short stub; with max
    // 300 and value 150 the bar fills half the row width.
    viewHolder.progressView.setProgress(maxValue, 10f, DateNumberUtil.toFloatOrZero(costModel.getActualValue()));
    viewHolder.expenseItemView.setText(costModel.getExpenseItem());
    // The raw string is shown rather than the parsed float, so non-numeric text appears unchanged.
    viewHolder.actualValueView.setText(costModel.getActualValue());
    return convertView;
  }

  static class ViewHolder {
    TextView expenseItemView;
    TextView actualValueView;
    CostProgressTextView progressView;
  }
}
