/*
 * Tests travel bookings (flight, hotel and train) made through the app's forms and the menu's
 * bookings tab. Results are checked against the StandInServer's store, the local TravelItem table,
 * toasts and the status tabs. Forms are opened either through the jottings chooser or directly
 * with the extras the travel chooser sends. pick, handBack and tapRow then drive the city, airline
 * and seat pickers by hand and deliver their results with receiveResult. The Ctrip test swaps in
 * PostingWebView to capture the sign-on post.
 */
package com.minetia.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.minetia.StartHost;
import com.minetia.UserSteps;
import com.minetia.bean.TravelItem;
import com.minetia.main.kaizhiliusui.KaizhiArticleActivity;
import com.minetia.part_activiy.CtripWebArticleActivity;
import com.minetia.part_ui.LeftOrRightActivity;
import com.minetia.server.StandInServer;
import com.minetia.shunyu.R;
import com.tellevan.dao.ApiPaths;
import com.tellevan.dao.DatabaseManager;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class BookingFragmentTest {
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
    public void flightSavedFromTheMenuIsInItsStatusTabAndOnTheServer() {
        ActivityController<LeftOrRightActivity> controller = signIn();
        Activity main = controller.get();
        // item_1 opens the bookings menu, whose 记一笔 button leads to the chooser; the 机票 row opens
        // the flight form.
        main.findViewById(R.id.item_1).performClick();
        StartHost.follow(main);
        main.findViewById(R.id.main_part2_jiyibi).performClick();
        Activity chooser = StartHost.follow(main);
        tapRow((ListView) chooser.findViewById(R.id.list_id_list), "机票");
        Activity form = StartHost.follow(chooser);

        form.findViewById(R.id.article_edittext_6).performClick();
        // Each field's click opens a picker, which pick answers and hands back to the form.
        pick(form, "北京");
        form.findViewById(R.id.article_edittext_7).performClick();
        pick(form, "上海");
        form.findViewById(R.id.article_airlines_view).performClick();
        pick(form, "东方航空");
        form.findViewById(R.id.article_timeview_1).performClick();
        // The date dialog is confirmed with the date it already shows.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles so the date listener has run before the other fields are filled.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) form.findViewById(R.id.article_airlines_num_text)).setText("MU5101");
        ((EditText) form.findViewById(R.id.article_airlines_price_text)).setText("1200");
        ((EditText) form.findViewById(R.id.article_sale_text)).setText("8");
        form.findViewById(R.id.btn_baocun).performClick();
        StartHost.follow(form);

        assertEquals("保存完成", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
        Map<String, Object> booking = server.store.where("bookings", "owner", "13800000001").get(0);
        assertEquals("PT", booking.get("BIZ_TYPE"));
        assertEquals("北京", booking.get("BIZ_CITY_FROM"));
        assertEquals("东方航空", booking.get("BIZ_REMARK1"));
        assertEquals("00", booking.get("BOOK_STATUS"));
        // Pausing and resuming the main screen, then following it, lets its resume work finish
        // before the status tab is read.
        controller.pause().resume();
        StartHost.follow(main);
        // The saved flight appears in the tab whose status set is '00', titled with its type and
        // route.
        assertTrue(texts(statusTab(main, "'00'")).contains("机票-北京→上海"));
    }

    @Test
    public void deletedBookingLeavesTheServerAndStaysGoneAfterARefresh() {
        // A hotel booking with no departure city, stored for this user before sign-in so that the
        // bookings sync can bring it to the list.
        server.store.add("bookings", StandInServer.map("DETAIL_MOBILE_ID", "HB_1", "BIZ_TYPE", "HB", "BIZ_CITY_FROM", "",
                "BIZ_CITY_TO", "上海", "CREAT_TIME_STR", "2026年12月01日 10:00", "BOOK_STATUS", "00",
                "R_RECORD_STATUS", "0", "owner", "13800000001"));
        ActivityController<LeftOrRightActivity> controller = signIn();
        Activity main = controller.get();
        main.findViewById(R.id.item_1).performClick();
        StartHost.follow(main);
        ListView list = (ListView) statusTab(main, "'00'").findViewById(R.id.list_id_list);
        assertTrue(texts(list).contains("酒店-上海"));

        // The hotel row is taken as child and position 1. The positive button of its confirmation
        // dialog does the delete.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartHost.follow(main);
        controller.pause().resume();
        StartHost.follow(main);

        // The server row is kept but marked with R_RECORD_STATUS -1, and the local TravelItem
        // table is left empty.
        assertEquals("-1", server.store.find("bookings", "DETAIL_MOBILE_ID", "HB_1").get("R_RECORD_STATUS"));
        assertEquals(0L, DatabaseManager.getInstance().count("TravelItem", ""));
        // list is the same view read before the delete, checked again after the refresh.
        assertFalse(texts(list).contains("酒店-上海"));
    }

    @Test
    public void trainSeatClassPickedIsTheOneSaved() {
        signIn();
        // Opens the train form directly with its page number and title.
        Activity form = openForm(107, "火车票");
        form.findViewById(R.id.article_changwei_view).performClick();
        Activity seats = StartHost.follow(form);
        // title_mark_view_2 switches the seat screen to its second tab before the grade fragments
        // are read.
        seats.findViewById(R.id.title_mark_view_2).performClick();
        StartHost.follow(seats);
        Fragment grades = ((FragmentActivity) seats).getSupportFragmentManager().getFragments().get(0);
        // The seat screen's first fragment holds one child per grade. Only the child whose
        // mOldtype is Grade_B gets the tap, and any child that is not a SeatClassListFragment
        // throws ClassCastException.
        for (Fragment grade : grades.getChildFragmentManager().getFragments()) {
            if ("Grade_B".equals(((SeatClassListFragment) grade).mOldtype)) {
                tapRow((ListView) grade.getView().findViewById(R.id.list_id_list), "软卧");
            }
        }
        // handBack is used instead of pick because the seat screen needed the tab and grade steps
        // first.
        handBack(form, seats);
        ((EditText) form.findViewById(R.id.article_edittext_1)).setText("王经理");
        form.findViewById(R.id.city_from_view).performClick();
        pick(form, "北京");
        form.findViewById(R.id.city_go_view).performClick();
        pick(form, "广州");
        form.findViewById(R.id.article_timeview_1).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        form.findViewById(R.id.btn_baocun).performClick();
        StartHost.follow(form);

        assertEquals("软卧", ((TextView) form.findViewById(R.id.text_book_train_grade)).getText().toString());
        TravelItem saved = DatabaseManager.getInstance().<TravelItem>query("TravelItem", TravelItem.class).get(0);
        assertEquals("软卧", saved.BIZ_REMARK2);
        // The local row has UPLOAD_TYPE true, and the server holds the train booking with the same
        // seat class.
        assertEquals("true", saved.UPLOAD_TYPE);
        assertEquals("软卧", server.store.find("bookings", "BIZ_TYPE", "TB").get("BIZ_REMARK2"));
    }

    @Test
    public void flightWithoutCitiesGetsTheFormsMessageAndIsNotSaved() {
        // No cities are chosen, so the form's required-field check must refuse the save.
        UserSteps.login("13800000001", "123456");
        Activity form = openForm(100, "机票");
        ((EditText) form.findViewById(R.id.article_edittext_1)).setText("王经理");
        ((EditText) form.findViewById(R.id.article_airlines_num_text)).setText("MU5101");
        ((EditText) form.findViewById(R.id.article_airlines_price_text)).setText("1200");
        ((EditText) form.findViewById(R.id.article_sale_text)).setText("8");
        form.findViewById(R.id.article_timeview_1).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        form.findViewById(R.id.btn_baocun).performClick();
        StartHost.follow(form);

        assertEquals("请将必填信息填写完整", ShadowToast.getTextOfLatestToast());
        // The form stays open, and nothing reaches the local table or the server.
        assertFalse(form.isFinishing());
        assertEquals(0L, DatabaseManager.getInstance().count("TravelItem", ""));
        assertTrue(server.store.table("bookings").isEmpty());
    }

    @Test
    @Config(shadows = PostingWebView.class)
    public void ctripBookingPostsTheServersTokenToTheSignOnPage() {
        signIn();
        Activity form = openForm(100, "机票");
        // article_go_yuding opens the Ctrip web screen. The token it posts comes from the server's
        // ctrip_tokens row for this user.
        form.findViewById(R.id.article_go_yuding).performClick();
        Activity web = StartHost.follow(form);

        assertEquals(CtripWebArticleActivity.class, web.getClass());
        Map<String, Object> token = server.store.where("ctrip_tokens", "owner", "13800000001").get(0);
        assertEquals(ApiPaths.ctripSingleSignOnUrl, PostingWebView.url);
        // The post must begin with AccessUserId and Token from that row followed by '&'; anything
        // after that is not checked.
        assertTrue(PostingWebView.data.startsWith("AccessUserId=" + token.get("AppKey") + "&Token=" + token.get("Token") + "&"));
        assertEquals("01", token.get("trip_book_type"));
    }

    /** A WebView that keeps what the app posts (Robolectric's WebView drops posts). */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * Static so the test can read what was posted without reaching the shadow instance. Each
         * post overwrites the previous one.
         */
        static String url;
        static String data;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            // Only keeps the URL and the body decoded as UTF-8; the parent shadow's postUrl is not
            // called.
            PostingWebView.url = url;
            PostingWebView.data = new String(postData, StandardCharsets.UTF_8);
        }
    }

    /** Logs in and opens the main screen, which syncs the user's profile, cities and bookings. */
    private static ActivityController<LeftOrRightActivity> signIn() {
        UserSteps.login("13800000001", "123456");
        // The controller is returned rather than just the activity, so tests can pause and resume
        // the main screen.
        ActivityController<LeftOrRightActivity> main = Robolectric.buildActivity(LeftOrRightActivity.class).setup();
        StartHost.follow(main.get());
        return main;
    }

    /** A new travel form as the travel chooser (TravelArticleListFragment) opens it. */
    private static Activity openForm(int page, String title) {
        // The page number is put in both BUNDLE_KEY_PAGE and position, alongside fixed type and
        // typemark extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KaizhiArticleActivity.class)
                .putExtra("BUNDLE_KEY_PAGE", page).putExtra("position", page).putExtra("title", title)
                .putExtra("type", "x").putExtra("typemark", "kaizhi");
        return StartHost.follow(Robolectric.buildActivity(KaizhiArticleActivity.class, intent).setup().get());
    }

    /** The list of the menu's bookings tab (BookingFragment) that shows the given statuses. */
    private static View statusTab(Activity main, String statuses) {
        // The bookings fragment is looked up by the item_1 id written as a decimal string, which
        // is its tag.
        Fragment bookings = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("" + R.id.item_1);
        for (Fragment tab : bookings.getChildFragmentManager().getFragments()) {
            // Every child is cast to TravelListFragment, so a child of another class throws
            // ClassCastException.
            if (statuses.equals(((TravelListFragment) tab).mOldtype)) {
                return tab.getView();
            }
        }
        throw new AssertionError("no tab " + statuses);
    }

    /** Taps the row showing the text in the picker the caller opened, and hands its result back. */
    private static void pick(Activity caller, String text) {
        Activity picker = StartHost.follow(caller);
        tapRow((ListView) picker.findViewById(R.id.city_list), text);
        handBack(caller, picker);
    }

    private static void handBack(Activity caller, Activity picker) {
        // The picker must have finished itself after the tap, or this assertion fails.
        assertTrue(picker.isFinishing());
        // receiveResult matches the caller's pending request by the picker's intent.
        shadowOf(caller).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
    }

    private static void tapRow(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(text)) {
                // Passes the adapter's id for the row, whereas UserSteps.clickRow passes 0.
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * Joins the texts of visible TextViews depth first, each followed by '|'. Children of hidden
     * groups are still visited.
     */
    private static String texts(View view) {
        StringBuilder text = new StringBuilder();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            text.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }
}
