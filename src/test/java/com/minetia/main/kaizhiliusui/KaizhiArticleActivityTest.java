/*
 * Opens each expense template form from the main screen's second tab and fills it through
 * UserSteps. Each test checks the form's toasts and standards, and the single record the
 * StandInServer keeps for the logged-in phone. open sets phone and main, which backToTheList and
 * serverRecord depend on, so every test calls open first. A refused save is followed by a
 * corrected value and a second btn_baocun tap that must end in 保存完成. Records reach the server
 * after the save returns, so serverRecord and the allowance test poll with StartHost.pause, up to
 * 50 times, before asserting.
 */
package com.minetia.main.kaizhiliusui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.minetia.StartHost;
import com.minetia.UserSteps;
import com.minetia.part_ui.LeftOrRightActivity;
import com.minetia.server.StandInServer;
import com.minetia.shunyu.R;
import com.tellevan.dao.DatabaseManager;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The expense template forms (ArticleType FEE pages) opened from the jottings tab, saved to the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class KaizhiArticleActivityTest {
    private StandInServer server;
    /**
     * Kept as a controller rather than an activity so backToTheList can pause and resume the list
     * screen.
     */
    private ActivityController<LeftOrRightActivity> main;
    /**
     * The owner the server's records are filtered by; set by open.
     */
    private String phone;

    @Before
    public void startServer() {
        server = StandInServer.start().useAsProxy();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Kaizhi_BaseFragmentx: the transport form picks its means on TrafficActivity and wants arrival after departure. */
    @Test
    public void transportFormSavesTheMeansPickedAndRefusesArrivalBeforeDeparture() {
        Activity form = open("13800000001", "123456", "FEE01");
        // The form's content spans the same width as mAffairView; the lodging and per-diem tests
        // check the same.
        assertEquals(form.findViewById(R.id.part_content).getWidth(), form.findViewById(R.id.mAffairView).getWidth());
        assertEquals("出发时间", ((TextView) form.findViewById(R.id.article_timeview_1_text)).getHint().toString());
        UserSteps.chooseDate(form, R.id.article_timeview_1, 0);
        // The -1 offset puts arrival before departure, which is the case the first save must
        // refuse.
        UserSteps.chooseDate(form, R.id.article_timeview_2, -1);
        ((EditText) form.findViewById(R.id.article_edittext_1)).setText("公司");
        ((EditText) form.findViewById(R.id.article_edittext_2)).setText("首都机场");
        // Opens the means-of-transport list, where the row 地铁 is picked.
        form.findViewById(R.id.article_traffic_text).performClick();
        UserSteps.pick(form, means -> UserSteps.clickRow((ListView) means.findViewById(R.id.list), "地铁"));
        ((EditText) form.findViewById(R.id.article_jine)).setText("6");
        UserSteps.chooseTransactionType(form, "日常经营");

        form.findViewById(R.id.btn_baocun).performClick();
        assertEquals("到达时间必须晚于出发时间", ShadowToast.getTextOfLatestToast());
        // Moving arrival after departure is the only change before the second save.
        UserSteps.chooseDate(form, R.id.article_timeview_2, 1);
        form.findViewById(R.id.btn_baocun).performClick();

        assertEquals("保存完成", ShadowToast.getTextOfLatestToast());
        // The list row joins the category name and the amount in CNY with two decimals, so 6 shows
        // as CNY6.00.
        assertEquals(List.of("市内交通费-CNY6.00"), backToTheList());
        Map<String, Object> record = serverRecord();
        assertEquals("FEE01", record.get("BIZ_CATEGORY"));
        // The chosen means is stored in BIZ_TYPE and the destination in BIZ_LOCATION_TO.
        assertEquals("地铁", record.get("BIZ_TYPE"));
        assertEquals("首都机场", record.get("BIZ_LOCATION_TO"));
    }

    /** Kaizhi_BaseFragmentDate: lodging shows its standard per day and flags an amount over days times it. */
    @Test
    public void lodgingFormFlagsAnAmountOverItsStandardAndSaves() {
        Activity form = open("13800000001", "123456", "FEE03");
        assertEquals(form.findViewById(R.id.part_content).getWidth(), form.findViewById(R.id.mAffairView).getWidth());
        // Before any city is chosen the form shows a standard of 400 per day.
        assertEquals("400", text(form, R.id.article_standard_text));
        UserSteps.chooseDate(form, R.id.article_timeview_1, 0);
        UserSteps.chooseDate(form, R.id.article_timeview_2, 2);
        ((EditText) form.findViewById(R.id.article_edittext_1)).setText("2");
        ((EditText) form.findViewById(R.id.article_edittext_2)).setText("如家酒店");
        ((EditText) form.findViewById(R.id.article_how_many_days_text)).setText("2");
        View overStandard = form.findViewById(R.id.is_chaochu_view);
        ((EditText) form.findViewById(R.id.article_jine)).setText("900");
        assertTrue(overStandard.isShown());
        // a count mistyped on the phone keypad hides the flag instead of failing
        ((EditText) form.findViewById(R.id.article_how_many_days_text)).setText("2-");
        assertFalse(overStandard.isShown());
        ((EditText) form.findViewById(R.id.article_how_many_days_text)).setText("2");
        ((EditText) form.findViewById(R.id.article_jine)).setText("760");
        assertFalse(overStandard.isShown());
        UserSteps.chooseCity(form, R.id.article_city_view, "hangzhou", "杭州");
        // a city's name typed in full and sent is taken as a pick is
        form.findViewById(R.id.article_city_view).performClick();
        UserSteps.pick(form, cities -> {
            ((EditText) cities.findViewById(R.id.search_message)).setText("上海");
            cities.findViewById(R.id.btn_send).performClick();
        });
        assertEquals("上海", text(form, R.id.article_city_text));
        UserSteps.chooseCity(form, R.id.article_city_view, "bj", "北京");
        // Choosing Beijing raises the standard to 600, and that value is what gets stored.
        assertEquals("600", text(form, R.id.article_standard_text));
        UserSteps.chooseTransactionType(form, "项目实施");
        form.findViewById(R.id.btn_baocun).performClick();

        assertEquals("保存完成", ShadowToast.getTextOfLatestToast());
        assertEquals(1, backToTheList().size());
        Map<String, Object> record = serverRecord();
        assertEquals("FEE03", record.get("BIZ_CATEGORY"));
        // The server keeps the amount, standard and day count as the strings the form held.
        assertEquals("760", record.get("ExpenseAmount"));
        assertEquals("600", record.get("STANDARD_EXPENSE"));
        assertEquals("2", record.get("BIZ_NUMS"));
        assertEquals("北京", record.get("BIZ_LOCATION_TO"));
    }

    /** Kaizhi_BaseFragment18: the per-diem form takes the destination's standard and works out the amount. */
    @Test
    public void perDiemFormComputesTheAmountFromTheDestinationsStandard() {
        Activity form = open("13800000001", "123456", "FEE18");
        assertEquals(form.findViewById(R.id.part_content).getWidth(), form.findViewById(R.id.mAffairView).getWidth());
        UserSteps.chooseDate(form, R.id.article_timeview_1, 0);
        UserSteps.chooseDate(form, R.id.article_timeview_2, 3);
        ((EditText) form.findViewById(R.id.article_edittext_1)).setText("上海");
        ((EditText) form.findViewById(R.id.article_how_many_days_text)).setText("3");
        UserSteps.chooseCity(form, R.id.article_city_view_2, "bj", "北京");
        // Beijing's per-diem standard is 100, so 3 days give 3 × 100 = 300.00, written into the
        // amount field by the form.
        assertEquals("100", text(form, R.id.article_standard_text));
        assertEquals("300.00", text(form, R.id.article_jine));
        UserSteps.chooseTransactionType(form, "项目实施");
        form.findViewById(R.id.btn_baocun).performClick();

        assertEquals("保存完成", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("出差补贴-CNY300.00"), backToTheList());
        Map<String, Object> record = serverRecord();
        assertEquals("FEE18", record.get("BIZ_CATEGORY"));
        assertEquals("300.00", record.get("ExpenseAmount"));
        assertEquals("北京", record.get("BIZ_LOCATION_TO"));
    }

    /** The entertainment form reads its standards from the server; a marketing user over it is refused. */
    @Test
    public void entertainmentOverTheMinistersStandardIsRefusedForMarketing() {
        Activity form = open("13800000003", "111111", "FEE06");
        // The standard arrives from the server after the form opens, so it waits up to 50 settles
        // for the text to fill.
        for (int i = 0; i < 50 && text(form, R.id.article_standard_text).isEmpty(); i++) {
            UserSteps.settle();
        }
        assertEquals("150", text(form, R.id.article_standard_text));
        ((CheckBox) form.findViewById(R.id.cbMinister)).setChecked(true);
        // Ticking cbMinister switches to the higher standard, from 150 to 300.
        assertEquals("300", text(form, R.id.article_standard_text));
        UserSteps.chooseDate(form, R.id.article_timeview_1, 0);
        ((EditText) form.findViewById(R.id.article_how_many_days_text)).setText("2");
        // These fields are filled on a separate editing screen rather than typed in place.
        writeOn(form, R.id.article_edittext_1, "华东电力设计院 张工");
        writeOn(form, R.id.article_edittext_w, "全聚德");
        form.findViewById(R.id.rlClient).performClick();
        // The client list is fetched before its dialog shows, so this waits up to 30 settles for
        // it.
        for (int i = 0; i < 30 && !ShadowAlertDialog.getLatestAlertDialog().isShowing(); i++) {
            UserSteps.settle();
        }
        UserSteps.chooseItem("华东电力设计院");
        UserSteps.chooseTransactionType(form, "客户拜访");
        ((EditText) form.findViewById(R.id.article_jine)).setText("700");

        form.findViewById(R.id.btn_baocun).performClick();
        // 700 is over the limit for this entry and is refused; 560 below is accepted.
        assertEquals("超过费用标准", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.article_jine)).setText("560");
        form.findViewById(R.id.btn_baocun).performClick();

        assertEquals("保存完成", ShadowToast.getTextOfLatestToast());
        assertEquals(1, backToTheList().size());
        Map<String, Object> record = serverRecord();
        assertEquals("FEE06", record.get("BIZ_CATEGORY"));
        assertEquals("300", record.get("STANDARD_EXPENSE"));
        // The picked client and transaction type are stored as their server ids.
        assertEquals("CUS-001", record.get("BIZ_CUSTOMER_ID"));
        assertEquals("BC03", record.get("BIZ_CLASS_ID"));

        ((ListView) main.get().findViewById(R.id.list_id_list)).performItemClick(null, 1, 0);
        Activity again = StartHost.follow(main.get());
        assertEquals("华东电力设计院", text(again, R.id.tvClient));
        ((EditText) again.findViewById(R.id.article_jine)).setText("500");
        again.findViewById(R.id.btn_baocun).performClick();
        assertEquals("保存完成", ShadowToast.getTextOfLatestToast());
    }

    /** The training form compares its dates as dates: an end before the start is refused. */
    @Test
    public void trainingFormRefusesAnEndBeforeItsStartAndSaves() {
        Activity form = open("13800000001", "123456", "FEE13");
        UserSteps.chooseDate(form, R.id.article_timeview_1, 0);
        // The end date a day before the start must be refused before the second save.
        UserSteps.chooseDate(form, R.id.article_timeview_2, -1);
        ((EditText) form.findViewById(R.id.article_edittext_1)).setText("财务软件培训");
        writeOn(form, R.id.article_edittext_2, "用友培训中心");
        writeOn(form, R.id.article_edittext_3, "北京");
        writeOn(form, R.id.article_edittext_4, "李会计");
        ((EditText) form.findViewById(R.id.article_jine)).setText("1200");
        UserSteps.chooseTransactionType(form, "日常经营");

        form.findViewById(R.id.btn_baocun).performClick();
        assertEquals("培训结束时间必须晚于开始时间", ShadowToast.getTextOfLatestToast());
        UserSteps.chooseDate(form, R.id.article_timeview_2, 1);
        form.findViewById(R.id.btn_baocun).performClick();
        assertEquals("保存完成", ShadowToast.getTextOfLatestToast());
        assertEquals("FEE13", serverRecord().get("BIZ_CATEGORY"));
    }

    /** The test-drive form has no customer row; a marketing user saves it. */
    @Test
    public void testDriveFormSavesForMarketingWithoutACustomerRow() {
        Activity form = open("13800000003", "111111", "FEE05");
        // This template hides the customer row, so no client is chosen.
        assertFalse(form.findViewById(R.id.rlClient).isShown());
        UserSteps.chooseDate(form, R.id.article_timeview_1, 0);
        UserSteps.chooseDate(form, R.id.article_timeview_2, 1);
        ((EditText) form.findViewById(R.id.article_edittext_1)).setText("4S店");
        ((EditText) form.findViewById(R.id.article_edittext_2)).setText("试车场");
        ((EditText) form.findViewById(R.id.article_edittext_3)).setText("京A12345");
        ((EditText) form.findViewById(R.id.article_how_many_days_text)).setText("1");
        ((EditText) form.findViewById(R.id.article_jine)).setText("300");
        UserSteps.chooseTransactionType(form, "日常经营");
        form.findViewById(R.id.btn_baocun).performClick();
        assertEquals("保存完成", ShadowToast.getTextOfLatestToast());
        assertEquals("FEE05", serverRecord().get("BIZ_CATEGORY"));
    }

    /** The per-day allowance form flags an amount over its monthly standard times the days and saves. */
    @Test
    public void allowanceFormFlagsAnAmountOverItsStandardAndSaves() {
        Activity form = open("13800000001", "123456", "FEE26");
        // The allowance standard shows 300 before any dates are chosen.
        assertEquals("300", text(form, R.id.article_standard_text));
        UserSteps.chooseDate(form, R.id.article_timeview_1, 0);
        UserSteps.chooseDate(form, R.id.article_timeview_2, 30);
        ((EditText) form.findViewById(R.id.article_how_many_days_text)).setText("1");
        ((EditText) form.findViewById(R.id.article_jine)).setText("350");
        // 350 exceeds 1 × 300, so the flag shows; 280 below clears it.
        assertTrue(form.findViewById(R.id.is_chaochu_view).isShown());
        ((EditText) form.findViewById(R.id.article_how_many_days_text)).setText("1-");
        assertFalse(form.findViewById(R.id.is_chaochu_view).isShown());
        ((EditText) form.findViewById(R.id.article_how_many_days_text)).setText("1");
        ((EditText) form.findViewById(R.id.article_jine)).setText("280");
        assertFalse(form.findViewById(R.id.is_chaochu_view).isShown());
        UserSteps.chooseTransactionType(form, "日常经营");
        form.findViewById(R.id.btn_baocun).performClick();

        assertEquals("保存完成", ShadowToast.getTextOfLatestToast());
        // the row the server took is marked sent, so the next upload leaves it out
        String unsent = "list_type='des' and other='false'";
        for (int i = 0; i < 50 && DatabaseManager.getInstance().count("listitemfa", unsent) > 0; i++) {
            StartHost.pause();
        }
        assertEquals(0, DatabaseManager.getInstance().count("listitemfa", unsent));
        assertEquals(1, backToTheList().size());
        Map<String, Object> record = serverRecord();
        assertEquals("FEE26", record.get("BIZ_CATEGORY"));
        assertEquals("280", record.get("ExpenseAmount"));
        assertEquals("300", record.get("STANDARD_EXPENSE"));
    }

    /**
     * Logs in, starts the app again (the launcher syncs the expense standards), opens the main screen (its
     * start-up sync stores templates, currencies and cities) and the template's form on the jottings tab.
     */
    private Activity open(String phone, String password, String templateId) {
        this.phone = phone;
        UserSteps.login(phone, password);
        StartHost.start();
        // setup runs the main screen through create, start and resume; the controller is kept for
        // later pausing.
        main = Robolectric.buildActivity(LeftOrRightActivity.class).setup();
        StartHost.follow(main.get());
        // m_part_2 is the jottings tab where newRecord starts the template's form.
        main.get().findViewById(R.id.m_part_2).performClick();
        StartHost.follow(main.get());
        return UserSteps.newRecord(main.get(), templateId);
    }

    /**
     * Taps the field, types into the editing screen's suggest_info and sends it with title_send,
     * which returns the text to the form.
     */
    private static void writeOn(Activity form, int field, String text) {
        form.findViewById(field).performClick();
        UserSteps.pick(form, edit -> {
            ((EditText) edit.findViewById(R.id.suggest_info)).setText(text);
            edit.findViewById(R.id.title_send).performClick();
        });
    }

    private static String text(Activity form, int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    private List<String> backToTheList() {
        // Pausing and resuming the main screen runs its resume path again, so the list shows the
        // newly saved entry.
        main.pause().resume();
        StartHost.follow(main.get());
        return UserSteps.rows((ListView) main.get().findViewById(R.id.list_id_list));
    }

    private Map<String, Object> serverRecord() {
        // Waits up to 50 pauses for the upload; exactly one record must exist, so a second save of
        // a new entry by the same phone would fail here.
        for (int i = 0; i < 50 && server.store.where("records", "owner", phone).isEmpty(); i++) {
            StartHost.pause();
        }
        List<Map<String, Object>> records = server.store.where("records", "owner", phone);
        assertEquals(1, records.size());
        return records.get(0);
    }
}
