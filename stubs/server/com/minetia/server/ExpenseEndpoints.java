package com.minetia.server;

import static com.minetia.server.StandInServer.map;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the company-server stand-in: the user's expense records (开支随手记). What the app uploads
 * (uploaddata.aspx) is kept in the table "records", one row per DETAIL_MOBILE_ID with the fields as sent plus
 * the owner's phone; downloaddata.aspx lists the owner's rows; uploadfile.aspx keeps uploaded photos in "files".
 * Also the form data the expense forms fetch: transaction types, customers, entertainment standards.
 */
final class ExpenseEndpoints {
    private ExpenseEndpoints() {
    }

    static void register(final StandInServer server) {
        final Store store = server.store;

        server.on("/downloaddata.aspx", request -> {
            if (server.user(request) == null) {
                return Json.write(map("responseCode", 1, "message", "用户验证失败"));
            }
            return Json.write(map("responseCode", 0, "results", store.where("records", "owner", request.param("uid"))));
        });

        // action_type upload: bizdata is the record; delete: bizdata names its DETAIL_MOBILE_ID
        server.on("/uploaddata.aspx", request -> {
            if (server.user(request) == null) {
                return Json.write(map("upload_status", "false", "upload_message", "用户验证失败",
                        "login_status", "false"));
            }
            Map<String, Object> data = Json.object(request.param("bizdata"));
            Object id = data.get("DETAIL_MOBILE_ID");
            synchronized (store) {
                List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> row : store.where("records", "owner", request.param("uid"))) {
                    if (String.valueOf(id).equals(String.valueOf(row.get("DETAIL_MOBILE_ID")))) {
                        mine.add(row);
                    }
                }
                store.table("records").removeAll(mine);
                if ("delete".equals(request.param("action_type"))) {
                    return Json.write(map("upload_status", "true", "upload_message", "删除成功",
                            "login_status", "true", "active_uid", request.param("active_uid")));
                }
                Map<String, Object> row = new LinkedHashMap<String, Object>(data);
                if (!row.containsKey("DOC_PATHS") && !request.param("doclist").isEmpty()) {
                    row.put("DOC_PATHS", Json.object(request.param("doclist")).get("doclist"));
                }
                row.put("owner", request.param("uid"));
                store.add("records", row);
            }
            return Json.write(map("upload_status", "true", "upload_message", "保存成功", "saveSuccess", id));
        });

        // multipart/form-data: the form fields (uid, pws, active_uid) and one part "file"
        server.on("/uploadfile.aspx", request -> {
            Map<String, Object> employee = server.user(request);
            if (employee == null || request.fileName == null) {
                return Json.write(map("upload_status", "false", "upload_message", employee == null ? "用户验证失败" : "没有文件"));
            }
            String path = "DocLib/" + employee.get("EmployeeCD") + "/" + request.fileName;
            synchronized (store) {
                store.remove("files", "path", path);
                store.add("files", map("owner", request.param("uid"), "name", request.fileName, "size", request.file.length,
                        "path", path, "bytes", request.file));
            }
            return Json.write(map("upload_status", "true", "upload_message", "上传成功", "file_path", path));
        });

        // transaction types of an expense template (biz_type = TEMPLATE_ID); rows without TEMPLATE_ID serve all
        server.on("/AppClient/AppDownloadBizClass.aspx", request -> {
            if (server.user(request) == null) {
                return "[]";
            }
            List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> row : store.table("BizClass")) {
                Object template = row.get("TEMPLATE_ID");
                if (template == null || "".equals(template) || template.equals(request.param("biz_type"))) {
                    found.add(map("BIZ_CLASS_ID", row.get("BIZ_CLASS_ID"), "BIZ_CLASS_NAME", row.get("BIZ_CLASS_NAME")));
                }
            }
            return Json.write(found);
        });

        server.on("/AppClient/AppDownloadBizCustomer.aspx", request -> {
            if (server.user(request) == null) {
                return "[]";
            }
            return Json.write(store.table("BizCustomer"));
        });

        server.on("/AppClient/AppDownloadEntertainStandard.aspx", request -> {
            if (server.user(request) == null) {
                return "[]";
            }
            return Json.write(store.table("EntertainStandard"));
        });
    }
}
