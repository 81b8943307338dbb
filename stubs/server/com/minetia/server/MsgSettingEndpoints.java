package com.minetia.server;

import static com.minetia.server.StandInServer.map;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the company-server stand-in: the user's messages and the settings pages' uploads.
 * Messages are made from the "events" table (a document submitted to the user, a decision on the user's
 * document): "submitted" ones are to-dos (msg type 01), decisions are approval results (03); types 02
 * (warnings) and 04 (system) have no source here and stay empty. Each event gets its MsgID when first
 * listed; MailID is its BizCD. Settings: the avatar (photo upload, then the employee record naming it),
 * feedback, the Android version, the company card page and the agreement and privacy pages.
 */
final class MsgSettingEndpoints {
    static final List<String> MSG_TYPES = Arrays.asList("01", "02", "03", "04");

    private MsgSettingEndpoints() {
    }

    static void register(final StandInServer server) {
        final Store store = server.store;

        // one page of the user's messages of one type, newest first
        server.on("/AppClient/AppDownloadMsgPage.aspx", request -> {
            Map<String, Object> employee = server.user(request);
            if (employee == null) {
                return Json.write(map("responseCode", 1, "message", "用户验证失败"));
            }
            List<Map<String, Object>> messages = messages(store, request.param("uid"), request.param("msg_type"));
            int size = number(request.param("page_Size"), 20);
            int from = Math.max(0, number(request.param("page_number"), 1) - 1) * size;
            List<Map<String, Object>> page = new ArrayList<Map<String, Object>>();
            for (int i = from; i < Math.min(messages.size(), from + size); i++) {
                page.add(messageItem(messages.get(i)));
            }
            return Json.write(map("responseCode", 0, "results", page));
        });

        // unread messages per type, every type listed so that a type down to 0 shows it
        server.on("/AppClient/AppDownloadMsgCount.aspx", request -> {
            if (server.user(request) == null) {
                return Json.write(map("responseCode", 1, "message", "用户验证失败"));
            }
            List<Map<String, Object>> counts = new ArrayList<Map<String, Object>>();
            for (String type : MSG_TYPES) {
                int unread = 0;
                for (Map<String, Object> event : messages(store, request.param("uid"), type)) {
                    if (!"1".equals(String.valueOf(event.get("read")))) {
                        unread++;
                    }
                }
                counts.add(map("TypeCD", type, "TypeCount", String.valueOf(unread)));
            }
            return Json.write(map("responseCode", 0, "results", counts));
        });

        // removes the user's messages named in Content.MsgIDs ("id1,id2,"); 100 means done
        server.on("/AppClient/AppRemoveMsgs.aspx", request -> {
            Map<String, Object> body = asMap(request.json());
            Map<String, Object> head = asMap(body.get("Head"));
            Map<String, Object> employee = store.find("employees", "mobile_phone", head.get("Uid"));
            if (employee == null || !String.valueOf(employee.get("password")).equals(String.valueOf(head.get("Pws")))) {
                return Json.write(map("responseCode", 1, "Content", "用户验证失败"));
            }
            String ids = String.valueOf(asMap(body.get("Content")).get("MsgIDs"));
            int removed = 0;
            synchronized (store) {
                for (String id : ids.split(",")) {
                    for (Map<String, Object> event : store.where("events", "MsgID", id.trim())) {
                        if (String.valueOf(event.get("phone")).equals(head.get("Uid"))) {
                            store.table("events").remove(event);
                            removed++;
                        }
                    }
                }
            }
            return Json.write(map("responseCode", 100, "Content", String.valueOf(removed)));
        });

        // MAIL_CONFIRM: the user has read the messages of one document (mail_id = BizCD)
        server.on("/downloadmsginfo.aspx", request -> {
            if (server.user(request) == null) {
                return Json.write(map("responseCode", 1, "message", "用户验证失败"));
            }
            List<Map<String, Object>> confirmed = new ArrayList<Map<String, Object>>();
            synchronized (store) {
                for (Map<String, Object> event : store.where("events", "BizCD", request.param("mail_id"))) {
                    if (String.valueOf(event.get("phone")).equals(request.param("uid"))) {
                        event.put("read", "1");
                        confirmed.add(messageItem(event));
                    }
                }
            }
            return Json.write(map("responseCode", 0, "results", confirmed));
        });

        // the avatar file (multipart: uid, pws, active_uid, file); kept in "files" under the path the employee record names
        server.on("/AppClient/AppUploadEmployeePhoto.aspx", request -> {
            if (server.user(request) == null) {
                return Json.write(map("upload_status", "false", "upload_message", "用户验证失败"));
            }
            if (request.fileName == null || request.fileName.isEmpty() || request.file.length == 0) {
                return Json.write(map("upload_status", "false", "upload_message", "没有收到图片"));
            }
            String path = "DocLib/EmployeePhoto/" + request.fileName;
            synchronized (store) {
                store.remove("files", "path", path);
                store.add("files", map("owner", request.param("uid"), "name", request.fileName, "size", request.file.length,
                        "path", path, "bytes", request.file));
            }
            return Json.write(map("upload_status", "true", "upload_message", "上传成功"));
        });

        // the employee record: doclist names the uploaded avatar ("" clears it)
        server.on("/uploademployee.aspx", request -> {
            Map<String, Object> employee = server.user(request);
            if (employee == null) {
                return Json.write(map("upload_status", "false", "upload_message", "用户验证失败"));
            }
            String file = String.valueOf(Json.object(request.param("doclist")).get("doclist")).trim();
            String path = file.isEmpty() ? "" : "DocLib/EmployeePhoto/" + file;
            if (!file.isEmpty()) {
                Map<String, Object> photo = store.find("files", "path", path);
                if (photo == null || !request.param("uid").equals(photo.get("owner"))) {
                    return Json.write(map("upload_status", "false", "upload_message", "头像未上传"));
                }
            }
            synchronized (store) {
                Map<String, Object> info = Json.object(request.param("bizdata"));
                if (info.get("Email") != null) {
                    employee.put("Email", info.get("Email"));
                }
                employee.put("EmployeePhoto", path);
            }
            return Json.write(map("upload_status", "true", "upload_message", "保存成功", "saveSuccess", "true"));
        });

        // feedback from the settings (service host)
        server.on("/AppService/AppUploadComment.aspx", request -> {
            if (server.user(request) == null) {
                return Json.write(map("upload_status", "false", "upload_message", "用户验证失败"));
            }
            if (request.param("comment").trim().isEmpty()) {
                return Json.write(map("upload_status", "false", "upload_message", "反馈内容不能为空"));
            }
            store.add("comments", map("id", store.next(), "mobile_phone", request.param("uid"),
                    "comment", request.param("comment"), "contact", request.param("contact")));
            return Json.write(map("upload_status", "true", "upload_message", "提交成功"));
        });

        // the newest version of the app for app_type (service host); the version has no dots ("10" = 1.0)
        server.on("/AppService/AppVersion.aspx", request -> {
            Map<String, Object> version = store.find("app_versions", "app_type", request.param("app_type"));
            if (version == null) {
                return "{}";
            }
            return Json.write(map("app_version", version.get("app_version"), "app_url", version.get("app_url"),
                    "app_desc", version.get("app_desc")));
        });

        // the service agreement (205) and privacy policy (206) pages the settings' WebView loads
        for (Map<String, Object> page : store.table("web_pages")) {
            server.on(String.valueOf(page.get("path")), request -> "<html><head><meta charset=\"utf-8\"><title>"
                    + page.get("title") + "</title></head><body><h1>" + page.get("title") + "</h1><p>" + page.get("text")
                    + "</p></body></html>");
        }

        // the company card page that APPLegalUnitModel.CompanyCardUrl names
        server.on("/AppClient/CompanyCard.aspx", request -> {
            Map<String, Object> company = store.find("companies", "CompanyCD", request.param("company"));
            if (company == null) {
                return "<html><body>没有找到企业</body></html>";
            }
            return "<html><head><meta charset=\"utf-8\"><title>" + company.get("CompanyName") + "</title></head><body><h1>"
                    + company.get("CompanyName") + "</h1></body></html>";
        });
    }

