/*
 * Drives the main screen's documents tab end to end under Robolectric, against a StandInServer
 * that each test starts as the app's proxy. Each test fills document forms through their pickers
 * and popups, then saves or submits them. It then checks two things: the document maps the server
 * stores, and the lists and detail screens that read those maps back. The helpers share the
 * running main-activity controller and the server. StartHost.follow returns whatever activity the
 * last click started, and settle pumps the main looper so the app's background uploads can answer.
 * Each step must run in order (fill, save or submit, settle) before the server store or any list
 * is inspected.
 */
package com.minetia.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.minetia.StartHost;
import com.minetia.UserSteps;
import com.minetia.bean.DanJuItem;
import com.minetia.part_ui.LeftOrRightActivity;
import com.minetia.server.StandInServer;
import com.minetia.shunyu.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 业务单据: the main screen's third tab, its document forms and the server stand-in's document store. */
@RunWith(RobolectricTestRunner.class)
public class DanJuListFragment2Test {
    /**
     * Login number, and also the owner or submitter key for server store queries, so rows seeded
     * with it are synced to this user.
     */
    private static final String PHONE = "13800000003";
    /**
     * Started fresh in logIn and stopped in stopServer, so each test begins with an empty store
     * holding tables such as documents, events, bookings and records.
     */
    private StandInServer server;
    /**
     * Kept so backToTheList can pause and resume the same activity; openTheDocumentsTab replaces
     * it when a test rebuilds the main screen.
     */
    private ActivityController<LeftOrRightActivity> main;

    @Before
    public void logIn() {
        // The server must be the proxy before login, because login already talks to it.
        server = StandInServer.start().useAsProxy();
        UserSteps.login(PHONE, "111111");
        openTheDocumentsTab();
    }

    /** Starts the main screen (its start-up sync runs) and shows its documents tab. */
    private void openTheDocumentsTab() {
        // setup() runs create, start and resume, which starts the main screen's start-up sync.
        main = Robolectric.buildActivity(LeftOrRightActivity.class).setup();
        // Waits for the start-up work before the tab button is clicked.
        StartHost.follow(main.get());
        main.get().findViewById(R.id.m_part_3).performClick();
        // Followed again so the tab's list has loaded before any test reads it.
        StartHost.follow(main.get());
    }

    @After
    public void stopServer() {
        // Without this the next test's server could not start with an empty store.
        server.stop();
    }

    @Test
    public void dailyApplicationSavedIsReadBackInSeeModeThenSubmittedToTheApprover() {
        // item5 opens the daily expense application form, as the stored BILL_TYPE_NAME confirms
        // below.
        Activity form = newDocument(R.id.item5);
        fillHeader(form, "拜访华东客户");
        addLine(form, "办公费", "320");
        // btn_baocun saves without submitting, which is why the stored approver is still empty.
        form.findViewById(R.id.btn_baocun).performClick();
        settle();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // A successful save closes the form and returns to the main screen.
        assertTrue(form.isFinishing());

        Map<String, Object> doc = serverDocument();
        assertEquals("T_DailyApplyMst", doc.get("BILL_TYPE_NAME"));
        assertEquals("", doc.get("approver"));

        // title_mark_view_2 lists saved, unsubmitted documents; after submitting, this list
        // empties and title_mark_view_1 holds the document.
        showTab(R.id.title_mark_view_2);
        // Each row reads as number, title and reason joined by spaces, the way rows() builds it.
        assertEquals(List.of(doc.get("BizCD") + " 日常开支申请单 拜访华东客户"), rows());
        Activity seen = openRow(0);
        assertEquals("顺宇科技/销售部", text(seen.findViewById(R.id.article_text_rzbm)));
        assertEquals("拜访华东客户", text(seen.findViewById(R.id.article_text_remark)));
        assertEquals("李四", text(seen.findViewById(R.id.article_renyuan)));
        assertEquals("系统集成", text(seen.findViewById(R.id.weidu_text_1)));
        assertEquals(1, ((ListView) seen.findViewById(R.id.list2)).getAdapter().getCount());

        ((EditText) seen.findViewById(R.id.article_renyuan)).setText("李四、王五");
        // btn_baocun_load submits: the server assigns the approver, sets status "0" and records
        // exactly one event.
        seen.findViewById(R.id.btn_baocun_load).performClick();
        settle();
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        doc = serverDocument();
        assertEquals("13800000001", doc.get("approver"));
        assertEquals("0", doc.get("R_RECORD_STATUS"));
        assertEquals("李四、王五", ((Map<?, ?>) doc.get("bizdata")).get("Remark"));
        assertEquals(1, server.store.where("events", "BizCD", doc.get("BizCD")).size());
        // Resuming makes the main screen refresh from the server, so the submitted document leaves
        // the unsubmitted list.
        backToTheList();
        assertEquals(List.of(), rows());
        showTab(R.id.title_mark_view_1);
        assertEquals(List.of(doc.get("BizCD") + " 日常开支申请单 拜访华东客户"), rows());
        assertEquals("（已提交）", text(row(0).findViewById(R.id.listitem_titlex)));
    }

