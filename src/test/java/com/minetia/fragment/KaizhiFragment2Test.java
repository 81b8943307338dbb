/*
 * Drives the app under Robolectric against StandInServer to check what the main screen's first two
 * title buttons open for a logged-in user. The expenses test seeds rows straight into the server's
 * "records" table through record, logs in, follows the main screen to the page the button opens,
 * and reads every visible text of its list through texts. The budget test seeds nothing and checks
 * the empty state. Each test gets a fresh server from the @Before method and stops it in @After,
 * so rows never carry over between tests.
 */
package com.minetia.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minetia.StartHost;
import com.minetia.UserSteps;
import com.minetia.part_activiy.MyKaiZhiListActivity;
import com.minetia.part_ui.LeftOrRightActivity;
import com.minetia.server.StandInServer;
import com.minetia.shunyu.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KaizhiFragment2Test {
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
    public void myExpensesSumTheStoredRecordsOfThePeriod() {
        // Today's rows use the same pattern as the stored time strings, so they fall in the
        // current period, while the row with an old date and the row owned by the second user must
        // be left out of the sums.
        String today = new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(new Date());
        record("13800000001", "FEE01", "CNY", "30.5", today);
        record("13800000001", "FEE06", "CNY", "100", today);
        record("13800000001", "FEE06", "USD", "20", today);
        record("13800000001", "FEE01", "CNY", "999", "2001年01月05日 09:00");
        record("13800000002", "FEE01", "CNY", "500", today);
        UserSteps.login("13800000001", "123456");
        Activity main = StartHost.follow(Robolectric.buildActivity(LeftOrRightActivity.class).setup().get());
        main.findViewById(R.id.sy_img_title_btn_1).performClick();
        Activity mine = StartHost.follow(main);

        assertEquals(MyKaiZhiListActivity.class, mine.getClass());
        String shown = texts(mine.findViewById(R.id.list_id_list));
        // Worked sum: this user's CNY rows today are 30.5 + 100 = 130.50, because the 999 row is
        // outside the period and the 500 row belongs to the second user. USD holds only 20, which
        // is shown with two decimals as 20.00.
        assertTrue(shown, shown.contains("CNY|130.50|"));
        assertTrue(shown, shown.contains("USD|20.00|"));

        // After left_img is tapped and the page has settled, no CNY row is shown, so none of the
        // seeded rows fall in the period the page then lists.
        mine.findViewById(R.id.left_img).performClick();
        StartHost.follow(mine);
        assertFalse(texts(mine.findViewById(R.id.list_id_list)).contains("CNY"));
    }

    @Test
    public void myBudgetWithNoRowsShowsAnEmptyListUnderTabsNamingThePeriods() {
        UserSteps.login("13800000002", "654321");
        Activity main = StartHost.follow(Robolectric.buildActivity(LeftOrRightActivity.class).setup().get());
        main.findViewById(R.id.sy_img_title_btn_2).performClick();
        Activity budget = StartHost.follow(main);

        assertEquals(View.GONE, budget.findViewById(R.id.loading).getVisibility());
        assertEquals(0, ((ViewGroup) budget.findViewById(R.id.content)).getChildCount());
        // The tab labels are read from the parent of article_item_1, so every visible text child
        // of that parent counts, in layout order.
        assertEquals("累计|本月|全年|", texts((View) budget.findViewById(R.id.article_item_1).getParent()));
    }

    /**
     * DETAIL_MOBILE_ID joins the template id with server.store.next(), and "owner" is the column
     * the tests match a user's rows by.
     */
    private void record(String owner, String template, String currency, String amount, String time) {
        server.store.add("records", StandInServer.map("DETAIL_MOBILE_ID", template + "_" + server.store.next(),
                "BIZ_CATEGORY", template, "ClaimCurrency", currency, "ExpenseAmount", amount, "ExpenseTimeStr", time,
                "CREAT_TIME_STR", time, "R_RECORD_STATUS", "0", "owner", owner));
    }

    /**
     * Walks the tree depth-first and appends each visible TextView's text followed by '|', so two
     * visible labels "A" and "B" give "A|B|". Only the TextView's own visibility is checked, so a
     * visible label inside a GONE parent is still collected.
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
