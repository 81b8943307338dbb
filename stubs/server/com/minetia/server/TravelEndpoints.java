package com.minetia.server;

import static com.minetia.server.StandInServer.map;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the company-server stand-in: travel bookings and the Ctrip sign-on. What the app uploads
 * (AppUploadBookInfo.aspx) is kept in the table "bookings", one row per DETAIL_MOBILE_ID with the fields as sent
 * plus the owner's phone; a new booking waits to be booked (BOOK_STATUS "00"); a deleted one is kept with
 * R_RECORD_STATUS "-1" so that the list (AppDownloadBookListVerS.aspx) tells every device to drop it.
 * AppGetTokenForCtrip.aspx issues a sign-on token (table "ctrip_tokens") under the company's Ctrip AppKey
 * (table "ctrip_accounts"); the sign-on address (ctripSingleSignOnUrl, reached through the proxy) answers
 * with a plain page showing what was posted and whether the token is one it issued.
 */
final class TravelEndpoints {
    private TravelEndpoints() {
    }

    static void register(final StandInServer server) {
        final Store store = server.store;

        // action_type upload: bizdata is the booking; delete: bizdata names its DETAIL_MOBILE_ID
        server.on("/AppClient/AppUploadBookInfo.aspx", request -> {
            if (server.user(request) == null) {
                return Json.write(map("upload_status", "false", "upload_message", "用户验证失败",
                        "login_status", "false"));
            }
            Map<String, Object> data = Json.object(request.param("bizdata"));
            synchronized (store) {
                Map<String, Object> old = booking(store, request.param("uid"), data.get("DETAIL_MOBILE_ID"));
                if ("delete".equals(request.param("action_type"))) {
                    if (old != null) {
                        old.put("R_RECORD_STATUS", "-1");
                    }
                    return Json.write(map("upload_status", "true", "upload_message", "删除成功",
                            "login_status", "true", "active_uid", request.param("active_uid")));
                }
                Map<String, Object> row = new LinkedHashMap<String, Object>(data);
                row.put("BOOK_STATUS", old == null ? "00" : old.get("BOOK_STATUS"));
                row.put("MOBILE_DEVICE_ID", request.param("active_uid"));
                row.put("owner", request.param("uid"));
                store.table("bookings").remove(old);
                store.add("bookings", row);
            }
            return Json.write(map("upload_status", "true", "upload_message", "保存成功",
                    "saveSuccess", data.get("DETAIL_MOBILE_ID")));
        });

        // responseCode 1 is success here (TravelListTask)
        server.on("/AppClient/AppDownloadBookListVerS.aspx", request -> {
            if (server.user(request) == null) {
                return Json.write(map("responseCode", 0, "message", "用户验证失败"));
            }
            return Json.write(map("responseCode", 1, "results", store.where("bookings", "owner", request.param("uid"))));
        });

        server.on("/AppClient/AppGetTokenForCtrip.aspx", request -> {
            Map<String, Object> employee = byLoginUid(server, request);
            if (employee == null) {
                return Json.write(map("responseCode", 0, "message", "用户验证失败"));
            }
            Map<String, Object> account = store.find("ctrip_accounts", "LegalUnitID", request.param("legal_unit_id"));
            if (account == null) {
                return Json.write(map("responseCode", 0, "message", "公司未开通携程"));
            }
            String token = "TK" + store.next();
            store.add("ctrip_tokens", map("Token", token, "AppKey", account.get("AppKey"),
                    "owner", employee.get("mobile_phone"), "employee_cd", request.param("employee_cd"),
                    "trip_book_type", request.param("trip_book_type"), "book_order_no", request.param("book_order_no"),
                    "action_type", request.param("action_type"), "business_type", request.param("business_type")));
            return Json.write(map("responseCode", 1, "results", map("AppKey", account.get("AppKey"), "Token", token)));
        });

        // the sign-on page of the booking site (ApiPaths.ctripSingleSignOnUrl)
        server.on("/m/SingleSignOn/H5SignInfo", request -> {
            Map<String, Object> token = store.find("ctrip_tokens", "Token", request.param("Token"));
            boolean signedOn = token != null && String.valueOf(token.get("AppKey")).equals(request.param("AccessUserId"));
            StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>携程商旅</title></head><body>");
            page.append("<h3>").append(signedOn ? "登录成功" : "登录失败：令牌无效").append("</h3><dl>");
            for (Map.Entry<String, String> field : request.params.entrySet()) {
                page.append("<dt>").append(html(field.getKey())).append("</dt><dd>").append(html(field.getValue())).append("</dd>");
            }
            return page.append("</dl></body></html>").toString();
        });
    }

    /**
     * The employee a request names by the uid its login answered (EmployeeGUID; CtripTokenTask and CheckOpenTask
     * send that one) or by phone, with the password.
     */
    static Map<String, Object> byLoginUid(StandInServer server, Request request) {
        Map<String, Object> employee = server.store.find("employees", "EmployeeGUID", request.param("uid"));
        if (employee == null || !String.valueOf(employee.get("password")).equals(request.param("pws"))) {
            return server.user(request);
        }
        return employee;
    }

    private static Map<String, Object> booking(Store store, String owner, Object mobileId) {
        List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>(store.where("bookings", "owner", owner));
        for (Map<String, Object> row : mine) {
            if (String.valueOf(mobileId).equals(String.valueOf(row.get("DETAIL_MOBILE_ID")))) {
                return row;
            }
        }
        return null;
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
