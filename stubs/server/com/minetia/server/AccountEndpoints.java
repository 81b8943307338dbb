package com.minetia.server;

import static com.minetia.server.StandInServer.map;

import java.util.Map;

/**
 * Part of the company-server stand-in: the company's deploy address, log in and log out, and the user's
 * marketing group.
 */
final class AccountEndpoints {
    private AccountEndpoints() {
    }

    static void register(final StandInServer server) {
        final Store store = server.store;

        // the service host tells a known phone number where its company's portal is: here
        server.on("/AppService/AppGetDeployUrl.aspx", request -> {
            Map<String, Object> employee = store.find("employees", "mobile_phone", request.param("mobile_phone"));
            if (employee == null) {
                return Json.write(map("server_status", "false", "server_desc", "该手机号码未注册"));
            }
            return Json.write(map("server_status", "true", "base_server_url", server.address()));
        });

        server.on("/AppClient/AppLoginAccount.aspx", request -> {
            Map<String, Object> employee = store.find("employees", "mobile_phone", request.param("mobile_phone"));
            if (employee == null) {
                return Json.write(map("login_status", "false", "login_desc", "该手机号码未注册"));
            }
            if (!String.valueOf(employee.get("password")).equals(request.param("pws"))) {
                return Json.write(map("login_status", "false", "login_desc", "密码错误，请重新输入"));
            }
            synchronized (store) {
                store.remove("sessions", "mobile_phone", request.param("mobile_phone"));
                store.add("sessions", map("mobile_phone", request.param("mobile_phone"),
                        "active_uid", request.param("active_uid"), "device_token", request.param("device_token")));
            }
            return Json.write(map("login_status", "true", "login_desc", "登录成功", "uid", employee.get("EmployeeGUID")));
        });

        server.on("/AppClient/AppLogOutAccount.aspx", request -> {
            if (server.user(request) == null) {
                return Json.write(map("logout_status", "false"));
            }
            store.remove("sessions", "mobile_phone", request.param("uid"));
            return Json.write(map("logout_status", "true"));
        });

        // the marketing group of the user's organisation
        server.on("/AppClient/AppDownloadOrgGroup.aspx", request -> {
            Map<String, Object> employee = server.user(request);
            if (employee == null) {
                return "{}";
            }
            Map<String, Object> org = store.find("APPORGModel", "OrgGUID", employee.get("OrgGUID"));
            return Json.write(map("OrgGroup", org == null ? "" : org.get("OrgGroup")));
        });
    }
}