    @Test
    public void submitWithoutAReasonIsRefusedWithTheFormsMessage() {
        Activity form = newDocument(R.id.item5);
        // Date and participants are filled but the reason is not, so the form's own check refuses
        // the submit before any upload.
        chooseDate(form);
        ((EditText) form.findViewById(R.id.article_renyuan)).setText("李四");

        form.findViewById(R.id.btn_baocun_load).performClick();
        settle();

        assertEquals("事由未填写", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        // The documents table is still empty, which shows the refusal happened on the device.
        assertTrue(server.store.table("documents").isEmpty());
    }

    @Test
    public void swipedLinesAreLeftOutOfTheSavedDocumentAndTheDocumentCanBeDeleted() {
        Activity form = newDocument(R.id.item5);
        fillHeader(form, "采购办公用品");
        addLine(form, "办公费", "320");
        addLine(form, "通讯费", "150");
        // Position 1 is the second line (通讯费 150); only 办公费 320 should reach the server.
        swipeAwayLine(form, 1);
        assertEquals(1, ((ListView) form.findViewById(R.id.list2)).getAdapter().getCount());
        form.findViewById(R.id.btn_baocun).performClick();
        settle();
        assertEquals(List.of("办公费 320"), serverLines());

        showTab(R.id.title_mark_view_2);
        Activity seen = openRow(0);
        // The only remaining line is swiped away in see mode, so saving stores no lines;
        // serverLines treats a missing list as empty.
        swipeAwayLine(seen, 0);
        seen.findViewById(R.id.btn_baocun).performClick();
        settle();
        assertEquals(List.of(), serverLines());

        backToTheList();
        // A long press on the first document row opens the delete confirmation, and its positive
        // button confirms it.
        longPressRow(0);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(server.store.table("documents").isEmpty());
        // Followed so the list reloads after the deletion and shows no rows.
        StartHost.follow(main.get());
        assertEquals(List.of(), rows());
    }

    @Test
    public void travelApplicationWithItsFlightOrderIsSubmittedToTheApprover() {
        // a flight the user booked; the main screen's start-up sync brings it to the device
        server.store.add("bookings", new LinkedHashMap<String, Object>(Map.of("owner", PHONE,
                "DETAIL_MOBILE_ID", "PT-ORDER-1", "BIZ_TYPE", "PT", "BIZ_CITY_FROM", "北京", "BIZ_CITY_TO", "上海",
                "CREAT_TIME_STR", "2026-12-01", "R_RECORD_STATUS", "0", "BOOK_STATUS", "30", "BIZ_USER_NAME", "张销售",
                "BIZ_BOOK_INFO", "北京-上海")));
        openTheDocumentsTab();
        Activity form = newDocument(R.id.item1);
        assertEquals("出差申请单", text(form.findViewById(R.id.title_title)));
        fillHeader(form, "赴上海参加展会");
        // chooseCity takes the city's key and its shown name.
        UserSteps.chooseCity(form, R.id.address_go, "hz", "杭州");
        UserSteps.chooseCity(form, R.id.address_where, "cd", "成都");
        ((EditText) form.findViewById(R.id.article_text_day_much)).setText("4");
        form.findViewById(R.id.toggleButton2).performClick();
        form.findViewById(R.id.jia_1).performClick();
        // jia_1 opens the order selector, where the booking whose row shows 北京 is ticked and
        // confirmed.
        UserSteps.pick(form, orders -> choose(orders, "北京"));
        form.findViewById(R.id.btn_baocun).performClick();
        settle();
        // saved, it is read back with its places and days, and submitted from there
        showTab(R.id.title_mark_view_2);
        Activity seen = openRow(0);
        // Departure, arrival and day count are read back from the saved document and joined for a
        // single comparison.
        assertEquals("杭州 成都 4", text(seen.findViewById(R.id.address_go)) + " "
                + text(seen.findViewById(R.id.address_where)) + " " + text(seen.findViewById(R.id.article_text_day_much)));
        seen.findViewById(R.id.btn_baocun_load).performClick();
        settle();

        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        Map<String, Object> doc = serverDocument();
        assertEquals("T_TravelApplyMst", doc.get("BILL_TYPE_NAME"));
        assertEquals("13800000001", doc.get("approver"));
        // The linked booking is stored inside bizdata's ApplyBookList under its DETAIL_MOBILE_ID.
        assertEquals("PT-ORDER-1", ((Map<?, ?>) ((List<?>) ((Map<?, ?>) doc.get("bizdata")).get("ApplyBookList")).get(0))
                .get("DETAIL_MOBILE_ID"));
        assertEquals("submitted", server.store.find("events", "BizCD", doc.get("BizCD")).get("kind"));
        Map<?, ?> biz = (Map<?, ?>) doc.get("bizdata");
        assertEquals("杭州 成都 4", biz.get("DepartureSite") + " " + biz.get("ArrivalSite") + " " + biz.get("TravelApplyPlan"));
        // its detail, opened from the submitted list, shows them and the linked flight
        backToTheList();
        showTab(R.id.title_mark_view_1);
        // Opened by BizCD rather than position, so the match does not depend on the order of the
        // list.
        Activity detail = openRow(doc.get("BizCD"));
        assertEquals("杭州 成都 4", text(detail.findViewById(R.id.bill_address_1)) + " "
                + text(detail.findViewById(R.id.bill_address_2)) + " " + text(detail.findViewById(R.id.bill_day)));
        // The detail describes the linked flight from the booking's user name and BIZ_BOOK_INFO
        // fields.
        assertEquals("机票张销售 - 北京-上海去订票", text(detail.findViewById(R.id.content_3)));

        // searched by month: this month's documents hold it, last month's do not
        backToTheList();
        // title_btn_right opens the search screen, which at first shows the current month's
        // documents.
        main.get().findViewById(R.id.title_btn_right).performClick();
        Activity search = StartHost.follow(main.get());
        ListView found = (ListView) search.findViewById(R.id.list_id_list);
        assertEquals(List.of(doc.get("BizCD") + " 出差申请单 赴上海参加展会"), rows(found));
        search.findViewById(R.id.title_date).performClick();
        Dialog months = ShadowDialog.getLatestDialog();
        // The two pickers are taken as year and month by their depth-first order inside the
        // dialog.
        NumberPicker year = find(months.getWindow().getDecorView(), NumberPicker.class, 0);
        NumberPicker month = find(months.getWindow().getDecorView(), NumberPicker.class, 1);
        // Steps back one month: month 1 becomes month 12 with the year reduced by one, and month 7
        // simply becomes 6.
        if (month.getValue() == 1) {
            year.setValue(year.getValue() - 1);
            month.setValue(12);
        } else {
            month.setValue(month.getValue() - 1);
        }
        clickText(months.getWindow().getDecorView(), "确定");
        // After the month is confirmed the search reloads and finds nothing, because the document
        // was created this month.
        StartHost.follow(search);
        assertEquals(List.of(), rows(found));
    }

    @Test
    public void cashAdvanceLinkedToADailyClaimIsReadBackWithTheClaim() {
        // item2 opens the cash advance form, titled 现金预支单.
        Activity advance = newDocument(R.id.item2);
        assertEquals("现金预支单", text(advance.findViewById(R.id.title_title)));
        fillHeader(advance, "差旅备用金");
        addLine(advance, "差旅费", "2000");
        advance.findViewById(R.id.btn_baocun_load).performClick();
        settle();
        Map<String, Object> cash = serverDocument();
        assertEquals("T_PreCashApplyMst", cash.get("BILL_TYPE_NAME"));
        // Marks the advance as passed by the approver, so it is written into the document map that
        // came back from the server.
        cash.put("R_RECORD_STATUS", "1"); // the approver passes it
        // A second advance follows; from here serverDocument would fail its one-document check, so
        // the server store is queried by status instead.
        Activity another = newDocument(R.id.item2);
        fillHeader(another, "会务备用金");
        addLine(another, "差旅费", "500");
        another.findViewById(R.id.btn_baocun_load).performClick();
        settle();
        // The only document still at status "0" is the second advance, which is marked passed the
        // same way.
        server.store.find("documents", "R_RECORD_STATUS", "0").put("R_RECORD_STATUS", "1");
        // Seeds the three jottings and switches tabs, so they sync and the documents list
        // refreshes.
        jotted();
        Activity advanceDetail = openRow(cash.get("BizCD"));
        // The advance's detail shows currency and amount with two decimals, so 2000 reads as
        // CNY2000.00.
        assertEquals("CNY2000.00", text(advanceDetail.findViewById(R.id.content_2)));

        // item6 opens the daily expense claim, settled in the home currency with its purpose
        // filled in.
        Activity claim = newClaim(R.id.item6, "市内交通报销");
        claim.findViewById(R.id.jia_1).performClick();
        // Ticks 打车 (88.00) and 高铁 (1200.00).
        UserSteps.pick(claim, jottings -> choose(jottings, "打车", "高铁"));
        claim.findViewById(R.id.article_view_weidu).performClick();
        claim.findViewById(R.id.weidu_text_1).performClick();
        UserSteps.pick(claim, dims -> clickRow((ListView) dims.findViewById(R.id.list_id_list), "系统集成"));
        claim.findViewById(R.id.jia_3).performClick();
        // Links both passed advances to the claim.
        UserSteps.pick(claim, advances -> choose(advances, "差旅备用金", "会务备用金"));
        claim.findViewById(R.id.btn_baocun).performClick();
        settle();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        Map<String, Object> saved = server.store.find("documents", "BILL_TYPE_NAME", "T_DailyExpenseApplyMst");
        List<?> links = (List<?>) ((Map<?, ?>) saved.get("bizdata")).get("ExpenseCashList");
        assertEquals(2, links.size());
        showTab(R.id.title_mark_view_2);
        Activity seen = openRow(saved.get("BizCD"));
        ListView cashLines = (ListView) seen.findViewById(R.id.list3);
        assertEquals(2, cashLines.getAdapter().getCount());
        assertTrue(text(cashLines.getAdapter().getView(0, null, cashLines)).contains("现金预支"));
        assertTrue(texts(cashLines).toString().contains("差旅备用金"));
        ListView expenses = (ListView) seen.findViewById(R.id.list);
        // The 打车 jotting's amount appears among the claim's expense rows as CNY88.00.
        assertTrue(texts(expenses).toString().contains("CNY88.00"));

        // 打车 taken off and 酒店 added: the claim holds 高铁 and 酒店, on the server and read back; 会务备用金 unticked
        seen.findViewById(R.id.jia_1).performClick();
        // choose toggles rows: tapping 打车 again unticks it and tapping 酒店 ticks it, which leaves
        // 高铁 and 酒店 ticked.
        UserSteps.pick(seen, jottings -> choose(jottings, "打车", "酒店"));
        seen.findViewById(R.id.jia_3).performClick();
        // Tapping 会务备用金 unticks that advance, leaving only the first one linked.
        UserSteps.pick(seen, advances -> choose(advances, "会务备用金"));
        seen.findViewById(R.id.btn_baocun).performClick();
        settle();
        // FEE00-JOT-2 and FEE00-JOT-3 are the 高铁 and 酒店 jottings, as jotted seeds them.
        assertEquals("[FEE00-JOT-2, FEE00-JOT-3]", ids(((Map<?, ?>) saved.get("bizdata")).get("ExpenseBILLList")));
        assertEquals("[" + cash.get("DETAIL_MOBILE_ID") + "]", ids(((Map<?, ?>) saved.get("bizdata")).get("ExpenseCashList")));
        showTab(R.id.title_mark_view_2);
        seen = openRow(saved.get("BizCD"));
        expenses = (ListView) seen.findViewById(R.id.list);
        // An expense row's text joins its delete button, category, date and amount with no
        // separators, as text() concatenates child views.
        assertEquals(List.of("删除其他费用2026-12-01CNY1200.00", "删除其他费用2026-12-01CNY1500.00"), texts(expenses));
        seen.findViewById(R.id.btn_baocun_load).performClick();
        settle();
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // its detail: the records' lines and the sums against the business budget and the advance
        backToTheList();
        showTab(R.id.title_mark_view_1);
        Activity detail = openRow(saved.get("BizCD"));
        assertEquals("其他费用-CNY2700.00其他费用-CNY1200.002026-12-01其他费用-CNY1500.002026-12-01",
                text(detail.findViewById(R.id.content_1)));
        View amounts = detail.findViewById(R.id.content_2);
        // 2700.00 is 1200.00 + 1500.00 and 2000.00 is the linked advance. 700.00 is 2700 − 2000
        // and appears both first and last. 70000.00 is the business budget figure shown beside
        // them.
        assertEquals("CNY  700.00 70000.00 2700.00 2000.00 700.00", text(amounts.findViewById(R.id.article_jiesuan_0)) + " "
                + text(amounts.findViewById(R.id.article_jiesuan_1)) + " " + text(amounts.findViewById(R.id.article_jiesuan_2)) + " "
                + text(amounts.findViewById(R.id.article_jiesuan_3)) + " " + text(amounts.findViewById(R.id.article_jiesuan_4)));
    }

    @Test
    public void travelClaimEditedHoldsTheRecordsLeftTicked() {
        // The jottings must exist before the claim's selector is opened.
        jotted();
        // item3 opens the travel claim form.
        Activity claim = newClaim(R.id.item3, "成都出差");
        // Each of the two time fields opens a dialog whose offered time is accepted as is.
        for (int time : new int[] {R.id.article_time1, R.id.article_time2}) {
            claim.findViewById(time).performClick();
            ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        UserSteps.chooseCity(claim, R.id.article_city, "cd", "成都");
        ((EditText) claim.findViewById(R.id.article_zongjie)).setText("拜访客户");
        claim.findViewById(R.id.jia_1).performClick();
        // Ticks 打车 and 高铁; the edit below toggles these to 高铁 and 酒店.
        UserSteps.pick(claim, jottings -> choose(jottings, "打车", "高铁"));
        claim.findViewById(R.id.btn_baocun).performClick();
        settle();

        showTab(R.id.title_mark_view_2);
        Activity seen = openRow(0);
        seen.findViewById(R.id.jia_1).performClick();
        UserSteps.pick(seen, jottings -> choose(jottings, "打车", "酒店"));
        seen.findViewById(R.id.btn_baocun).performClick();
        settle();
        // Only the records left ticked after the edit are stored: JOT-2 (高铁) and JOT-3 (酒店).
        assertEquals("[FEE00-JOT-2, FEE00-JOT-3]", ids(((Map<?, ?>) serverDocument().get("bizdata")).get("ExpenseBILLList")));
        showTab(R.id.title_mark_view_2);
        ListView expenses = (ListView) openRow(0).findViewById(R.id.list);
        assertEquals(List.of("删除其他费用2026-12-01CNY1200.00", "删除其他费用2026-12-01CNY1500.00"), texts(expenses));
    }

    /** Three expenses the user jotted on another device; the jottings take them in when they are shown. */
    private void jotted() {
        // Each triple gives the id suffix, the remark and the amount; every record is category
        // FEE00 at status "0".
        for (String[] jot : new String[][] {{"1", "打车", "88.00"}, {"2", "高铁", "1200.00"}, {"3", "酒店", "1500.00"}}) {
            server.store.add("records", new LinkedHashMap<String, Object>(Map.of("owner", PHONE,
                    "DETAIL_MOBILE_ID", "FEE00-JOT-" + jot[0], "BIZ_CATEGORY", "FEE00", "BIZ_CATEGORY_NAME", "其他费用",
                    "ExpenseAmount", jot[2], "ClaimCurrency", "CNY", "Remark", jot[1], "R_RECORD_STATUS", "0",
                    "CREAT_TIME_STR", "2026-12-01")));
        }
        // Switching to tab 2 makes the jottings load from the server; switching back shows the
        // documents list again.
        showTab(R.id.m_part_2);
        showTab(R.id.m_part_3);
    }

    /** Opens the add popup and one of its document types; returns the form. */
    private Activity newDocument(int item) {
        // The add button opens a popup of document types, read from the application's latest popup
        // window.
        main.get().findViewById(R.id.main_part2_jiyibi).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item)
                .performClick();
        // Returns the form activity that the popup item started.
        return StartHost.follow(main.get());
    }

    /** A new claim from the add popup, settled in the home currency, with its purpose written in. */
    private Activity newClaim(int item, String purpose) {
        Activity claim = newDocument(item);
        // The currency picker's dialog is answered with the home-currency settlement choice.
        claim.findViewById(R.id.article_coin_text).performClick();
        chooseItem("折合本币结算");
        // article_text_9 opens a text-entry screen; title_send returns the typed purpose to the
        // claim.
        claim.findViewById(R.id.article_text_9).performClick();
        UserSteps.pick(claim, edit -> {
            ((EditText) edit.findViewById(R.id.suggest_info)).setText(purpose);
            edit.findViewById(R.id.title_send).performClick();
        });
        return claim;
    }

    /** Department, date, participants, reason and the business dimension, each through its own picker. */
    private static void fillHeader(Activity form, String reason) {
        // The order follows the form: organisation picker, date, participants, reason screen, then
        // the dimension list.
        form.findViewById(R.id.article_text_rzbm).performClick();
        UserSteps.pick(form, orgs -> clickRow((ListView) orgs.findViewById(R.id.list_id_list), "顺宇科技/销售部"));
        chooseDate(form);
        ((EditText) form.findViewById(R.id.article_renyuan)).setText("李四");
        form.findViewById(R.id.article_text_remark).performClick();
        UserSteps.pick(form, edit -> {
            ((EditText) edit.findViewById(R.id.suggest_info)).setText(reason);
            edit.findViewById(R.id.title_send).performClick();
        });
        // article_view_weidu opens the dimension part so that weidu_text_1 can be tapped.
        form.findViewById(R.id.article_view_weidu).performClick();
        form.findViewById(R.id.weidu_text_1).performClick();
        UserSteps.pick(form, dims -> clickRow((ListView) dims.findViewById(R.id.list_id_list), "系统集成"));
    }

    /** Opens the cash-advance part if closed, pays in cash, and adds one line through the line popup. */
    private static void addLine(Activity form, String item, String amount) {
        // If view_xj is visible, an earlier call already opened the cash part and chose cash, so
        // later lines skip this step.
        if (form.findViewById(R.id.view_xj).getVisibility() != View.VISIBLE) {
            form.findViewById(R.id.jia_3).performClick();
            form.findViewById(R.id.article_text_zffs).performClick();
            chooseItem("现金支付");
        }
        form.findViewById(R.id.jia_2).performClick();
        // The line popup is the latest popup window; its item and currency fields each open a list
        // dialog.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.article_text_1).performClick();
        chooseItem(item);
        popup.findViewById(R.id.article_text_2).performClick();
        chooseItem("CNY");
        ((TextView) popup.findViewById(R.id.article_text_3)).setText(amount);
        popup.findViewById(R.id.pop_queding).performClick();
    }

    /** The user is back on the main screen: it resumes and refreshes its list from the server. */
    private void backToTheList() {
        // Pausing and resuming the same activity runs its resume refresh, just as returning from
        // another screen does.
        main.pause().resume();
        StartHost.follow(main.get());
    }

    private void showTab(int tab) {
        main.get().findViewById(tab).performClick();
        StartHost.follow(main.get());
    }

    /** The user's one document on the server. */
    private Map<String, Object> serverDocument() {
        List<Map<String, Object>> docs = server.store.where("documents", "submitter", PHONE);
        // Exactly one document is required, so tests that hold two documents query the store
        // directly instead.
        assertEquals(1, docs.size());
        return docs.get(0);
    }

    private ListView list() {
        return (ListView) main.get().findViewById(R.id.list_id_list);
    }

    /** The list's rows: number, title and reason. */
    private List<String> rows() {
        return rows(list());
    }

    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<String>();
        // A list with no adapter yields no rows, and items that are not DanJuItem rows are
        // skipped.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof DanJuItem) {
                View row = list.getAdapter().getView(i, null, list);
                rows.add(text(row.findViewById(R.id.listitem_code)) + " " + text(row.findViewById(R.id.listitem_title))
                        + " " + text(row.findViewById(R.id.listitem_des)));
            }
        }
        return rows;
    }

    /** Swipes the line's row open to show its delete button, and taps it. */
    private static void swipeAwayLine(Activity form, int position) {
        ListView lines = (ListView) form.findViewById(R.id.list2);
        // Settles first so the line list has been laid out and its children have positions.
        settle();
        // Child views are indexed from the first visible row, so the position is offset by
        // getFirstVisiblePosition.
        ViewGroup row = (ViewGroup) lines.getChildAt(position - lines.getFirstVisiblePosition());
        // The touch runs along the row's vertical middle.
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        lines.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        // Moves right in 20-pixel steps from x = 30; for a width of 480 that is 30, 50, … 470,
        // then the finger lifts 10 pixels from the right edge.
        for (int x = 30; x < lines.getWidth(); x += 20) {
            lines.dispatchTouchEvent(MotionEvent.obtain(t, t + x, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        lines.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, lines.getWidth() - 10, y, 0));
        // A positive translation on the row's last child shows the swipe opened the row before its
        // delete button is tapped.
        assertTrue(row.getChildAt(row.getChildCount() - 1).getTranslationX() > 0);
        row.findViewById(R.id.listitem_cancel).performClick();
        settle();
    }

    /** The lines of the user's one document on the server: item and amount. */
    private List<String> serverLines() {
        List<String> lines = new ArrayList<String>();
        Object stored = ((Map<?, ?>) serverDocument().get("bizdata")).get("ApplyDtlList");
        // A missing or non-list ApplyDtlList counts as no lines.
        for (Object line : stored instanceof List ? (List<?>) stored : List.of()) {
            lines.add(((Map<?, ?>) line).get("ExpenseItem") + " " + ((Map<?, ?>) line).get("PlanAmount"));
        }
        return lines;
    }

    private void longPressRow(int index) {
        ListView list = list();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Only DanJuItem rows count toward index, using a post-decrement: with index 1, the
            // first such row sees 1 and skips it, and the second sees 0 and is chosen.
            if (list.getAdapter().getItem(i) instanceof DanJuItem && index-- == 0) {
                // The long-click listener is called directly with a freshly drawn row view.
                list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(i, null, list), i, 0);
                return;
            }
        }
        throw new AssertionError("no row");
    }

    /** On a selector screen: taps the rows showing these texts and confirms. */
    private static void choose(Activity selector, String... texts) {
        for (String text : texts) {
            clickRow((ListView) selector.findViewById(R.id.list_id_list), text);
            // Settles after each tap so the selector updates its ticks before the next tap and
            // before send confirms.
            settle();
        }
        selector.findViewById(R.id.send).performClick();
    }

    /** The document row view of the list's index-th document. */
    private View row(int index) {
        ListView list = list();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Counts only document rows, the same way longPressRow does.
            if (list.getAdapter().getItem(i) instanceof DanJuItem && index-- == 0) {
                return list.getAdapter().getView(i, null, list);
            }
        }
        throw new AssertionError("no row");
    }

    /** The rows of a list as its adapter draws them. */
    private static List<String> texts(ListView list) {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are drawn through the adapter rather than read as on-screen children, so rows
            // outside the visible area are included.
            texts.add(text(list.getAdapter().getView(i, null, list)));
        }
        return texts;
    }

    /** The DETAIL_MOBILE_IDs of a stored line list. */
    private static String ids(Object lines) {
        List<Object> ids = new ArrayList<Object>();
        for (Object line : (List<?>) lines) {
            ids.add(((Map<?, ?>) line).get("DETAIL_MOBILE_ID"));
        }
        // List.toString gives the "[a, b]" form that the assertions compare against.
        return ids.toString();
    }

    private Activity openRow(Object bizCd) {
        ListView list = list();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Matches with BizCD.equals, so the given value must have the same type as the item's
            // BizCD.
            if (list.getAdapter().getItem(i) instanceof DanJuItem
                    && ((DanJuItem) list.getAdapter().getItem(i)).BizCD.equals(bizCd)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, 0);
                return StartHost.follow(main.get());
            }
        }
        throw new AssertionError("no row " + bizCd);
    }

    private Activity openRow(int index) {
        ListView list = list();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof DanJuItem && index-- == 0) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, 0);
                return StartHost.follow(main.get());
            }
        }
        throw new AssertionError("no row");
    }

    /** Opens the date field's date and time dialog and confirms the time it offers (now). */
    private static void chooseDate(Activity form) {
        form.findViewById(R.id.article_text_time_start).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the main thread run the work the dialog's confirmation posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void chooseItem(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = dialog.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Matches by contains, so the first row that includes the text wins.
            if (text(list.getAdapter().getView(i, null, list)).contains(text)) {
                shadowOf(dialog).clickOnItem(i);
                return;
            }
        }
        throw new AssertionError("no " + text + " in the dialog");
    }

    private static void clickRow(ListView list, String text) {
        // The list may load in the background, so this settles up to 50 times until its adapter
        // has rows.
        for (int i = 0; i < 50 && (list.getAdapter() == null || list.getAdapter().getCount() == 0); i++) {
            settle();
        }
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (text(row).contains(text)) {
                list.performItemClick(row, i, 0);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** The index-th view of a type inside a view, depth first. */
    private static <V extends View> V find(View view, Class<V> type, int index) {
        List<V> found = new ArrayList<V>();
        collect(view, type, found);
        // Fails with an index error when fewer views of that type exist.
        return found.get(index);
    }

    private static <V extends View> void collect(View view, Class<V> type, List<V> found) {
        // Pre-order: a parent is added before its children, which keeps dialog views in layout
        // order.
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    private static void clickText(View root, String text) {
        List<TextView> views = new ArrayList<TextView>();
        collect(root, TextView.class, views);
        for (TextView view : views) {
            // The match must be exact, and the first matching view in depth-first order is
            // clicked.
            if (view.getText().toString().equals(text)) {
                view.performClick();
                return;
            }
        }
        throw new AssertionError("no " + text);
    }

    private static String text(View view) {
        // A TextView gives its own text; a group joins its children's texts without separators;
        // any other view gives an empty string.
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    /** Lets the app's background work (its uploads) answer and the main thread run what they post. */
    private static void settle() {
        // Forty rounds of idling the main looper and pausing give the uploads time to answer and
        // let their posted callbacks run.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            StartHost.pause();
        }
        // A final idle runs anything posted during the last pause.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
