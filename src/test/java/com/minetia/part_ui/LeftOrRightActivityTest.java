/*
 * Checks the main screen that a logged-in user reaches. Its start-up sync copies the server's
 * master data into the local database and shows the user's name and company. Its version check
 * offers an update only when the server lists a newer version. Counts are compared with the
 * server's tables, so the test follows whatever the store holds. The update offer is found among
 * all window views by its pop_close button.
 */
package com.minetia.part_ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.minetia.StartHost;
import com.minetia.UserSteps;
import com.minetia.bean.APPORGModel;
import com.minetia.bean.CityItem;
import com.minetia.server.StandInServer;
import com.minetia.shunyu.R;
import com.tellevan.dao.DatabaseManager;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The main screen, as a logged-in user reaches it. */
@RunWith(RobolectricTestRunner.class)
public class LeftOrRightActivityTest {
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
    public void startUpSyncStoresTheServersMasterDataAndShowsTheUser() {
        UserSteps.login("13800000003", "111111");
        Activity main = StartHost.follow(Robolectric.buildActivity(LeftOrRightActivity.class).setup().get());

        DatabaseManager db = DatabaseManager.getInstance();
        List<APPORGModel> orgs = db.query("APPORGModel", APPORGModel.class);
        // Org rows match the server's count and are tagged with the logged-in user.
        assertEquals(server.store.table("APPORGModel").size(), orgs.size());
        assertEquals("顺宇科技/销售部", orgs.get(2).FullPathName);
        assertEquals("13800000003", orgs.get(2).user);
        // These tables are counted with no filter, so every row in them must come from this sync.
        for (String table : new String[] {"APPORGPROJECTModel", "APPEXPENSEITEMModel", "TRIPSTANDARDModel",
                "APPSTATICModel", "APPTEMPLATEModel"}) {
            assertEquals(table, server.store.table(table).size(), db.count(table, ""));
        }
        // Only one legal unit row is stored for this user.
        assertEquals(1L, db.count("APPLegalUnitModel", "user='13800000003'"));
        List<CityItem> cities = db.query("citymodel", CityItem.class);
        // Cities come from the server's APPLOCALModel rows into citymodel, one per row; the first
        // stored row's CITY_ZIMU is B.
        assertEquals(server.store.table("APPLOCALModel").size(), cities.size());
        assertEquals("B", cities.get(0).CITY_ZIMU);

        assertEquals("张销售", ((TextView) main.findViewById(R.id.listitem_title)).getText().toString());
        assertEquals("顺宇科技有限公司", ((TextView) main.findViewById(R.id.listitem_des)).getText().toString());
    }

    @Test
    public void versionCheckOffersTheUpdateOnlyWhenTheServersVersionIsNewer() {
        StartHost.follow(Robolectric.buildActivity(LeftOrRightActivity.class).setup().get());
        // With the version the store starts with, no offer appears.
        assertNull(updatePopup());

        // Setting the server's version to 11 makes a newly built main screen see a version other
        // than the app's 1.0.
        server.store.find("app_versions", "app_type", "android").put("app_version", "11");
        Activity main = StartHost.follow(Robolectric.buildActivity(LeftOrRightActivity.class).setup().get());
        View popup = updatePopup();
        assertEquals("当前版本:1.0  新版本:11", ((TextView) popup.findViewById(R.id.listitem_title)).getText().toString());

        popup.findViewById(R.id.btn_sure).performClick();
        // Confirming starts an ACTION_VIEW intent whose data is the app_url from the same server
        // row.
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(server.store.find("app_versions", "app_type", "android").get("app_url"), browser.getDataString());
    }

    /** The update offer on screen, or null. */
    private static View updatePopup() {
        // A popup is its own window, outside the activity's view tree, so all windows are
        // searched; hidden ones left from an earlier screen are skipped.
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (window.isShown() && window.findViewById(R.id.pop_close) != null) {
                return window;
            }
        }
        return null;
    }
}
