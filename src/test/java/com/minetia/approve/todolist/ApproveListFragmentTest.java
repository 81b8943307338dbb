/*
 * Runs the approver's flow against a StandInServer, going through the app's own screens and upload
 * code under Robolectric. Each test first has employees file documents with submitted, which logs
 * in as the submitter and uploads. It then logs in as the approver with openApprovals, acts on the
 * list through open and decide, and checks both the list and the server's store tables. Every
 * login replaces the current user, so the order is fixed: submissions first, then the approver.
 * submittersStatus logs back in as the submitter at the end. The server is created before each
 * test and stopped after it, so no test sees another's rows.
 */
package com.minetia.approve.todolist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iflytek.cloud.SpeechRecognizer;
import com.minetia.StartHost;
import com.minetia.UserSteps;
import com.minetia.bean.DanJuItem;
import com.minetia.bean.DanJuinfoItem;
import com.minetia.fragment.DanJuListFragment2;
import com.minetia.bean.TodoItem;
import com.minetia.part_asynctask.ExpenseUploadThread;
import com.minetia.part_ui.LeftOrRightActivity;
import com.minetia.server.StandInServer;
import com.minetia.shunyu.R;
import com.prefs.PrefsUtil;
import com.tellevan.dao.DatabaseManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The approver's fourth tab: pending and approved lists, the filter, a bill's detail and the decision. */
@RunWith(RobolectricTestRunner.class)
public class ApproveListFragmentTest {
    /**
     * Replaced for every test by startServer; the helpers read its store to find documents,
     * decisions and events.
     */
    private StandInServer server;

    @Before
    public void startServer() {
        server = StandInServer.start().useAsProxy();
    }

    @After
    public void stopServer() {
        // setInputText is static, so the spoken text set by the reject test would otherwise still
        // be there in the next test.
        SpeechRecognizer.setInputText(null);
        server.stop();
    }

    @Test
    public void approvedDocumentMovesFromPendingToApproved() {
        // Gives the submitter a 320.00 fee record whose DETAIL_MOBILE_ID FEE06-1 is the one the
        // bill list below names, so the document carries that amount into the approved tab's
        // monthly sum.
        server.store.add("records", new LinkedHashMap<String, Object>(Map.of("owner", "13800000002",
                "DETAIL_MOBILE_ID", "FEE06-1", "BIZ_CATEGORY_NAME", "业务招待费", "ExpenseAmount", "320.00", "ClaimCurrency", "CNY")));
        // The bill list is the JSON text the form would send, with one entry pointing at the
        // FEE06-1 record.
        String bizCd = submitted(server, "13800000002", "654321", "T_DailyExpenseApplyMst", "客户招待",
                "[{\"DETAIL_MOBILE_ID\":\"FEE06-1\",\"EditFlag\":\"new\"}]");
        ApproveListFragment approvals = openApprovals("13800000001", "123456");
        // The approver sees exactly this one pending bill, since the store held no other
        // documents.
        assertEquals("[" + bizCd + "]", codes(approvals).toString());
        // a refresh the server refuses empties the list instead of leaving it loading
        PrefsUtil.putString("usernamepws", "000000");
        approvals.onRefresh();
        StartHost.follow(approvals.getActivity());
        assertEquals("[]", codes(approvals).toString());
        PrefsUtil.putString("usernamepws", "123456");
        approvals.onRefresh();
        StartHost.follow(approvals.getActivity());
        assertEquals("[" + bizCd + "]", codes(approvals).toString());

        // item_send_2 approves; a null writer sends whatever comment the popup proposes.
        decide(approvals, bizCd, R.id.item_send_2, null);

        assertEquals("审批成功", ShadowToast.getTextOfLatestToast());
        // The document's R_RECORD_STATUS becomes "1" on approval, where the send-back test expects
        // "2".
        assertEquals("1", document(bizCd).get("R_RECORD_STATUS"));
        assertEquals("[]", codes(approvals).toString());
        // the approved tab sums the month by bill type; its row opens the month's approved bills
        approvals.mMain_layout.findViewById(R.id.title_mark_view_2).performClick();
        StartHost.follow(approvals.getActivity());
        // Position 1 is read here and tapped below; the row at position 0 is not a month summary.
        TodoItem month = (TodoItem) approvals.mListview.getItemAtPosition(1);
        // One daily-expense bill of 320.00 this month gives "日常费用 1 320.00" followed by the
        // current yyyy-MM.
        assertEquals("日常费用 1 320.00 " + new SimpleDateFormat("yyyy-MM").format(new Date()),
                month.BizType + " " + month.Count + " " + month.Amount + " " + month.YearMonth);
        // Tapping the summary lists that month's approved bills, so the list holds just this bill
        // again.
        approvals.mListview.performItemClick(null, 1, 1);
        StartHost.follow(approvals.getActivity());
        assertEquals("[" + bizCd + "]", codes(approvals).toString());
        Map<String, Object> event = event(bizCd, "approved");
        // The approval leaves an event addressed to the submitter's phone with read still 0.
        assertEquals("13800000002 0", event.get("phone") + " " + event.get("read"));
        assertEquals("审批通过", submittersStatus("13800000002", "654321", bizCd, false));
    }