    /** The user's events of one message type, newest first; each gets its MsgID on first sight. */
    static List<Map<String, Object>> messages(Store store, String phone, String type) {
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        synchronized (store) {
            for (Map<String, Object> event : store.where("events", "phone", phone)) {
                if (!type.equals("submitted".equals(event.get("kind")) ? "01" : "03")) {
                    continue;
                }
                if (event.get("MsgID") == null) {
                    event.put("MsgID", String.valueOf(store.next()));
                }
                found.add(event);
            }
        }
        found.sort((a, b) -> {
            int byTime = String.valueOf(b.get("time")).compareTo(String.valueOf(a.get("time")));
            return byTime != 0 ? byTime : Long.compare(Long.parseLong(String.valueOf(b.get("MsgID"))),
                    Long.parseLong(String.valueOf(a.get("MsgID"))));
        });
        return found;
    }

    /** An event as the app's MsgItem reads it. */
    static Map<String, Object> messageItem(Map<String, Object> event) {
        Object kind = event.get("kind");
        String state = "submitted".equals(kind) ? "待审批" : "approved".equals(kind) ? "审批通过" : "被退回";
        return map("MsgID", event.get("MsgID"), "MailID", event.get("BizCD"), "BizCD", event.get("BizCD"),
                "MsgType", "submitted".equals(kind) ? "01" : "03",
                "MsgTitle", "单据" + event.get("BizCD") + state,
                "MsgDesc", event.get("text") == null ? "" : event.get("text"),
                "MsgTimeStr", event.get("time") == null ? "" : event.get("time"),
                "MsgIsGet", "1".equals(String.valueOf(event.get("read"))) ? "1" : "0",
                "MsgUserID", event.get("phone"), "ImagePath", "");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> asMap(Object value) {
        return value instanceof Map ? (Map<String, Object>) value : new LinkedHashMap<String, Object>();
    }

    private static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
