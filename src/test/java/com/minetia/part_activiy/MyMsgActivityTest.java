package com.minetia.part_activiy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.minetia.StartHost;
import com.minetia.UserSteps;
import com.minetia.bean.DanJuinfoItem;
import com.minetia.bean.MsgItem;
import com.minetia.fragment.ApproveMsgFragment;
import com.minetia.part_asynctask.ExpenseUploadThread;
import com.minetia.server.StandInServer;
import com.minetia.shunyu.R;
import com.tellevan.dao.DatabaseManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyMsgActivityTest {
    private StandInServer server;

    @Before
    public void startServer() {
        // Every test here talks to this server, so it is started before each test and stopped
        // after it.
        server = StandInServer.start().useAsProxy();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aRemovedMessageDisappearsAndTheCountDrops() {
        // 李会计 submits two claims; 王经理, her approver, gets a to-do message for each
        String first = submittedBy("13800000002", "654321", "办公用品");
        // Both claims come from the same submitter, so the approver gets two to-dos; the codes are
        // compared as sets below because the list order is not asserted.
        String second = submittedBy("13800000002", "654321", "客户招待");
        // Logging in last leaves the approver as the current user whose messages the screen loads.
        UserSteps.login("13800000001", "123456");

        FragmentActivity messages = (FragmentActivity) StartHost.follow(
                Robolectric.buildActivity(MyMsgActivity.class).setup().get());
        // The page whose mOldtype is "01" supplies the ListView; the same object is read again
        // after the delete and the approval.
        ListView todo = page(messages, "01").mListview;
        assertEquals("待办(2)", label(messages));
        assertEquals(new HashSet<String>(Arrays.asList(first, second)), new HashSet<String>(bizCodes(todo)));

        // Deleting takes three clicks in this order: deleteBtn, then the row, then msgListOK to
        // confirm; a row click without deleteBtn first opens the message instead, as the later
        // click does.
        messages.findViewById(R.id.deleteBtn).performClick();
        // bizCodes skips rows that are not MsgItem, but performItemClick positions count header
        // views, so the header count is added; e.g. with one header and the first code at index 0,
        // position 1 is clicked.
        todo.performItemClick(null, bizCodes(todo).indexOf(first) + todo.getHeaderViewsCount(), 0);
        messages.findViewById(R.id.msgListOK).performClick();
        StartHost.follow(messages);

        // The same ListView now lists only the second code, so the page refills its existing list
        // rather than swapping in a new one.
        assertEquals(Arrays.asList(second), bizCodes(todo));
        assertEquals("待办(1)", label(messages));
        // The delete reaches the server too: no event row keeps the removed code.
        assertTrue(server.store.where("events", "BizCD", first).isEmpty());

        // the other to-do, opened from its message, is approved there; its submitter is told
        todo.performItemClick(null, todo.getHeaderViewsCount(), 0);
        Activity detail = StartHost.follow(messages);
        detail.findViewById(R.id.btn_baocun).performClick();
        // The callback gets the form opened from btn_baocun; it checks the approval chain and
        // sends through the popup's send_2.
        UserSteps.pick(detail, form -> {
            StartHost.follow(form);
            ListView chain = (ListView) form.findViewById(R.id.list_id_list);
            String nodes = "";
            // Every row's text is joined, so the check below passes wherever in the chain the
            // approver's name and limit appear.
            for (int i = 0; i < chain.getCount(); i++) {
                nodes += UserSteps.text(chain.getAdapter().getView(i, null, chain));
            }
            // The joined text is the failure message, so a failing run shows what the chain did
            // list.
            assertTrue(nodes, nodes.contains("王经理") && nodes.contains("权限:200000.00"));
            form.findViewById(R.id.item_send_2).performClick();
            // send_2 sits in the popup window opened by item_send_2, not in the form's layout, so
            // it is found through the latest popup.
            shadowOf(form.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.send_2).performClick();
            StartHost.follow(form);
        });
        assertEquals("审批成功", ShadowToast.getTextOfLatestToast());
        // Approval sets the document's R_RECORD_STATUS on the server and records an approved event
        // carrying the bill code and the submitter's phone.
        assertEquals("1", server.store.find("documents", "BizCD", second).get("R_RECORD_STATUS"));
        assertEquals(second + " 13800000002", server.store.find("events", "kind", "approved").get("BizCD") + " "
                + server.store.find("events", "kind", "approved").get("phone"));
    }

    /** A user sends a claim for approval as its form does on 提交 (a pending row the upload thread sends). */
    private String submittedBy(String phone, String password, String reason) {
        // The upload runs as whoever is logged in, so the submitter logs in first.
        UserSteps.login(phone, password);
        DanJuinfoItem doc = new DanJuinfoItem();
        // nanoTime gives each call its own mobile id, which lets the server row be found again
        // below even when two claims are made in one test.
        doc.DETAIL_MOBILE_ID = "M-" + System.nanoTime();
        doc.BIZ_TYPE = "T_DailyExpenseApplyMst";
        doc.ExpenseClaimReason = reason;
        doc.EditFlag = "new";
        doc.ApplyStatus = "10";
        doc.isUpload = "1";
        DatabaseManager.getInstance().insert(doc, "DanJuinfoItem");
        // Calling run() executes the upload on this thread, so the server row exists before the
        // lookup on the next line.
        new ExpenseUploadThread(RuntimeEnvironment.getApplication(), "", null).run();
        // The code returned is the one the server stores as BizCD, which is what the message list
        // shows.
        return (String) server.store.find("documents", "DETAIL_MOBILE_ID", doc.DETAIL_MOBILE_ID).get("BizCD");
    }

    private static ApproveMsgFragment page(FragmentActivity messages, String type) {
        // The pages are child fragments of the fragment tagged Main_Msg_test_fragment, so the
        // search goes through its child manager.
        Fragment list = messages.getSupportFragmentManager().findFragmentByTag("Main_Msg_test_fragment");
        for (Fragment page : list.getChildFragmentManager().getFragments()) {
            if (page instanceof ApproveMsgFragment && type.equals(((ApproveMsgFragment) page).mOldtype)) {
                return (ApproveMsgFragment) page;
            }
        }
        // A missing page fails the test here instead of returning null to the caller.
        throw new AssertionError("no page " + type);
    }

    private static String label(FragmentActivity messages) {
        return ((TextView) messages.findViewById(R.id.msg_label_1)).getText().toString();
    }

    private static List<String> bizCodes(ListView list) {
        List<String> codes = new ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++) {
            // Rows whose item is not a MsgItem are skipped, so an index in the result can differ
            // from the ListView position.
            if (list.getItemAtPosition(i) instanceof MsgItem) {
                codes.add(((MsgItem) list.getItemAtPosition(i)).BizCD);
            }
        }
        return codes;
    }
}