    @Test
    public void rejectWithASpokenCommentSendsItBack() {
        // An empty bill list is enough for a travel application to be submitted and decided.
        String bizCd = submitted(server, "13800000003", "111111", "T_TravelApplyMst", "上海出差", "");
        ApproveListFragment approvals = openApprovals("13800000001", "123456");

        // item_send_1 sends the bill back, and the writer replaces the proposed comment with a
        // spoken one.
        decide(approvals, bizCd, R.id.item_send_1, comment -> {
            // the approver clears the proposed text and speaks the reason into the field's speech icon
            comment.setText("");
            SpeechRecognizer.setInputText("行程不合理，请重新安排");
            // Without the recording permission the tap would not reach the recogniser and the
            // field would stay empty.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
            long now = SystemClock.uptimeMillis();
            // A down and an up at the same point, 500 ms apart, make one tap at the field's corner
            // where its speech icon sits.
            comment.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
            comment.dispatchTouchEvent(MotionEvent.obtain(now, now + 500, MotionEvent.ACTION_UP, 1, 1, 0));
            assertEquals("行程不合理，请重新安排", comment.getText().toString());
        });

        assertEquals("2", document(bizCd).get("R_RECORD_STATUS"));
        Map<String, Object> decision = server.store.find("decisions", "BizCD", bizCd);
        // The decision row pairs result -1 with the spoken comment as ApproveDesc.
        assertEquals("-1 行程不合理，请重新安排", decision.get("result") + " " + decision.get("ApproveDesc"));
        Map<String, Object> event = event(bizCd, "rejected");
        assertEquals("13800000003", event.get("phone"));
        // The rejection event's text carries the reason, so the submitter sees why the document
        // came back.
        assertTrue(String.valueOf(event.get("text")).contains("行程不合理，请重新安排"));
        assertFalse(codes(approvals).contains(bizCd));
        // sent back, it is the submitter's to change again: among the unsubmitted ones
        assertEquals("已退回", submittersStatus("13800000003", "111111", bizCd, true));
    }

