/*
 * Drives the jottings tab of the main screen end to end under Robolectric. Each test fills a
 * template form through UserSteps, saves it, and then checks both the main list and what
 * StandInServer holds. The @Before method logs in and builds the main screen, which is followed
 * once so its start-up sync finishes before the tab is opened. The helpers share the main
 * controller: backToTheList pauses and resumes it to reload the list, and serverRecord polls the
 * server until the upload arrives. Server-side checks therefore go through serverRecord or a
 * StartHost.follow call, because the upload is awaited after the form reports success.
 */
package com.minetia.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.minetia.StartHost;
import com.minetia.UserSteps;
import com.minetia.part_ui.LeftOrRightActivity;
import com.minetia.server.StandInServer;
import com.minetia.shunyu.R;
import com.tellevan.dao.DatabaseManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** 开支随手记: the main screen's second tab, its template list and forms, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LiuSuiListFragmentTest {
    /**
     * Serves both as the login and as the owner value that serverRecord and the files query filter
     * on.
     */
    private static final String PHONE = "13800000001";
    private StandInServer server;
    /**
     * Kept as a controller rather than just the activity, so backToTheList can pause and resume
     * it.
     */
    private ActivityController<LeftOrRightActivity> main;

    @Before
    public void openTheJottingsTab() {
        server = StandInServer.start().useAsProxy();
        UserSteps.login(PHONE, "123456");
        // the main screen's start-up sync stores the templates, currencies and cities the forms read
        main = Robolectric.buildActivity(LeftOrRightActivity.class).setup();
        StartHost.follow(main.get());
        // m_part_2 switches to the jottings tab, and the second follow lets the tab load before
        // any test reads it.
        main.get().findViewById(R.id.m_part_2).performClick();
        StartHost.follow(main.get());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void recordSavedThroughTheOtherExpensesFormIsListedAndHeldByTheServer() {
        assertEquals("开支流水", ((TextView) main.get().findViewById(R.id.title_time)).getText().toString());
        assertEquals("记一笔", ((TextView) main.get().findViewById(R.id.main_part2_jiyibi)).getText().toString());
        // FEE00 opens the general form, and the item picked next decides the stored category,
        // which is why the record below holds FEE20 rather than FEE00.
        Activity form = UserSteps.newRecord(main.get(), "FEE00");
        form.findViewById(R.id.article_edittext_1_view).performClick();
        UserSteps.chooseItem("通讯费");
        // With both dates at offset 0, start and end fall on the same day, which the form accepts.
        // The start date is what the server record holds as BIZ_DATE_FROM_STR.
        UserSteps.chooseDate(form, R.id.article_timeview_1, 0);
        UserSteps.chooseDate(form, R.id.article_timeview_2, 0);
        form.findViewById(R.id.article_coin_view).performClick();
        UserSteps.chooseItem("CNY");
        ((EditText) form.findViewById(R.id.article_jine)).setText("128.50");
        UserSteps.chooseTransactionType(form, "日常经营");
        writeRemark(form, "寄客户合同");
        addPhoto(form);
        form.findViewById(R.id.btn_baocun).performClick();
        // The toast and isFinishing together show that the save passed validation and the form
        // closed itself.
        assertEquals("保存完成", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());

        // A list row joins the item name, the currency and the amount, so 通讯费, CNY and 128.50 give
        // "通讯费-CNY128.50".
        assertEquals(List.of("通讯费-CNY128.50"), backToTheList());
        Map<String, Object> record = serverRecord();
        assertEquals("FEE20", record.get("BIZ_CATEGORY"));
        assertEquals("128.50", record.get("ExpenseAmount"));
        assertEquals("CNY", record.get("ClaimCurrency"));
        assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(new Date()), record.get("BIZ_DATE_FROM_STR"));
        // The transaction type 日常经营 chosen in the form is stored as class BC01.
        assertEquals("BC01", record.get("BIZ_CLASS_ID"));
        assertEquals("寄客户合同", record.get("Remark"));
        List<Map<String, Object>> files = server.store.where("files", "owner", PHONE);
        assertEquals(1, files.size());
        // DOC_PATHS lists each uploaded file's name followed by a comma, so one photo gives
        // "name,".
        assertEquals(files.get(0).get("name") + ",", record.get("DOC_PATHS"));
    }

    @Test
    public void emptyAmountIsRefusedWithTheFormsMessageAndNothingIsStored() {
        Activity form = UserSteps.newRecord(main.get(), "FEE00");
        form.findViewById(R.id.article_edittext_1_view).performClick();
        UserSteps.chooseItem("通讯费");
        UserSteps.chooseDate(form, R.id.article_timeview_1, 0);
        UserSteps.chooseDate(form, R.id.article_timeview_2, 0);
        UserSteps.chooseTransactionType(form, "日常经营");

        // These are the same steps as in the saving test but with no amount or currency, so the
        // form's generic required-fields message is expected.
        form.findViewById(R.id.btn_baocun).performClick();

        assertEquals("请将必填信息填写完整", ShadowToast.getTextOfLatestToast());
        // The form stays open and the local listitemfa table stays empty, so a refused save writes
        // nothing on the phone.
        assertFalse(form.isFinishing());
        assertEquals(0L, DatabaseManager.getInstance().count("listitemfa", ""));
        // Following the form lets any queued upload run before the server is checked; without this
        // step an empty table would prove nothing.
        StartHost.follow(form);
        assertTrue(server.store.table("records").isEmpty());
    }

    @Test
    public void lodgingRecordWithACityIsOpenedAgainEditedAndSavedInPlace() {
        Activity form = UserSteps.newRecord(main.get(), "FEE04");
        UserSteps.chooseDate(form, R.id.article_timeview_1, 0);
        // The end is set one day after the start, matching the single night typed into the days
        // field.
        UserSteps.chooseDate(form, R.id.article_timeview_2, 1);
        ((EditText) form.findViewById(R.id.article_edittext_1)).setText("国贸饭店");
        ((EditText) form.findViewById(R.id.article_how_many_days_text)).setText("1");
        ((EditText) form.findViewById(R.id.article_jine)).setText("450.00");
        // The city is chosen by its code and name, and the server record later holds the code BJS
        // for it.
        UserSteps.chooseCity(form, R.id.article_city_view, "bj", "北京");
        UserSteps.chooseTransactionType(form, "项目实施");
        // the template allows an invoice: its block shows, and one marked as had must be filled in
        assertTrue(form.findViewById(R.id.fapiao_view).isShown());
        CompoundButton noInvoice = (CompoundButton) form.findViewById(R.id.toggleButton1);
        assertTrue(noInvoice.isShown());
        // The first click flips the toggle so that an invoice is claimed without any invoice
        // details, which must be refused. The second click flips it back so the save goes through.
        noInvoice.performClick();
        form.findViewById(R.id.btn_baocun).performClick();
        assertEquals("请将发票信息填写完整", ShadowToast.getTextOfLatestToast());
        noInvoice.performClick();
        form.findViewById(R.id.btn_baocun).performClick();
        assertEquals("保存完成", ShadowToast.getTextOfLatestToast());
        assertEquals(1, backToTheList().size());
        assertEquals("BJS", serverRecord().get("LOCAL_CODE"));

        ListView list = (ListView) main.get().findViewById(R.id.list_id_list);
        // Position 1 is the row the test opens as the saved record, and the edit form comes back
        // with the stored amount and city.
        list.performItemClick(null, 1, 0);
        Activity again = StartHost.follow(main.get());
        assertEquals("450.00", ((EditText) again.findViewById(R.id.article_jine)).getText().toString());
        assertEquals("北京", ((TextView) again.findViewById(R.id.article_city_text)).getText().toString());
        ((EditText) again.findViewById(R.id.article_jine)).setText("480.00");
        again.findViewById(R.id.btn_baocun).performClick();

        List<String> rows = backToTheList();
        // There is still one row here and one server record below after editing, so the second
        // save replaced the first instead of adding another.
        assertEquals(1, rows.size());
        assertTrue(rows.get(0), rows.get(0).endsWith("480.00"));
        // Lets the edited upload reach the server before its rows are counted.
        StartHost.follow(main.get());
        assertEquals(1, server.store.table("records").size());
        assertEquals("480.00", serverRecord().get("ExpenseAmount"));
    }

    @Test
    public void deletedRecordLeavesTheListAndTheServer() {
        Activity form = UserSteps.newRecord(main.get(), "FEE00");
        form.findViewById(R.id.article_edittext_1_view).performClick();
        UserSteps.chooseItem("快递费");
        UserSteps.chooseDate(form, R.id.article_timeview_1, 0);
        UserSteps.chooseDate(form, R.id.article_timeview_2, 0);
        ((EditText) form.findViewById(R.id.article_jine)).setText("20");
        UserSteps.chooseTransactionType(form, "日常经营");
        form.findViewById(R.id.btn_baocun).performClick();
        assertEquals(1, backToTheList().size());
        // Called only for its wait and its one-record check, so that the delete below acts on a
        // record the server already holds.
        serverRecord();

        ListView list = (ListView) main.get().findViewById(R.id.list_id_list);
        // The long-click listener is invoked directly with the row position. The confirmation
        // dialog's positive button then accepts the delete, and settle lets it run.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        UserSteps.settle();

        assertEquals(List.of(), rows());
        assertEquals(0L, DatabaseManager.getInstance().count("listitemfa", ""));
        // The follow lets the delete reach the server, and the final backToTheList shows that
        // resuming does not bring the record back.
        StartHost.follow(main.get());
        assertTrue(server.store.table("records").isEmpty());
        assertEquals(List.of(), backToTheList());
    }

    @Test
    public void searchListsTheMonthsRecordsTheServerHolds() {
        // a record this user saved on another phone
        server.store.add("records", StandInServer.map("DETAIL_MOBILE_ID", "FEE21_YODOO_other_phone",
                "BIZ_CATEGORY", "FEE21", "BIZ_CATEGORY_NAME", "快递费", "ClaimCurrency", "CNY",
                "ExpenseAmount", "35.00", "R_RECORD_STATUS", "0", "owner", PHONE, "BIZ_CUSTOMER_NAME", "南方百货集团", "BIZ_CLASS_NAME", "日常经营",
                "CREAT_TIME_STR", new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(new Date())));

        // title_btn_right opens the search page, which lists the month's records from the server,
        // so a record that exists only on the server appears there.
        main.get().findViewById(R.id.title_btn_right).performClick();
        Activity search = StartHost.follow(main.get());

        assertEquals(List.of("快递费-CNY35.00"), UserSteps.rows((ListView) search.findViewById(R.id.list_id_list)));
        ((ListView) search.findViewById(R.id.list_id_list)).performItemClick(null, 1, 0);
        Activity opened = StartHost.follow(search);
        assertEquals("南方百货集团", ((TextView) opened.findViewById(R.id.tvClient)).getText().toString());
        assertEquals("日常经营", ((TextView) opened.findViewById(R.id.mAffairTv)).getText().toString());
        // Once the record has been opened from search, the main list shows it as well after a
        // resume.
        assertEquals(List.of("快递费-CNY35.00"), backToTheList());
    }

    /**
     * Tapping the remark field opens an edit page. UserSteps.pick runs the lambda on that page,
     * which types the text into suggest_info and sends it back with title_send.
     */
    private static void writeRemark(Activity form, String remark) {
        form.findViewById(R.id.article_beizhu).performClick();
        UserSteps.pick(form, edit -> {
            ((EditText) edit.findViewById(R.id.suggest_info)).setText(remark);
            edit.findViewById(R.id.title_send).performClick();
        });
    }

    /** Taps the add tile of the photo grid, chooses 相册 and returns a picture from the gallery. */
    private static void addPhoto(Activity form) {
        GridView grid = (GridView) form.findViewById(R.id.gridview);
        // The clicked view is built from the adapter because the grid has not been laid out.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        UserSteps.settle();
        ShadowActivity.IntentForResult gallery = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        // The PNG is written to the form's cache directory so that the returned file URI points to
        // a real image.
        File picture = new File(form.getCacheDir(), "receipt.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(form).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        TextView count = (TextView) form.findViewById(R.id.article_fujian_bianhao);
        // The picture is handled after the result arrives, so the loop settles up to 50 times
        // until the attachment counter reads "1", and the assert after it reports a timeout.
        for (int i = 0; i < 50 && !"1".equals(count.getText().toString()); i++) {
            UserSteps.settle();
        }
        assertEquals("1", count.getText().toString());
    }

    /** The user is back on the main screen: it resumes and shows its list; returns the rows' titles. */
    private List<String> backToTheList() {
        // Pausing and resuming mirrors the user coming back to the main screen, which reloads the
        // list, and the follow waits for that reload.
        main.pause().resume();
        StartHost.follow(main.get());
        return rows();
    }

    private List<String> rows() {
        return UserSteps.rows((ListView) main.get().findViewById(R.id.list_id_list));
    }

    /** The user's one record on the server, once the upload has reached it. */
    private Map<String, Object> serverRecord() {
        // Polls up to 50 StartHost.pause calls for the upload, then requires exactly one record,
        // so a lost or duplicated upload fails here.
        for (int i = 0; i < 50 && server.store.where("records", "owner", PHONE).isEmpty(); i++) {
            StartHost.pause();
        }
        List<Map<String, Object>> records = server.store.where("records", "owner", PHONE);
        assertEquals(1, records.size());
        return records.get(0);
    }
}
