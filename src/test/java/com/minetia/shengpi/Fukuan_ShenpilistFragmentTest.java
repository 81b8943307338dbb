/*
 * Walks one contract payment through approval with a countersign step, using the approval-list
 * helpers of ApproveListFragmentTest and a StandInServer per test. Approver 13800000002 opens
 * PC2026001, checks the detail fields, adds a countersign person found by search and approves. The
 * server then holds the payment still open, with status 0, plus a decision row. The countersign
 * account 13800000001 then finds the payment in its own list and approves it without the
 * add-person row. That sets status 1 and leaves a submitted event followed by an approved one.
 */
package com.minetia.shengpi;

import static com.minetia.approve.todolist.ApproveListFragmentTest.codes;
import static com.minetia.approve.todolist.ApproveListFragmentTest.open;
import static com.minetia.approve.todolist.ApproveListFragmentTest.openApprovals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.minetia.StartHost;
import com.minetia.UserSteps;
import com.minetia.approve.todolist.ApproveListFragment;
import com.minetia.server.StandInServer;
import com.minetia.shunyu.R;

import java.util.Arrays;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A contract payment (157) opened from the approval list, its chain (151), a countersign person and the approval. */
@RunWith(RobolectricTestRunner.class)
public class Fukuan_ShenpilistFragmentTest {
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
    public void approveAPaymentWithACountersignPerson() {
        ApproveListFragment approvals = openApprovals("13800000002", "654321");
        open(approvals, "PC2026001");
        // The lambdas nest in the order the screens are walked: payment detail, then approval
        // chain, then person search.
        UserSteps.pick(approvals.getActivity(), payment -> {
            StartHost.follow(payment);
            // The five fields are joined with spaces so one assertion shows which field differs.
            // The amount must show with two decimals, as 120000.00.
            assertEquals("张销售 销售部 联想集团 120000.00 HT-2026-007", text(payment, R.id.article_text_1) + " "
                    + text(payment, R.id.article_text_2) + " " + text(payment, R.id.article_text_3) + " "
                    + text(payment, R.id.article_text_4) + " " + text(payment, R.id.xiangmu_text));
            payment.findViewById(R.id.send_btn_view).performClick();
            UserSteps.pick(payment, chain -> {
                StartHost.follow(chain);
                // the countersign person is found by name in the company's employee list
                chain.findViewById(R.id.item_send_3).performClick();
                UserSteps.pick(chain, persons -> {
                    AutoCompleteTextView search = (AutoCompleteTextView) persons.findViewById(R.id.search_message);
                    // Typing 王 and then calling follow lets the name lookup finish before the
                    // adapter is read. Its first suggestion must be the expected person.
                    search.setText("王");
                    StartHost.follow(persons);
                    assertEquals("王经理", search.getAdapter().getItem(0));
                    // Calls the listener directly with null parent and view, so the app's listener
                    // may use only the position (0 here) to pick the person.
                    search.getOnItemClickListener().onItemClick(null, null, 0, 0);
                    persons.findViewById(R.id.item_send).performClick();
                });
                chain.findViewById(R.id.item_send_2).performClick();
                // The approve choice sits in a popup window, so it is reached through
                // Robolectric's latest popup rather than the chain screen's own views.
                PopupWindow popup = shadowOf(chain.getApplication()).getLatestPopupWindow();
                popup.getContentView().findViewById(R.id.send_2).performClick();
                StartHost.follow(chain);
                assertEquals("审批成功", ShadowToast.getTextOfLatestToast());
            });
        });

        Map<String, Object> payment = server.store.find("payments", "BizCD", "PC2026001");
        // After the first approval the payment is still open, with status 0. The countersign phone
        // 13800000001 is both the next approver and the only signer.
        assertEquals("0 13800000001 [13800000001]", payment.get("R_RECORD_STATUS") + " " + payment.get("approver") + " "
                + payment.get("signers"));
        Map<String, Object> decision = server.store.find("decisions", "BizCD", "PC2026001");
        // The first approver's decision row holds result 20 and the comment 同意.
        assertEquals("13800000002 20 同意", decision.get("approver") + " " + decision.get("result") + " "
                + decision.get("ApproveDesc"));

        // the countersign person has it to decide, without adding more persons; their pass completes it
        approvals = openApprovals("13800000001", "123456");
        assertTrue(codes(approvals).contains("PC2026001"));
        open(approvals, "PC2026001");
        UserSteps.pick(approvals.getActivity(), detail -> {
            StartHost.follow(detail);
            detail.findViewById(R.id.send_btn_view).performClick();
            UserSteps.pick(detail, chain -> {
                StartHost.follow(chain);
                assertEquals(View.GONE, chain.findViewById(R.id.item_send_3).getVisibility());
                chain.findViewById(R.id.item_send_2).performClick();
                shadowOf(chain.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.send_2)
                        .performClick();
                StartHost.follow(chain);
            });
        });
        // payment is the map read before the second approval, and it must now show status 1.
        assertEquals("1", payment.get("R_RECORD_STATUS"));
        // Index 0 of the events for PC2026001 must be submitted and index 1 approved.
        assertEquals(Arrays.asList("submitted", "approved"), Arrays.asList(
                server.store.where("events", "BizCD", "PC2026001").get(0).get("kind"),
                server.store.where("events", "BizCD", "PC2026001").get(1).get("kind")));
    }

    /**
     * A missing id or a view that is not a TextView fails with an exception rather than an
     * assertion message.
     */
    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
