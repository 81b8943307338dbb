package com.minetia.server;

import static com.minetia.server.StandInServer.map;

import java.util.Map;

/**
 * Part of the company-server stand-in: what the main screen fetches at start-up besides the master data
 * (LocalEndpoints): the signed-in employee's own record (downloadEmployeeUrl, read into UserItem), made from
 * the employee's row, company and organisation.
 */
final class StartupEndpoints {
    private StartupEndpoints() {
    }

    static void register(final StandInServer server) {
        final Store store = server.store;

        StandInServer.Handler employeeInfo = request -> {
            Map<String, Object> employee = server.user(request);
            if (employee == null) {
                return Json.write(map("responseCode", 1, "message", "用户验证失败"));
            }
            Map<String, Object> company = store.find("companies", "CompanyCD", employee.get("CompanyCD"));
            Map<String, Object> org = store.find("APPORGModel", "OrgGUID", employee.get("OrgGUID"));
            return Json.write(map("responseCode", 0, "results", map(
                    "EmployeeID", employee.get("EmployeeGUID"),
                    "EmployeeName", employee.get("EmployeeName"),
                    "CellPhone", employee.get("mobile_phone"),
                    "CompanyCode", text(employee.get("CompanyCD")),
                    "CompanyName", company == null ? "" : company.get("CompanyName"),
                    "LegalUnitID", text(employee.get("CompanyCD")),
                    "CostCenterID", text(employee.get("OrgGUID")),
                    "CostCenterName", org == null ? "" : org.get("FullPathName"),
                    "Post", text(employee.get("Post")),
                    "Email", text(employee.get("Email")),
                    "IDCard", text(employee.get("IDCard")),
                    "PassportCard", text(employee.get("PassportCard")),
                    "BankCard", text(employee.get("BankCard")),
                    "Bank", text(employee.get("Bank")),
                    "CtripCardType", employee.get("CtripCardType") == null ? "0" : employee.get("CtripCardType"),
                    "EmployeePhoto", text(employee.get("EmployeePhoto")))));
        };
        server.on("/AppClient/AppdownloadEmployee.aspx", employeeInfo);
        // the older path UserSMS.initApiUrls points downloadEmployeeUrl at
        server.on("/downloademployee.aspx", employeeInfo);
    }

    private static Object text(Object value) {
        return value == null ? "" : value;
    }
}
