/*
 * Checks the budget statistics screen reached from a bill's detail. It uses helpers shared with
 * ApproveListFragmentTest to submit a bill as one user and open the approvals as another. The
 * statistics helper walks from the detail through its menu popup and returns the view of the first
 * BudgetStatisticsFragment that has one. Each test then reads either the figures or the
 * empty-state views. A bill with an expense line shows figures, and a bill submitted with an empty
 * line string shows the empty state.
 */
package com.minetia.part_activiy;

import static com.minetia.approve.todolist.ApproveListFragmentTest.open;
import static com.minetia.approve.todolist.ApproveListFragmentTest.openApprovals;
import static com.minetia.approve.todolist.ApproveListFragmentTest.submitted;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minetia.StartHost;
import com.minetia.approve.todolist.ApproveListFragment;
import com.minetia.fragment.BudgetStatisticsFragment;
import com.minetia.server.StandInServer;
import com.minetia.shunyu.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The budget statistics an approver opens from a bill's detail (its menu's 动态预算): figures per period. */
@RunWith(RobolectricTestRunner.class)
public class TongjiActivityTest {
    private StandInServer server;

    @Before
    public void startServer() {
        server = StandInServer.start().useAsProxy();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void theMonthTabShowsTheSubmittersBudgetAgainstTheirClaims() {
        // The single line of 320.00 under FEE06 is the only actual spending, so both the total and
        // the category row show 320.00.
        String bizCd = submitted(server, "13800000001", "123456", "T_DailyExpenseApplyMst", "客户招待",
                "[{\"BIZ_CATEGORY\":\"FEE06\",\"BIZ_CATEGORY_NAME\":\"业务招待费\",\"ExpenseItem\":\"业务招待费\","
                        + "\"ExpenseAmount\":\"320.00\",\"ClaimCurrency\":\"CNY\"}]");
        View statistics = statistics(openApprovals("13800000002", "654321"), bizCd);

        // The figures asserted below are read only after this tab click and the follow on the
        // hosting activity.
        statistics.findViewById(R.id.article_item_2).performClick();
        StartHost.follow((Activity) statistics.getContext());

        // The rate is actual over budget: 320.00 / 4000.00 = 0.08, shown as 8.00%.
        assertEquals("合计 预算:4000.00  实际:320.00 8.00%", text(statistics, R.id.text_1) + " "
                + text(statistics, R.id.text_2) + " " + text(statistics, R.id.text_3));
        ViewGroup rows = (ViewGroup) statistics.findViewById(R.id.content);
        // Of the two children, the category row checked is the one at index 1.
        assertEquals(2, rows.getChildCount());
        assertEquals("业务招待费 预算:3000.00  实际:320.00", text(rows.getChildAt(1), R.id.listitem_title) + " "
                + text(rows.getChildAt(1), R.id.listitem_des_1));
    }

    @Test
    public void aPeriodWithNoFiguresShowsTheEmptyState() {
        // The empty detail string gives a bill with no lines, and the submitter and approver are
        // swapped from the first test.
        String bizCd = submitted(server, "13800000002", "654321", "T_DailyExpenseApplyMst", "办公用品", "");
        View statistics = statistics(openApprovals("13800000001", "123456"), bizCd);

        // The no-data and has-data views are checked as a pair, since one is shown and the other
        // gone.
        assertEquals(View.VISIBLE, statistics.findViewById(R.id.laoding_no_date).getVisibility());
        assertEquals(View.GONE, statistics.findViewById(R.id.laoding_has_date).getVisibility());
    }

    /** Opens the bill's detail from the approval list and, from its menu, the statistics; returns its first page. */
    private static View statistics(ApproveListFragment approvals, String bizCd) {
        open(approvals, bizCd);
        Activity detail = StartHost.follow(approvals.getActivity());
        // The right title button must be visible and read 更多 before it is clicked, so a layout
        // change fails here rather than at the popup lookup.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.title_btn_right).getVisibility());
        assertEquals("更多", ((TextView) detail.findViewById(R.id.title_btn_right)).getText().toString());
        detail.findViewById(R.id.title_btn_right).performClick();
        // item1 lives in the popup window opened by that button, so it is found through the latest
        // popup.
        shadowOf(detail.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.item1).performClick();
        Activity tongji = StartHost.follow(detail);
        assertEquals(TongjiActivity.class, tongji.getClass());
        // Fragments without a view are skipped, so a page that was not created is never returned.
        for (Fragment page : ((FragmentActivity) tongji).getSupportFragmentManager().getFragments()) {
            if (page instanceof BudgetStatisticsFragment && page.getView() != null) {
                return page.getView();
            }
        }
        throw new AssertionError("no statistics page");
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
