/*
 * Tests the DiDi order screen reached from the home grid. It covers the server's orders being
 * listed and turned into an expense document or into expense records, the message shown when
 * nothing is chosen, and the parameters given to the ride web page. Setup calls a_2.setLocation
 * with a position and place name and stores one order of 66.60 for the signed-in phone with
 * expense_status 0. Tests add their own orders and check the server's store, the latest toast and
 * the screens started.
 */
package com.minetia.didi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.i.a_2;
import com.minetia.StartHost;
import com.minetia.UserSteps;
import com.minetia.main.yewudanju.KaiDanJuReadActivity;
import com.minetia.part_ui.LeftOrRightActivity;
import com.minetia.server.StandInServer;
import com.minetia.shunyu.R;
import com.prefs.PrefsUtil;
import com.sdu.didi.openapi.DiDiWebActivity;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DiDiOrderFragmentTest {
    private StandInServer server;

    @Before
    public void startServer() {
        server = StandInServer.start().useAsProxy();
        // The ride test expects these same coordinates in the ride page's parameters and in
        // preferences.
        a_2.setLocation(39.99, 116.48, "北京望京");
        // Departure and pay times use the current moment in yyyy-MM-dd HH:mm:ss form.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        server.store.add("didi_orders", StandInServer.map("order_id", "DD-NEW", "use_car_type", "2",
                "start_name", "望京", "end_name", "国贸", "departure_time", now, "pay_type", "1", "pay_time", now,
                "actual_price", "66.60", "passenger_phone", "13800000001", "city_name", "北京市", "expense_status", "0"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void ordersOfTheServerListedAndOneBuildsAnExpenseDocument() {
        Activity didi = openDidi();
        // btn2 is tapped before the list is read; the 66.60 row is then found by its price text.
        didi.findViewById(R.id.btn2).performClick();
        StartHost.follow(didi);
        View row = row((ListView) didi.findViewById(R.id.list_id_list), "￥66.60");
        assertTrue(texts(row).contains("专车"));
        assertTrue(texts(row).contains("未报销"));

        // Checking the row's box marks the order for bttom_go.
        row.findViewById(R.id.item_checkbox).performClick();
        didi.findViewById(R.id.bttom_go).performClick();
        // With an order chosen, bttom_go shows a dialog of kinds, and the first kind opens the
        // document screen.
        AlertDialog kinds = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(kinds).clickOnItem(0);
        Activity document = StartHost.follow(didi);

        assertEquals(KaiDanJuReadActivity.class, document.getClass());
        assertEquals("didi", document.getIntent().getStringExtra("mode"));
        // The chosen order's expense_status on the server changes from 0 to 1.
        assertEquals("1", server.store.find("didi_orders", "order_id", "DD-NEW").get("expense_status"));
        List<Map<String, Object>> documents = server.store.where("documents", "submitter", "13800000001");
        assertEquals(1, documents.size());
        assertEquals("T_DailyExpenseApplyMst", documents.get(0).get("BILL_TYPE_NAME"));
        // The document's bizdata holds the expense lines, and the first line carries the order's
        // price.
        List<?> lines = (List<?>) ((Map<?, ?>) documents.get(0).get("bizdata")).get("ExpenseBILLList");
        assertEquals("66.60", ((Map<?, ?>) lines.get(0)).get("ExpenseAmount"));
    }

    @Test
    public void generatedRidesBecomeExpenseRecordsThatTheJottingsTabLists() {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        server.store.add("didi_orders", StandInServer.map("order_id", "DD-TAXI", "use_car_type", "1",
                "start_name", "国贸", "end_name", "望京", "departure_time", now, "pay_type", "1", "pay_time", now,
                "actual_price", "35.20", "passenger_phone", "13800000001", "city_name", "北京市", "expense_status", "0"));
        Activity didi = openDidi();
        // No btn2 tap here: the taxi row is read from the list as the screen first shows it.
        row((ListView) didi.findViewById(R.id.list_id_list), "￥35.20").findViewById(R.id.item_checkbox).performClick();
        didi.findViewById(R.id.bttom_go).performClick();
        StartHost.follow(didi);

        assertEquals("生成开支流水成功", ShadowToast.getTextOfLatestToast());
        // This path makes expense records, not a document, so the documents table stays empty.
        assertTrue(server.store.table("documents").isEmpty());
        // A new main screen's m_part_2 tab lists the records, and the taxi order becomes a row
        // titled with fee type and CNY amount.
        Activity main = StartHost.follow(Robolectric.buildActivity(LeftOrRightActivity.class).setup().get());
        main.findViewById(R.id.m_part_2).performClick();
        StartHost.follow(main);
        assertEquals(List.of("市内交通费-CNY35.20"), UserSteps.rows((ListView) main.findViewById(R.id.list_id_list)));
    }

    @Test
    public void buildingWithNoOrderSelectedGetsTheScreensMessage() {
        Activity didi = openDidi();
        // No order is checked, so bttom_go should only show the screen's message.
        didi.findViewById(R.id.bttom_go).performClick();
        StartHost.follow(didi);

        assertEquals("请先选择订单", ShadowToast.getTextOfLatestToast());
        assertTrue(server.store.table("documents").isEmpty());
    }

    @Test
    public void ridePageGetsTheReportedPositionAndThePhone() {
        Activity didi = openDidi();
        didi.findViewById(R.id.didi_go).performClick();
        Activity ride = StartHost.follow(didi);

        assertEquals(DiDiWebActivity.class, ride.getClass());
        // The parameters arrive as a Serializable Map extra under DiDiWebActivity.EXTRA_PARAMS.
        Map<?, ?> params = (Map<?, ?>) ride.getIntent().getSerializableExtra(DiDiWebActivity.EXTRA_PARAMS);
        assertEquals("39.99", params.get("fromlat"));
        assertEquals("116.48", params.get("fromlng"));
        assertEquals("13800000001", params.get("phone"));
        // The reported latitude is also saved in preferences under p_location_la.
        assertEquals("39.99", PrefsUtil.getString("p_location_la"));
    }

    /** Logs in, opens the main screen (its sync brings the user's profile), then the home grid's DiDi button. */
    private static Activity openDidi() {
        UserSteps.login("13800000001", "123456");
        // Two main screens are built. The first is only followed so its sync finishes; the second,
        // built after it, is the one whose grid is tapped.
        StartHost.follow(Robolectric.buildActivity(LeftOrRightActivity.class).setup().get());
        Activity main = StartHost.follow(Robolectric.buildActivity(LeftOrRightActivity.class).setup().get());
        main.findViewById(R.id.sy_img_btn_2).performClick();
        Activity didi = StartHost.follow(main);
        assertEquals(DiDiOrderArticleActivity.class, didi.getClass());
        return didi;
    }

    /**
     * Searches only the list's laid-out children, not its adapter, so the row must already be
     * shown. The failure message lists every visible text in the list.
     */
    private static View row(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    /**
     * Joins the texts of visible TextViews depth first, each followed by '|'. The visibility check
     * applies only to TextViews, so children of a hidden group are still visited.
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