    @Test
    public void theFilterNarrowsTheListToTheChosenBillType() {
        // Three bill types from two submitters, so the filter has something to remove.
        String daily = submitted(server, "13800000002", "654321", "T_DailyExpenseApplyMst", "办公用品", "");
        String travel = submitted(server, "13800000003", "111111", "T_TravelApplyMst", "广州出差", "");
        String cash = submitted(server, "13800000003", "111111", "T_PreCashApplyMst", "差旅借款", "");
        ApproveListFragment approvals = openApprovals("13800000001", "123456");
        assertTrue(codes(approvals).containsAll(Arrays.asList(daily, travel, cash)));

        // title_btn_right opens the filter screen, which pick then drives.
        approvals.mMain_layout.findViewById(R.id.title_btn_right).performClick();
        UserSteps.pick(approvals.getActivity(), search -> {
            // billPA is tapped twice, which turns it back off, so only billTA is chosen when
            // approveSearchOK is pressed and only the travel bill stays.
            search.findViewById(R.id.billTA).performClick();
            search.findViewById(R.id.billPA).performClick();
            search.findViewById(R.id.billPA).performClick();
            search.findViewById(R.id.approveSearchOK).performClick();
        });
        StartHost.follow(approvals.getActivity());

        assertEquals("[" + travel + "]", codes(approvals).toString());
        // flowLayout shows one label per chosen type; its first child names the travel type.
        View labels = approvals.mMain_layout.findViewById(R.id.flowLayout);
        assertEquals("出差申请", ((TextView) ((ViewGroup) labels).getChildAt(0)).getText().toString());
        // back leaves the filter, not the screen
        approvals.mMain_layout.findViewById(R.id.title_back).performClick();
        StartHost.follow(approvals.getActivity());
        assertTrue(codes(approvals).containsAll(Arrays.asList(daily, travel, cash)));
    }

    /**
     * An employee whose approver is 13800000001 submits a document the way its form does on 提交 (a pending
     * DanJuinfoItem row sent by the app's ExpenseUploadThread); returns the number the server gave it.
     */
    public static String submitted(StandInServer server, String phone, String password, String billType, String reason,
            String bills) {
        // Files the document with no business.
        return submitted(server, phone, password, billType, reason, bills, "");
    }

    /** The same, for the business (BusinessID) the document is charged to. */
    public static String submitted(StandInServer server, String phone, String password, String billType, String reason,
            String bills, String business) {
        // The upload runs as whoever is logged in, so the submitter logs in first.
        UserSteps.login(phone, password);
        DanJuinfoItem doc = new DanJuinfoItem();
        doc.BusinessID = business;
        // nanoTime makes the mobile id unique, and that id is the key for finding the server's row
        // afterwards.
        doc.DETAIL_MOBILE_ID = "M-" + System.nanoTime();
        doc.BIZ_TYPE = billType;
        doc.ExpenseClaimReason = reason;
        doc.ExpenseBILLList = bills;
        doc.EditFlag = "new";
        doc.ApplyStatus = "10";
        doc.isUpload = "1";
        // The row goes into the local DanJuinfoItem table, which the upload thread reads.
        DatabaseManager.getInstance().insert(doc, "DanJuinfoItem");
        // run() is called directly rather than start(), so the upload finishes on this thread
        // before the lookup below.
        new ExpenseUploadThread(RuntimeEnvironment.getApplication(), "", null).run();
        // BizCD is the number the server assigned; it is null-safe only if the upload stored the
        // row, otherwise find's result is dereferenced.
        return (String) server.store.find("documents", "DETAIL_MOBILE_ID", doc.DETAIL_MOBILE_ID).get("BizCD");
    }

    private Map<String, Object> document(String bizCd) {
        return server.store.find("documents", "BizCD", bizCd);
    }

