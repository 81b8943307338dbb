package com.minetia.server;

import static com.minetia.server.StandInServer.map;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the company-server stand-in: the business documents (业务单据) the app uploads, lists, opens and deletes,
 * the documents a claim may be linked to, and the customers the document forms offer.
 *
 * Table "documents", one row per document:
 *   BizCD            the document number this server gives it: a type code (TA, CA, CR, DS, DC, EC) + a number
 *   BILL_TYPE_NAME   T_TravelApplyMst, T_PreCashApplyMst, T_BackCashApplyMst, T_ExpenseApplyMst, T_DailyApplyMst,
 *                    T_DailyExpenseApplyMst (the biz_Type the app uploads under)
 *   DETAIL_MOBILE_ID the id the app made for it
 *   submitter        the phone of its owner
 *   approver         the phone of the submitter's approver (employees.approver) once submitted; "" for a draft
 *   R_RECORD_STATUS  "0" saved (a draft, approver "") or submitted and waiting (approver set), "1" approved,
 *                    "2" sent back (the submitter may edit and submit it again)
 *   bizdata          the uploaded bizdata as received (a map), its line lists merged over the uploads
 *   time             when it was last saved (submitted), yyyy-MM-dd HH:mm:ss; created: when it was first saved
 * Table "deleted_documents" keeps {BizCD, BILL_TYPE_NAME, DETAIL_MOBILE_ID, submitter} of deleted ones, which the
 * list reports with R_RECORD_STATUS "-1" so that the app drops them.
 * Submitting appends to table "events" {phone: approver, BizCD, BILL_TYPE_NAME, kind: "submitted", text, time,
 * read: "0"}.
 * The app's list (DanJuItem) reads R_RECORD_STATUS "1" as submitted (已提交) and "0" as not submitted (未提交),
 * and ApplyStatusStr "10" waiting, "20" passed, "-1" sent back: listRow() turns the stored state into those (a
 * document sent back is listed as not submitted, to be edited and submitted again).
 * Detail answers expand the lines that link other things: expense records (table "records"), bookings ("bookings"),
 * cash advances and applications (these documents).
 */
final class DocumentEndpoints {
    /** Bill type name prefix, the code its numbers start with, its name. Anything else is a travel claim. */
    private static final String[][] TYPES = {
            {"T_TravelApplyMst", "TA", "出差申请单"},
            {"T_PreCashApplyMst", "CA", "现金预支单"},
            {"T_BackCashApplyMst", "CR", "预支还款单"},
            {"T_DailyApplyMst", "DS", "日常开支申请单"},
            {"T_DailyExpenseApplyMst", "DC", "日常费用报销单"},
            {"", "EC", "出差费用报销单"}};
    /** Fields naming one line of a line list, in the order they are looked for. */
    private static final String[] LINE_KEYS = {"DETAIL_MOBILE_ID", "PreCashApplyDtlID", "TravelApplyDtlID",
            "BackCashApplyDtlID"};

    private DocumentEndpoints() {
    }

