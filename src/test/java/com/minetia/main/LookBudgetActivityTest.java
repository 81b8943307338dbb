/*
 * Checks the budget-use page reached from a bill's detail, using helpers of
 * ApproveListFragmentTest to submit claims as one user and approve one as another. Each claim is
 * built from rows stored on the server by bill, so every claim line names an existing record by
 * its DETAIL_MOBILE_ID. The test then opens the page and reads its two fragments: per-class rows
 * from ReimbursementListFragment and the business total from AllFeesFragment.
 */
package com.minetia.main;

import static com.minetia.approve.todolist.ApproveListFragmentTest.decide;
import static com.minetia.approve.todolist.ApproveListFragmentTest.open;
import static com.minetia.approve.todolist.ApproveListFragmentTest.openApprovals;
import static com.minetia.approve.todolist.ApproveListFragmentTest.submitted;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.minetia.StartHost;
import com.minetia.approve.todolist.ApproveListFragment;
import com.minetia.server.StandInServer;
import com.minetia.shunyu.R;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The budget use of a bill's business, opened from the bill's detail: what its documents take of each budget. */
@RunWith(RobolectricTestRunner.class)
public class LookBudgetActivityTest {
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
    public void budgetUseTotalsMatchTheStoredDocuments() {
        // Three claims come from the same submitter: one later approved, one left pending with two
        // classes, and one tied to business B01, which must not count toward B02.
        String approved = submitted(server, "13800000003", "111111", "T_ExpenseApplyMst", "华东客户拜访",
                bills("BC03", "1200.00"), "B02");
        String pending = submitted(server, "13800000003", "111111", "T_ExpenseApplyMst", "系统集成项目实施",
                "[" + bill("BC03", "800.00") + "," + bill("BC02", "5000.00") + "]", "B02");
        submitted(server, "13800000003", "111111", "T_ExpenseApplyMst", "另一商机", bills("BC03", "999.00"), "B01");
        ApproveListFragment approvals = openApprovals("13800000001", "123456");
        // Approving the first claim makes its 1200.00 show as approved, while the pending 800.00
        // and 5000.00 count as waiting.
        decide(approvals, approved, R.id.item_send_2, null);

        open(approvals, pending);
        Activity detail = StartHost.follow(approvals.getActivity());
        detail.findViewById(R.id.tvLookBudget).performClick();
        Activity budget = StartHost.follow(detail);

        assertEquals(LookBudgetActivity.class, budget.getClass());
        View reimbursements = fragment(budget, ReimbursementListFragment.class);
        assertEquals("销售部 【2026】", text(reimbursements, R.id.tvMonth));
        RecyclerView classes = (RecyclerView) reimbursements.findViewById(R.id.list);
        // Worked rate for 客户拜访 (BC03): 800.00 waiting plus 1200.00 approved over a 20000.00 budget
        // gives 2000 / 20000 = 10.00%, and the B01 claim's 999.00 does not appear.
        assertEquals("客户拜访:20000.00:800.00:1200.00 10.00%", row(classes, 0));
        // For 项目实施 (BC02), 5000 waiting over 50000 gives 10.00%, so waiting amounts count toward
        // the rate even when nothing is approved.
        assertEquals("项目实施:50000.00:5000.00:0.00 10.00%", row(classes, 1));
        // all fees: the business's total budget and how much of it its documents take
        View all = fragment(budget, AllFeesFragment.class);
        // Worked total: 20000 + 50000 = 70000.00, and (800 + 1200 + 5000) / 70000 = 10.00%.
        assertEquals("总预算：70000.00 完成率：10.00%", text(all, R.id.tvType) + " " + text(all, R.id.tvCompletionRate));
    }

    /**
     * Returns the root view of the first attached fragment of that type, and fails the test by
     * name when none is attached.
     */
    private static View fragment(Activity screen, Class<?> type) {
        for (Fragment fragment : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** A record of the submitter's on the server and the claim line naming it, as the app uploads it. */
    private String bill(String bizClass, String amount) {
        String id = "FEE06-" + server.store.next();
        // Wrapped in a LinkedHashMap so the stored row is a mutable map rather than the immutable
        // Map.of result.
        server.store.add("records", new LinkedHashMap<String, Object>(Map.of("owner", "13800000003", "DETAIL_MOBILE_ID", id,
                "BIZ_CATEGORY_NAME", "业务招待费", "BIZ_CLASS_ID", bizClass, "ExpenseAmount", amount, "ClaimCurrency", "CNY")));
        // The claim line refers to the record only by its id, with EditFlag "new".
        return "{\"DETAIL_MOBILE_ID\":\"" + id + "\",\"EditFlag\":\"new\"}";
    }

    private String bills(String bizClass, String amount) {
        return "[" + bill(bizClass, amount) + "]";
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** A class row of the list as shown: name, budget, waiting, approved and rate. */
    private static String row(RecyclerView list, int position) {
        // The list is measured and laid out at a fixed size so the RecyclerView creates its row
        // views; without this, findViewByPosition finds nothing.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        View item = list.getLayoutManager().findViewByPosition(position);
        // Only a space is added, before the rate, so the colons in the expected strings come from
        // the shown texts themselves.
        return ((TextView) item.findViewById(R.id.tvTitleType)).getText() + ""
                + ((TextView) item.findViewById(R.id.tvBudget)).getText()
                + ((TextView) item.findViewById(R.id.tvApproval)).getText()
                + ((TextView) item.findViewById(R.id.tvApprovalCompleted)).getText() + " "
                + ((TextView) item.findViewById(R.id.tvCompletionRate)).getText();
    }
}
