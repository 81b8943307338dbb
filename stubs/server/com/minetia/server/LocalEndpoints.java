package com.minetia.server;

import static com.minetia.server.StandInServer.map;

/**
 * Part of the company-server stand-in: the master data the app syncs at start-up (downloadLocalUrl), one
 * table of the store per biz_type the app asks for (APPORGModel, APPTEMPLATEModel, ...).
 */
final class LocalEndpoints {
    private LocalEndpoints() {
    }

    static void register(final StandInServer server) {
        server.on("/AppClient/AppDownloadLocal.aspx", request -> {
            if (server.user(request) == null) {
                return Json.write(map("responseCode", 1, "message", "用户验证失败"));
            }
            return Json.write(map("responseCode", 0, "results", server.store.table(request.param("biz_type"))));
        });
    }
}