    static void register(final StandInServer server) {
        final Store store = server.store;

        // action_type new / Update: bizdata is the document (its lists carry the changed lines); delete: bizdata
        // names its DETAIL_MOBILE_ID
        server.on("/AppClient/AppUploadBizInfo.aspx", request -> {
            Map<String, Object> employee = server.user(request);
            if (employee == null) {
                return Json.write(map("upload_status", "false", "upload_message", "用户验证失败"));
            }
            String phone = request.param("uid");
            Map<String, Object> data = Json.object(request.param("bizdata"));
            String type = request.param("biz_Type").isEmpty() ? request.param("biz_type") : request.param("biz_Type");
            synchronized (store) {
                Map<String, Object> doc = find(store, phone, text(data.get("BizCD")), text(data.get("DETAIL_MOBILE_ID")));
                if ("delete".equals(request.param("action_type"))) {
                    if (doc == null) {
                        return Json.write(map("upload_status", "false", "upload_message", "单据不存在"));
                    }
                    if (submitted(doc)) {
                        return Json.write(map("upload_status", "false", "upload_message", "单据已提交，不能删除"));
                    }
                    store.table("documents").remove(doc);
                    store.add("deleted_documents", map("BizCD", doc.get("BizCD"), "BILL_TYPE_NAME",
                            doc.get("BILL_TYPE_NAME"), "DETAIL_MOBILE_ID", doc.get("DETAIL_MOBILE_ID"), "submitter", phone));
                    return Json.write(map("upload_status", "true", "upload_message", "删除成功"));
                }
                if (doc != null && submitted(doc)) {
                    return Json.write(map("upload_status", "false", "upload_message", "单据已提交，不能修改"));
                }
                if (doc == null) {
                    if (type.isEmpty()) {
                        type = text(data.get("BIZ_TYPE"));
                    }
                    doc = map("BizCD", type(type)[1] + store.next(), "BILL_TYPE_NAME", type,
                            "DETAIL_MOBILE_ID", data.get("DETAIL_MOBILE_ID"), "submitter", phone, "approver", "",
                            "R_RECORD_STATUS", "0", "bizdata", new LinkedHashMap<String, Object>(), "created", now());
                    store.add("documents", doc);
                }
                doc.put("bizdata", merge(store, bizdata(doc), data));
                String now = now();
                doc.put("time", now);
                doc.put("R_RECORD_STATUS", "0");
                boolean submit = "10".equals(text(data.get("ApplyStatus")));
                doc.put("approver", submit ? text(employee.get("approver")) : "");
                if (submit) {
                    store.add("events", map("phone", doc.get("approver"), "BizCD", doc.get("BizCD"),
                            "BILL_TYPE_NAME", doc.get("BILL_TYPE_NAME"), "kind", "submitted",
                            "text", employee.get("EmployeeName") + "提交了" + type(text(doc.get("BILL_TYPE_NAME")))[2]
                                    + doc.get("BizCD") + "，等待您审批",
                            "time", now, "read", "0"));
                }
                return Json.write(map("upload_status", "true", "upload_message", submit ? "提交成功" : "保存成功",
                        "saveSuccess", doc.get("BizCD")));
            }
        });

        // 我的单据: the user's documents, and the ones deleted since (R_RECORD_STATUS "-1"); responseCode 1 = success
        server.on("/AppClient/AppDownloadBizListV2.aspx", request -> {
            Map<String, Object> employee = server.user(request);
            if (employee == null) {
                return Json.write(map("responseCode", 0, "message", "用户验证失败"));
            }
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            synchronized (store) {
                for (Map<String, Object> doc : store.where("documents", "submitter", request.param("uid"))) {
                    rows.add(listRow(doc, employee));
                }
                for (Map<String, Object> gone : store.where("deleted_documents", "submitter", request.param("uid"))) {
                    rows.add(map("BizCD", gone.get("BizCD"), "BILL_TYPE_NAME", gone.get("BILL_TYPE_NAME"),
                            "DETAIL_MOBILE_ID", gone.get("DETAIL_MOBILE_ID"), "R_RECORD_STATUS", "-1"));
                }
            }
            return Json.write(map("responseCode", 1, "results", rows));
        });

        // the cash advances a claim (biz_type) may be linked to: the user's approved ones; responseCode "1" = success
        server.on("/AppClient/AppDownLoadPrecashList.aspx", request -> linkable(server, request, "T_PreCashApplyMst"));

        // the applications a claim may be linked to: daily expense applications for a daily claim, travel
        // applications for the others; the user's approved ones
        server.on("/AppClient/AppDownLoadTravelListV2.aspx", request -> linkable(server, request,
                request.param("biz_type").startsWith("T_DailyExpenseApplyMst") ? "T_DailyApplyMst" : "T_TravelApplyMst"));

        // the customers of the department a document is charged to (org_code), for the customer picker
        server.on("/AppClient/AppDownloadLocalCustomer.aspx", request -> {
            if (server.user(request) == null) {
                return Json.write(map("responseCode", 1, "message", "用户验证失败"));
            }
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> row : store.where("APPORGDimensionModel", "DimensionType", "Customer")) {
                if (request.param("org_code").isEmpty() || request.param("org_code").equals(row.get("OrgGUID"))) {
                    rows.add(row);
                }
            }
            return Json.write(map("responseCode", 0, "results", rows));
        });

