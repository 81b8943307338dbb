package com.minetia.server;

import static com.minetia.server.StandInServer.map;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Part of the company-server stand-in: the master data the app syncs at start-up (downloadLocalUrl), one
 * table of the store per biz_type the app asks for (APPORGModel, APPTEMPLATEModel, ...). An org_code (an
 * OrgGUID) keeps the rows of that organisation; rows of a legal unit (LegalUnitID) go only to its employees.
 */
final class LocalEndpoints {
    private LocalEndpoints() {
    }

    static void register(final StandInServer server) {
        StandInServer.Handler local = request -> {
            Map<String, Object> employee = server.user(request);
            if (employee == null) {
                return Json.write(map("responseCode", 1, "message", "用户验证失败"));
            }
            String orgCode = request.param("org_code");
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            synchronized (server.store) {
                for (Map<String, Object> row : server.store.table(request.param("biz_type"))) {
                    if (!orgCode.isEmpty() && !orgCode.equals(String.valueOf(row.get("OrgGUID")))) {
                        continue;
                    }
                    if (row.containsKey("LegalUnitID")
                            && !String.valueOf(row.get("LegalUnitID")).equals(String.valueOf(employee.get("CompanyCD")))) {
                        continue;
                    }
                    rows.add(row);
                }
            }
            return Json.write(map("responseCode", 0, "results", rows));
        };
        server.on("/AppClient/AppDownloadLocal.aspx", local);
        // the older path UserSMS.initApiUrls points downloadLocalAltUrl at
        server.on("/downloadlocal.aspx", local);
    }
}
