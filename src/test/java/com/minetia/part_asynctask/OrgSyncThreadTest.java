package com.minetia.part_asynctask;

import static org.junit.Assert.assertEquals;

import com.minetia.bean.APPORGModel;
import com.prefs.PrefsUtil;
import com.sun.net.httpserver.HttpServer;
import com.tellevan.app.ShareApplication;
import com.tellevan.dao.DatabaseManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The org sync thread posts to the portal, parses the list reply and stores its rows. */
@RunWith(RobolectricTestRunner.class)
public class OrgSyncThreadTest {

    @Test
    public void storesTheOrgListTheServerSends() throws Exception {
        final List<String> forms = new ArrayList<String>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/AppClient/AppDownloadLocal.aspx", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            forms.add(body.toString("UTF-8"));
            byte[] reply = ("{\"responseCode\":0,\"results\":["
                    + "{\"OrgGUID\":\"g1\",\"OrgCD\":\"01\",\"OrgName\":\"财务部\",\"FullPathName\":\"总部/财务部\"},"
                    + "{\"OrgGUID\":\"g2\",\"OrgCD\":\"02\",\"OrgName\":\"销售部\",\"FullPathName\":\"总部/销售部\"}]}")
                    .getBytes("UTF-8");
            exchange.sendResponseHeaders(200, reply.length);
            OutputStream out = exchange.getResponseBody();
            out.write(reply);
            out.close();
        });
        server.start();
        try {
            PrefsUtil.putString("usermyurl", "http://127.0.0.1:" + server.getAddress().getPort());
            PrefsUtil.putString("usernameid", "13800000001");
            new OrgSyncThread(ShareApplication.instance, "").run();
        } finally {
            server.stop(0);
        }

        assertEquals(1, forms.size());
        assertEquals(true, forms.get(0).contains("biz_type=APPORGModel"));
        List<APPORGModel> orgs = DatabaseManager.getInstance().query("APPORGModel", APPORGModel.class);
        assertEquals(2, orgs.size());
        assertEquals("财务部", orgs.get(0).OrgName);
        assertEquals("总部/销售部", orgs.get(1).FullPathName);
        assertEquals("13800000001", orgs.get(1).user);
        assertEquals(2L, DatabaseManager.getInstance().count("APPORGModel", "user='13800000001'"));
    }
}
