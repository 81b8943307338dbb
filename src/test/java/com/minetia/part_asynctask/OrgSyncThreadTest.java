package com.minetia.part_asynctask;

import static org.junit.Assert.assertEquals;

import com.minetia.bean.APPORGModel;
import com.minetia.server.StandInServer;
import com.prefs.PrefsUtil;
import com.tellevan.app.ShareApplication;
import com.tellevan.dao.DatabaseManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The org sync thread posts to the portal, parses the list reply and stores its rows. */
@RunWith(RobolectricTestRunner.class)
public class OrgSyncThreadTest {

    @Test
    public void storesTheOrgListTheServerSends() {
        StandInServer server = StandInServer.start();
        // run() executes on this thread, so all rows are stored before the finally stops the
        // server, and a failing run still stops it.
        try {
            PrefsUtil.putString("usermyurl", server.address());
            PrefsUtil.putString("usernameid", "13800000002");
            PrefsUtil.putString("usernamepws", "654321");
            new OrgSyncThread(ShareApplication.instance, "").run();
        } finally {
            server.stop();
        }

        List<APPORGModel> orgs = DatabaseManager.getInstance().query("APPORGModel", APPORGModel.class);
        assertEquals(3, orgs.size());
        // Row order follows the list the server sends: the first name and the third full path are
        // fixed by its data.
        assertEquals("总经办", orgs.get(0).OrgName);
        assertEquals("顺宇科技/销售部", orgs.get(2).FullPathName);
        assertEquals("13800000002", orgs.get(2).user);
        // The count filtered by user shows every stored row is tagged with the account from
        // usernameid.
        assertEquals(3L, DatabaseManager.getInstance().count("APPORGModel", "user='13800000002'"));
    }
}