        // 单据详情: biz_id is the BizCD; the document as saved, its lists as JSON arrays
        server.on("/AppClient/AppDownloadBizInfo.aspx", request -> {
            Map<String, Object> employee = server.user(request);
            if (employee == null) {
                return Json.write(map("responseCode", 0, "message", "用户验证失败"));
            }
            synchronized (store) {
                Map<String, Object> doc = store.find("documents", "BizCD", request.param("biz_id"));
                if (doc == null || !(request.param("uid").equals(doc.get("submitter"))
                        || request.param("uid").equals(doc.get("approver")))) {
                    return Json.write(map("responseCode", 0, "message", "单据不存在"));
                }
                Map<String, Object> results = new LinkedHashMap<String, Object>(bizdata(doc));
                results.put("BizCD", doc.get("BizCD"));
                results.put("EditFlag", "Update");
                // the linked expense records, bookings and documents, as the form shows them
                String owner = text(doc.get("submitter"));
                results.put("ExpenseBILLList", linked(store, results.get("ExpenseBILLList"), "records", "owner", owner));
                results.put("ApplyBookList", linked(store, results.get("ApplyBookList"), "bookings", "owner", owner));
                List<Object> cash = new ArrayList<Object>();
                for (Object line : lines(results.get("ExpenseCashList"))) {
                    Map<String, Object> advance = find(store, owner, "", text(((Map<?, ?>) line).get("DETAIL_MOBILE_ID")));
                    cash.add(advance == null ? line : listRow(advance, employee(store, advance)));
                }
                results.put("ExpenseCashList", cash);
                Map<String, Object> travel = find(store, owner, "", text(results.get("Travel_DETAIL_MOBILE_ID")));
                if (travel != null) {
                    results.put("TravelModel", listRow(travel, employee(store, travel)));
                }
                Map<String, Object> advance = find(store, owner, "", text(results.get("PRECASH_DETAIL_MOBILE_ID")));
                if (advance != null) {
                    results.put("PreCashModel", listRow(advance, employee(store, advance)));
                }
                return Json.write(map("responseCode", 1, "results", results));
            }
        });
    }

    /** One page (page_number from 1, page_Size) of the user's approved documents of one type, as list rows. */
    private static String linkable(StandInServer server, Request request, String type) {
        Map<String, Object> employee = server.user(request);
        if (employee == null) {
            return Json.write(map("responseCode", "0", "message", "用户验证失败"));
        }
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        synchronized (server.store) {
            for (Map<String, Object> doc : server.store.where("documents", "submitter", request.param("uid"))) {
                if (type.equals(doc.get("BILL_TYPE_NAME")) && "1".equals(doc.get("R_RECORD_STATUS"))) {
                    rows.add(listRow(doc, employee));
                }
            }
        }
        int size = number(request.param("page_Size"), 20);
        int first = (Math.max(1, number(request.param("page_number"), 1)) - 1) * size;
        return Json.write(map("responseCode", "1",
                "results", rows.subList(Math.min(first, rows.size()), Math.min(first + size, rows.size()))));
    }

    private static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** The lines of a list field: the rows of the owner's table (records, bookings) they name, with the line's own fields. */
    @SuppressWarnings("unchecked")
    static List<Object> linked(Store store, Object list, String table, String ownerField, String owner) {
        List<Object> rows = new ArrayList<Object>();
        List<Map<String, Object>> owned = store.where(table, ownerField, owner);
        for (Object line : lines(list)) {
            Map<String, Object> row = new LinkedHashMap<String, Object>((Map<String, Object>) line);
            for (Map<String, Object> found : owned) {
                if (text(found.get("DETAIL_MOBILE_ID")).equals(text(row.get("DETAIL_MOBILE_ID")))) {
                    Map<String, Object> full = new LinkedHashMap<String, Object>(found);
                    for (Map.Entry<String, Object> field : row.entrySet()) {
                        full.putIfAbsent(field.getKey(), field.getValue());
                    }
                    row = full;
                }
            }
            rows.add(row);
        }
        return rows;
    }

    private static List<Object> lines(Object list) {
        List<Object> lines = new ArrayList<Object>();
        if (list instanceof List) {
            for (Object line : (List<?>) list) {
                if (line instanceof Map) {
                    lines.add(line);
                }
            }
        }
        return lines;
    }

    private static Map<String, Object> employee(Store store, Map<String, Object> doc) {
        Map<String, Object> employee = store.find("employees", "mobile_phone", doc.get("submitter"));
        return employee == null ? new LinkedHashMap<String, Object>() : employee;
    }

    /** A document as the app's list reads it (DanJuItem). */
    private static Map<String, Object> listRow(Map<String, Object> doc, Map<String, Object> employee) {
        Map<String, Object> biz = bizdata(doc);
        String status = text(doc.get("R_RECORD_STATUS"));
        boolean draft = !submitted(doc) && !"2".equals(status);
        String time = text(doc.get("time"));
        String created = text(doc.get("created"));
        return map("BizCD", doc.get("BizCD"), "BILL_TYPE_NAME", doc.get("BILL_TYPE_NAME"),
                "DETAIL_MOBILE_ID", doc.get("DETAIL_MOBILE_ID"),
                "CreatDateStr", created.length() >= 10 ? created.substring(0, 10) : created,
                "SubmitDateStr", draft ? "" : time, "ExpenseClaimReason", text(biz.get("ExpenseClaimReason")),
                "R_RECORD_STATUS", submitted(doc) ? "1" : "0",
                "ApplyStatusStr", draft ? "0" : status.equals("0") ? "10" : status.equals("1") ? "20" : "-1",
                "LastStatusDesc", draft ? "未提交" : status.equals("0") ? "待审批" : status.equals("1") ? "审批通过" : "已退回",
                "FIStatusStr", status.equals("1") ? "待支付" : "", "SubmitorCD", text(employee.get("EmployeeCD")),
                "NeedReload", "0");
    }

    /** Whether the document is with its approver or approved: no longer the submitter's to change. */
    private static boolean submitted(Map<String, Object> doc) {
        String status = text(doc.get("R_RECORD_STATUS"));
        return status.equals("1") || (status.equals("0") && !text(doc.get("approver")).isEmpty());
    }

    /** The user's document by its number, or else by the id the app made for it; null when there is none. */
    static Map<String, Object> find(Store store, String phone, String bizCd, String mobileId) {
        if (bizCd.isEmpty() && mobileId.isEmpty()) {
            return null;
        }
        for (Map<String, Object> doc : store.where("documents", "submitter", phone)) {
            if (!bizCd.isEmpty() ? bizCd.equals(doc.get("BizCD")) : mobileId.equals(text(doc.get("DETAIL_MOBILE_ID")))) {
                return doc;
            }
        }
        return null;
    }

    /**
     * The stored bizdata updated by an upload: plain fields replace, line lists (arrays, or the JSON text of one)
     * are merged line by line: a line flagged delete goes, any other replaces the line of the same key or is added
     * (a new one gets its key here).
     */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> merge(Store store, Map<String, Object> stored, Map<String, Object> upload) {
        Map<String, Object> result = new LinkedHashMap<String, Object>(stored);
        for (Map.Entry<String, Object> field : upload.entrySet()) {
            Object value = field.getValue();
            if (value instanceof String && ((String) value).trim().startsWith("[")) {
                value = Json.parse((String) value);
            }
            if (!(value instanceof List)) {
                if (!(value instanceof String && ((String) value).isEmpty() && stored.get(field.getKey()) instanceof List)) {
                    result.put(field.getKey(), value);
                }
                continue;
            }
            List<Object> lines = stored.get(field.getKey()) instanceof List
                    ? new ArrayList<Object>((List<Object>) stored.get(field.getKey())) : new ArrayList<Object>();
            for (Object item : (List<Object>) value) {
                if (!(item instanceof Map)) {
                    continue;
                }
                Map<String, Object> line = new LinkedHashMap<String, Object>((Map<String, Object>) item);
                String key = lineKey(line);
                Object old = null;
                for (Object each : lines) {
                    if (key != null && each instanceof Map && key.equals(lineKey((Map<String, Object>) each))) {
                        old = each;
                    }
                }
                lines.remove(old);
                if ("delete".equalsIgnoreCase(text(line.get("EditFlag")))) {
                    continue;
                }
                if (key == null) {
                    line.put(line.containsKey("PreCashApplyDtlID") ? "PreCashApplyDtlID" : "DETAIL_MOBILE_ID",
                            "DTL-" + store.next());
                }
                lines.add(line);
            }
            result.put(field.getKey(), lines);
        }
        return result;
    }

    /** The field value naming a line, or null when it has none yet. */
    private static String lineKey(Map<String, Object> line) {
        for (String key : LINE_KEYS) {
            if (!text(line.get(key)).isEmpty()) {
                return key + "=" + line.get(key);
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> bizdata(Map<String, Object> doc) {
        Object biz = doc.get("bizdata");
        return biz instanceof Map ? (Map<String, Object>) biz : new LinkedHashMap<String, Object>();
    }

    /** {bill type prefix, number code, name} of a bill type name. */
    static String[] type(String name) {
        for (String[] type : TYPES) {
            if (name.startsWith(type[0])) {
                return type;
            }
        }
        return TYPES[TYPES.length - 1];
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String text(Object value) {
        return value == null ? "" : String.valueOf(value);
    }
}