    /** The status the submitter's own documents (main screen, third tab; submitted or the other tab) show for it. */
    private static String submittersStatus(String phone, String password, String bizCd, boolean unsubmitted) {
        UserSteps.login(phone, password);
        // Set before the main activity is built, as openApprovals also does.
        PrefsUtil.putBoolean("usergpaw", true);
        FragmentActivity main = Robolectric.buildActivity(LeftOrRightActivity.class).setup().get();
        // m_part_3 is the submitter's documents tab; follow lets it load before its fragments are
        // searched.
        main.findViewById(R.id.m_part_3).performClick();
        StartHost.follow(main);
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DanJuListFragment2) {
                DanJuListFragment2 documents = (DanJuListFragment2) fragment;
                // title_mark_view_2 switches to the unsubmitted tab, where a sent-back document
                // appears.
                if (unsubmitted) {
                    documents.mMain_layout.findViewById(R.id.title_mark_view_2).performClick();
                    StartHost.follow(main);
                }
                for (int i = 0; i < documents.mListview.getCount(); i++) {
                    Object row = documents.mListview.getItemAtPosition(i);
                    // Rows that are not DanJuItem are skipped, and the first row with a matching
                    // BizCD wins.
                    if (row instanceof DanJuItem && bizCd.equals(((DanJuItem) row).BizCD)) {
                        return ((DanJuItem) row).LastStatusDesc;
                    }
                }
            }
        }
        // Reached when no fragment lists the bill, which fails the test with the phone in the
        // message.
        throw new AssertionError(bizCd + " is not among " + phone + "'s documents");
    }

    /** The event the server keeps for the submitter about the document. */
    private Map<String, Object> event(String bizCd, String kind) {
        // A document can have several events; the first whose kind matches is returned.
        for (Map<String, Object> event : server.store.where("events", "BizCD", bizCd)) {
            if (kind.equals(event.get("kind"))) {
                return event;
            }
        }
        throw new AssertionError("no " + kind + " event for " + bizCd);
    }

    /** The approver logs in and opens the main screen's fourth tab (approvals). */
    public static ApproveListFragment openApprovals(String phone, String password) {
        UserSteps.login(phone, password);
        PrefsUtil.putBoolean("usergpaw", true);
        FragmentActivity main = Robolectric.buildActivity(LeftOrRightActivity.class).setup().get();
        // m_part_4 is the approvals tab; its fragment is looked up after follow has let it load.
        main.findViewById(R.id.m_part_4).performClick();
        StartHost.follow(main);
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ApproveListFragment) {
                return (ApproveListFragment) fragment;
            }
        }
        throw new AssertionError("no approval list");
    }

    /** Taps the row of the bill with this number. */
    public static void open(ApproveListFragment approvals, String bizCd) {
        ListView list = approvals.mListview;
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof TodoItem && bizCd.equals(((TodoItem) list.getItemAtPosition(i)).BizCD)) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(bizCd + " is not listed");
    }

    /** The bill numbers the list shows. */
    public static List<String> codes(ApproveListFragment approvals) {
        // Kept in list order, which the tests compare as a bracketed string.
        List<String> codes = new ArrayList<String>();
        ListView list = approvals.mListview;
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof TodoItem) {
                codes.add(((TodoItem) list.getItemAtPosition(i)).BizCD);
            }
        }
        return codes;
    }

    /**
     * Opens the bill with this number, asks to approve it, taps the approve (item_send_2) or send-back
     * (item_send_1) button, lets the comment be written, sends, and returns the results to the list.
     */
    public static void decide(ApproveListFragment approvals, String bizCd, int button, Consumer<EditText> write) {
        // Each nested pick works on the screen the previous tap started, so the steps must run in
        // this order.
        open(approvals, bizCd);
        UserSteps.pick(approvals.getActivity(), detail -> {
            // Lets the detail screen finish its loading before its button is pressed.
            StartHost.follow(detail);
            detail.findViewById(R.id.btn_baocun).performClick();
            UserSteps.pick(detail, form -> {
                form.findViewById(button).performClick();
                // The latest popup is the comment box the decision button just opened; des is its
                // text field.
                PopupWindow popup = shadowOf(form.getApplication()).getLatestPopupWindow();
                if (write != null) {
                    write.accept((EditText) popup.getContentView().findViewById(R.id.des));
                }
                popup.getContentView().findViewById(R.id.send_2).performClick();
                // Sending happens on the form; following it, then the detail, unwinds both screens
                // back to the list.
                StartHost.follow(form);
            });
            StartHost.follow(detail);
        });
        // By now the list has reloaded, so callers can read codes straight away.
        StartHost.follow(approvals.getActivity());
    }
}
