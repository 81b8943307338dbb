package com.minetia.server;

import static com.minetia.server.StandInServer.map;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the company-server stand-in: approvals. An approver's todo list (page, monthly summary and the
 * legacy full list) holds the stored documents waiting for that user (their "approver"), or decided by that
 * user: table "documents", as the document endpoints store them, and table "payments", the seeded payment
 * requests (contract 157 and sporadic 158, their detail under "payment"). Also the bill detail with its approval
 * chain, and the decision, which records the node (table "decisions") and either hands the document to the
 * countersign persons added to it (its "signers", who decide in turn) or sets its status ("1" passed, "2" sent
 * back) and tells the submitter (table "events"); and the employee list countersign persons are picked from.
 */
final class ApproveEndpoints {
    /** Bill type name prefix, the approval search's type code, its name. Anything else is a travel claim. */
    private static final String[][] TYPES = {
            {"T_TravelApplyMst", "TA", "出差申请"},
            {"T_PreCashApplyMst", "PA", "现金预支"},
            {"T_BackCashApplyMst", "CR", "预支还款"},
            {"T_DailyApplyMst", "DS", "日常开支"},
            {"T_DailyExpenseApplyMst", "DC", "日常费用"},
            {"PurPayApplyForCotr", "PC", "资本开支"},
            {"PurPayApplyForSpor", "PS", "采购支付"},
            {"", "EC", "出差费用"}};
    static final String[] TABLES = {"documents", "payments"};

    private ApproveEndpoints() {
    }

    static void register(final StandInServer server) {
        final Store store = server.store;

        // 待办分页查询: BizStatus 1 = waiting for me, 2 = decided by me; type codes, dates, a keyword
        server.on("/Appclient/AppDownloadTodoListPage.aspx", request -> {
            Map<String, Object> body = Json.object(request.body);
            Map<String, Object> employee = headUser(store, body);
            if (employee == null) {
                return Json.write(map("responseCode", 1, "message", "用户验证失败"));
            }
            Map<?, ?> content = (Map<?, ?>) body.get("Content");
            boolean pending = !"2".equals(text(content.get("BizStatus")));
            String types = text(content.get("BizType"));
            LocalDate from = day(text(content.get("start_time")));
            LocalDate to = day(text(content.get("end_time")));
            String remark = text(content.get("remark")).trim();
            List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> doc : todos(store, employee)) {
                LocalDate on = day(time(doc));
                if (pending != waiting(doc, employee)
                        || !(types.isEmpty() || "ALL".equals(types) || (types + ",").contains(type(doc)[1] + ","))
                        || (from != null && on != null && on.isBefore(from)) || (to != null && on != null && on.isAfter(to))
                        || !(remark.isEmpty() || matches(store, doc, remark))) {
                    continue;
                }
                found.add(todo(store, doc, employee));
            }
            int size = number(content.get("PageSize"), 20);
            int first = (Math.max(1, number(content.get("PageNumber"), 1)) - 1) * size;
            List<Map<String, Object>> page = found.subList(Math.min(first, found.size()),
                    Math.min(first + size, found.size()));
            return Json.write(map("responseCode", 100, "Content", page));
        });

        // 待办数据统计: what I decided, by month and bill type, with count and amount
        server.on("/AppClient/AppDownloadTodoListSummary.aspx", request -> {
            Map<String, Object> body = Json.object(request.body);
            Map<String, Object> employee = headUser(store, body);
            if (employee == null) {
                return Json.write(map("responseCode", 1, "message", "用户验证失败"));
            }
            Map<?, ?> content = (Map<?, ?>) body.get("Content");
            LocalDate from = day(text(content.get("start_time")));
            LocalDate to = day(text(content.get("end_time")));
            Map<String, Map<String, Object>> groups = new LinkedHashMap<String, Map<String, Object>>();
            for (Map<String, Object> doc : todos(store, employee)) {
                LocalDate on = day(time(doc));
                if (waiting(doc, employee) || on == null || (from != null && on.isBefore(from))
                        || (to != null && on.isAfter(to))) {
                    continue;
                }
                String month = time(doc).substring(0, 7);
                String[] type = type(doc);
                Map<String, Object> group = groups.get(month + type[1]);
                if (group == null) {
                    group = map("YearMonth", month, "BizTypeCD", type[1], "BizType", type[2], "Count", "0",
                            "Amount", "0.00");
                    groups.put(month + type[1], group);
                }
                group.put("Count", String.valueOf(Integer.parseInt((String) group.get("Count")) + 1));
                group.put("Amount", money(Double.parseDouble((String) group.get("Amount")) + amount(store, doc)));
            }
            return Json.write(map("responseCode", 100, "Content", new ArrayList<Object>(groups.values())));
        });

        // 审批流水 (legacy): all of my todos, R_RECORD_STATUS 0 = to do, 1 = done
        server.on("/AppClient/AppDownloadTodoList.aspx", request -> {
            Map<String, Object> employee = server.user(request);
            if (employee == null) {
                return Json.write(map("responseCode", 1, "message", "用户验证失败"));
            }
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> doc : todos(store, employee)) {
                rows.add(todo(store, doc, employee));
            }
            return Json.write(map("responseCode", 0, "results", rows));
        });

        // 单据详情 with its approval chain, for its approver or its submitter; approve_node is the BizCD
        server.on("/AppClient/AppDownloadBillInfo.aspx", request -> {
            Map<String, Object> employee = server.user(request);
            if (employee == null) {
                return Json.write(map("responseCode", 1, "message", "用户验证失败"));
            }
            Map<String, Object> doc = document(store, "BizCD", request.param("approve_node"));
            if (doc == null || !concerns(store, doc, employee)) {
                return Json.write(map("responseCode", 2, "message", "单据不存在"));
            }
            return Json.write(map("responseCode", 0, "results",
                    doc.containsKey("payment") ? payment(store, doc) : detail(store, doc)));
        });

        // 审批: approve_result "true" passes the bill at approve_node, "false" sends it back
        server.on("/uploadapprove.aspx", request -> {
            Map<String, Object> employee = server.user(request);
            if (employee == null) {
                return Json.write(map("upload_status", "false", "upload_message", "用户验证失败"));
            }
            synchronized (store) {
                Map<String, Object> doc = document(store, "ApproveNodeGUID", request.param("approve_node"));
                if (doc == null || !phone(employee).equals(text(doc.get("approver")))) {
                    return Json.write(map("upload_status", "false", "upload_message", "没有待您审批的单据"));
                }
                if (!"0".equals(text(doc.get("R_RECORD_STATUS")))) {
                    return Json.write(map("upload_status", "false", "upload_message", "该单据已审批"));
                }
                decide(store, doc, employee, "true".equals(request.param("approve_result")),
                        request.param("approve_desc"), new ArrayList<String>());
            }
            return Json.write(map("upload_status", "true", "upload_message", "审批成功"));
        });

        // 付款审批流: the chain of a payment request; ApproveType 0 = not yours to decide, 1 = yours without
        // adding countersign persons (you are one), 2 = yours
        server.on("/AppClient/AppDownloadApproveForPur.aspx", request -> {
            Map<String, Object> employee = server.user(request);
            if (employee == null) {
                return Json.write(map("responseCode", 1, "message", "用户验证失败"));
            }
            synchronized (store) {
                Map<String, Object> doc = payment(store, request.param("pay_apply_id"));
                if (doc == null || !concerns(store, doc, employee)) {
                    return Json.write(map("responseCode", 2, "message", "单据不存在"));
                }
                int type = !waiting(doc, employee) ? 0 : signers(doc).contains(phone(employee)) ? 1 : 2;
                return Json.write(map("responseCode", 0, "results", map("ApproveType", type,
                        "ApproveGUID", guidOf(doc), "ApproveNodeGUID", nodeOf(doc),
                        "approveNodeList", chain(store, doc))));
            }
        });

        // 付款审批: approve_action 1 passes, 0 sends back; commit_sign 1 adds the sign_person list (employeeList
        // rows) as countersign persons, who decide next, in turn
        server.on("/AppClient/AppUploadApproveForPur.aspx", request -> {
            Map<String, Object> employee = server.user(request);
            if (employee == null) {
                return Json.write(map("responseCode", 1, "message", "用户验证失败"));
            }
            synchronized (store) {
                Map<String, Object> doc = document(store, "ApproveNodeGUID", request.param("approve_node_guid"));
                if (doc == null || !waiting(doc, employee) || !guidOf(doc).equals(request.param("approve_guid"))) {
                    return Json.write(map("responseCode", 2, "message", "没有待您审批的单据"));
                }
                List<String> signers = new ArrayList<String>();
                if ("1".equals(request.param("commit_sign"))) {
                    for (Object person : (List<?>) Json.parse(request.param("sign_person"))) {
                        Map<String, Object> signer = store.find("employees", "EmployeeGUID",
                                ((Map<?, ?>) person).get("EmployeeID"));
                        if (signer == null) {
                            return Json.write(map("responseCode", 3, "message", "会签人员不存在"));
                        }
                        signers.add(phone(signer));
                    }
                }
                decide(store, doc, employee, "1".equals(request.param("approve_action")), request.param("approve_desc"),
                        signers);
            }
            return Json.write(map("responseCode", 0, "message", "审批成功"));
        });

        // 会签人员: the company's employees whose name or number holds the query, but the user
        server.on("/AppClient/AppDownloadEmployeeList.aspx", request -> {
            Map<String, Object> employee = server.user(request);
            if (employee == null) {
                return Json.write(map("responseCode", 1, "message", "用户验证失败"));
            }
            String query = request.param("employee_query").trim();
            List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> other : store.where("employees", "CompanyCD", employee.get("CompanyCD"))) {
                if (other != employee && (name(other).contains(query) || text(other.get("EmployeeCD")).contains(query))) {
                    found.add(map("EmployeeID", other.get("EmployeeGUID"), "EmployeeName", name(other)));
                }
            }
            return Json.write(map("responseCode", 0, "results", map("employeeList", found)));
        });
    }

    /** Whether the user may see the document: its submitter, its approver now, or one who decided on it. */
    private static boolean concerns(Store store, Map<String, Object> doc, Map<String, Object> employee) {
        String phone = phone(employee);
        return phone.equals(text(doc.get("submitter"))) || phone.equals(text(doc.get("approver")))
                || !decisions(store, doc, phone).isEmpty();
    }

    /** A payment request by its PayApplyID, or null. */
    private static Map<String, Object> payment(Store store, String payApplyId) {
        for (Map<String, Object> doc : store.table("payments")) {
            if (payApplyId.equals(text(((Map<?, ?>) ((Map<?, ?>) doc.get("payment")).get("payApplyMst")).get("PayApplyID")))) {
                return doc;
            }
        }
        return null;
    }

    /** A payment request's detail (payApplyMst and its lists), with its applicant and status as they are now. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> payment(Store store, Map<String, Object> doc) {
        Map<String, Object> detail = new LinkedHashMap<String, Object>((Map<String, Object>) doc.get("payment"));
        Map<String, Object> head = new LinkedHashMap<String, Object>((Map<String, Object>) detail.get("payApplyMst"));
        Map<String, Object> submitter = store.find("employees", "mobile_phone", doc.get("submitter"));
        Map<String, Object> org = submitter == null ? null : store.find("APPORGModel", "OrgGUID", submitter.get("OrgGUID"));
        String status = text(doc.get("R_RECORD_STATUS"));
        head.put("PayApplyCD", doc.get("BizCD"));
        head.put("ApplyPersonName", name(submitter));
        head.put("ApplyDept", org == null ? "" : text(org.get("OrgName")));
        head.put("ApplyStatus", status.equals("0") ? "10" : status.equals("1") ? "20" : "-1");
        detail.put("payApplyMst", head);
        return detail;
    }

    /** The persons added to countersign the document (phones). */
    @SuppressWarnings("unchecked")
    static List<String> signers(Map<String, Object> doc) {
        Object signers = doc.get("signers");
        return signers instanceof List ? (List<String>) signers : new ArrayList<String>();
    }

    /** The approval of the document by its approver now. */
    static String guidOf(Map<String, Object> doc) {
        return "AG-" + text(doc.get("BizCD")) + "-" + text(doc.get("approver"));
    }

    /**
     * Records a decision on a pending document: the node in the chain; then, when it passes and countersign
     * persons were added or are still to decide, the next of them becomes its approver; otherwise its new status
     * ("1" passed, "2" sent back) and an event for the submitter. Hold the store's lock.
     */
    static void decide(Store store, Map<String, Object> doc, Map<String, Object> approver, boolean pass,
            String comment, List<String> countersigners) {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        store.add("decisions", map("ApproveGUID", guidOf(doc), "BizCD", doc.get("BizCD"),
                "ApproveNodeGUID", nodeOf(doc), "approver", phone(approver), "result", pass ? "20" : "-1",
                "ApproveDesc", comment, "ApproveTimeStr", now,
                "ArriveTimeStr", text(doc.get("arrived")).isEmpty() ? time(doc) : doc.get("arrived")));
        List<String> queue = new ArrayList<String>(signers(doc));
        queue.addAll(countersigners);
        queue.removeAll(decisionsBy(store, doc));
        String[] type = type(doc);
        if (pass && !queue.isEmpty()) {
            doc.put("signers", new ArrayList<String>(new java.util.LinkedHashSet<String>(
                    concat(signers(doc), countersigners))));
            doc.put("approver", queue.get(0));
            doc.put("arrived", now);
            store.add("events", map("phone", queue.get(0), "BizCD", doc.get("BizCD"),
                    "BILL_TYPE_NAME", doc.get("BILL_TYPE_NAME"), "kind", "submitted",
                    "text", approver.get("EmployeeName") + "请您会签" + type[2] + "单" + doc.get("BizCD"),
                    "time", now, "read", "0"));
            return;
        }
        doc.put("R_RECORD_STATUS", pass ? "1" : "2");
        store.add("events", map("phone", doc.get("submitter"), "BizCD", doc.get("BizCD"),
                "BILL_TYPE_NAME", doc.get("BILL_TYPE_NAME"), "kind", pass ? "approved" : "rejected",
                "text", "您的" + type[2] + "单" + doc.get("BizCD") + (pass ? "已由" : "被") + approver.get("EmployeeName")
                        + (pass ? "审批通过" : "退回") + (comment.isEmpty() ? "" : "：" + comment),
                "time", now, "read", "0"));
    }

    private static List<String> decisionsBy(Store store, Map<String, Object> doc) {
        List<String> phones = new ArrayList<String>();
        for (Map<String, Object> decision : decisions(store, doc, null)) {
            phones.add(text(decision.get("approver")));
        }
        return phones;
    }

    private static List<String> concat(List<String> a, List<String> b) {
        List<String> all = new ArrayList<String>(a);
        all.addAll(b);
        return all;
    }

    /** The user named by a JSON post's Head (Uid = phone, Pws), or null. */
    private static Map<String, Object> headUser(Store store, Map<String, Object> body) {
        Map<?, ?> head = (Map<?, ?>) body.get("Head");
        if (head == null) {
            return null;
        }
        Map<String, Object> employee = store.find("employees", "mobile_phone", text(head.get("Uid")));
        return employee != null && text(employee.get("password")).equals(text(head.get("Pws"))) ? employee : null;
    }

    /** The documents and payments waiting for, or decided by, this approver: newest first. */
    static List<Map<String, Object>> todos(Store store, Map<String, Object> approver) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        synchronized (store) {
            for (String table : TABLES) {
                for (Map<String, Object> doc : store.table(table)) {
                    if (waiting(doc, approver) || !decisions(store, doc, phone(approver)).isEmpty()) {
                        rows.add(doc);
                    }
                }
            }
        }
        rows.sort((a, b) -> time(b).compareTo(time(a)));
        return rows;
    }

    /** Whether the document waits for this approver's decision. */
    static boolean waiting(Map<String, Object> doc, Map<String, Object> approver) {
        return "0".equals(text(doc.get("R_RECORD_STATUS"))) && phone(approver).equals(text(doc.get("approver")));
    }

    /** The decisions made on the document (by the approver with this phone; all when null). */
    static List<Map<String, Object>> decisions(Store store, Map<String, Object> doc, String phone) {
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> decision : store.where("decisions", "BizCD", doc.get("BizCD"))) {
            if (phone == null || phone.equals(decision.get("approver"))) {
                found.add(decision);
            }
        }
        return found;
    }

    /** A document or payment by one of its fields, or null. */
    static Map<String, Object> document(Store store, String field, String value) {
        for (String table : TABLES) {
            for (Map<String, Object> doc : store.table(table)) {
                Object key = "ApproveNodeGUID".equals(field) ? nodeOf(doc) : doc.get(field);
                if (value.equals(text(key))) {
                    return doc;
                }
            }
        }
        return null;
    }

    /** A todo row as the approval lists read it (TodoItem); R_RECORD_STATUS 0 = to do, 1 = done by this approver. */
    private static Map<String, Object> todo(Store store, Map<String, Object> doc, Map<String, Object> approver) {
        Map<String, Object> biz = bizdata(doc);
        Map<String, Object> submitter = store.find("employees", "mobile_phone", doc.get("submitter"));
        String[] type = type(doc);
        return map("ApproveName", doc.get("BILL_TYPE_NAME"), "ApproveNodeGUID", nodeOf(doc), "BizCD", doc.get("BizCD"),
                "CreatDateStr", time(doc), "EmployeeName", name(submitter), "SubmitorName", name(submitter),
                "SubmitorPhoto", submitter == null ? "" : text(submitter.get("EmployeePhoto")),
                "ExpenseClaimReason", text(biz.get("ExpenseClaimReason")),
                "R_RECORD_STATUS", waiting(doc, approver) ? "0" : "1",
                "BizTypeCD", type[1], "BizType", type[2], "Amount", money(amount(store, doc)));
    }

    /** The bill detail (TodoinfoItem / BillinfoItem) with its lists and its approval chain. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> detail(Store store, Map<String, Object> doc) {
        Map<String, Object> biz = bizdata(doc);
        Map<String, Object> submitter = store.find("employees", "mobile_phone", doc.get("submitter"));
        Map<String, Object> org = submitter == null ? null : store.find("APPORGModel", "OrgGUID", submitter.get("OrgGUID"));
        String status = text(doc.get("R_RECORD_STATUS"));
        String[] type = type(doc);
        Map<String, Object> detail = new LinkedHashMap<String, Object>();
        for (String field : new String[] {"ExpenseClaimReason", "ChargeCostCenter", "Project", "Remark", "DepartureSite",
                "ArrivalSite", "DepartureTime", "ArrivalTime", "TravelApplyPlan", "ExpenseClaimReport", "BusinessName",
                "ProductionLine", "DistributionChannel", "CustomerName", "SupplierName", "InternalOrder", "CustomerID",
                "DistributionChannelID", "BusinessID", "ProductionLineID", "SupplierID", "InternalOrderID",
                "ProductionModel"}) {
            detail.put(field, text(biz.get(field)));
        }
        detail.put("BILL_TYPE_NAME", doc.get("BILL_TYPE_NAME"));
        detail.put("BizCD", doc.get("BizCD"));
        detail.put("BizID", text(biz.get("BusinessID")).isEmpty() ? doc.get("BizCD") : biz.get("BusinessID"));
        detail.put("ApproveNodeGUID", nodeOf(doc));
        detail.put("EmployeeName", name(submitter));
        detail.put("SubmitorCD", submitter == null ? "" : text(submitter.get("EmployeeCD")));
        detail.put("CostCenterName", org == null ? "" : text(org.get("OrgName")));
        detail.put("CreatDateStr", time(doc));
        detail.put("SubmitDateStr", time(doc));
        detail.put("DepartureTimeStr", text(biz.get("DepartureTime")));
        detail.put("ArrivalTimeStr", text(biz.get("ArrivalTime")));
        detail.put("ApplyStatusStr", status.equals("0") ? "审批中" : status.equals("1") ? "已审批" : "已退回");
        detail.put("ApproveTypeStr", type[2]);
        detail.put("FIStatusStr", status.equals("1") ? "待支付" : "");

        // the plan lines (applications, cash advances) by currency, the bills (claims) by expense item
        Map<String, Map<String, Object>> byCurrency = new LinkedHashMap<String, Map<String, Object>>();
        Map<String, Map<String, Object>> byItem = new LinkedHashMap<String, Map<String, Object>>();
        List<Object> cash = new ArrayList<Object>();
        for (String key : new String[] {"ApplyDtlList", "PreCashDtlList"}) {
            for (Map<String, Object> line : list(biz, key)) {
                String currency = currency(line);
                Map<String, Object> group = byCurrency.get(currency);
                if (group == null) {
                    group = map("ClaimCurrency", currency, "PlanAmount", "0.00", "AmountList", new ArrayList<Object>());
                    byCurrency.put(currency, group);
                }
                group.put("PlanAmount", money(value(group.get("PlanAmount")) + value(line.get("PlanAmount"))));
                ((List<Object>) group.get("AmountList")).add(map("ExpenseItem", text(line.get("ExpenseItem")),
                        "PlanAmount", money(value(line.get("PlanAmount")))));
                if (key.equals("PreCashDtlList")) {
                    cash.add(map("ClaimCurrency", currency, "PlanAmount", money(value(line.get("PlanAmount")))));
                }
            }
        }
        String owner = text(doc.get("submitter"));
        for (Map<String, Object> bill : bills(store, doc)) {
            String item = text(bill.get("ExpenseItem")).isEmpty() ? text(bill.get("BIZ_CATEGORY_NAME")) : text(bill.get("ExpenseItem"));
            Map<String, Object> group = byItem.get(item);
            if (group == null) {
                group = map("ExpenseItem", item, "ClaimCurrency", currency(bill), "ExpenseAmount", "0.00",
                        "BillList", new ArrayList<Object>());
                byItem.put(item, group);
            }
            group.put("ExpenseAmount", money(value(group.get("ExpenseAmount")) + value(bill.get("ExpenseAmount"))));
            ((List<Object>) group.get("BillList")).add(bill);
        }
        boolean claim = !byItem.isEmpty() || type[1].equals("EC") || type[1].equals("DC");
        List<Object> amounts = new ArrayList<Object>();
        Map<String, Map<String, Object>> totals = claim ? new LinkedHashMap<String, Map<String, Object>>() : byCurrency;
        if (claim) {
            for (Map<String, Object> group : byItem.values()) {
                String currency = text(group.get("ClaimCurrency"));
                Map<String, Object> total = totals.get(currency);
                if (total == null) {
                    total = map("ClaimCurrency", currency, "PlanAmount", "0.00");
                    totals.put(currency, total);
                }
                total.put("PlanAmount", money(value(total.get("PlanAmount")) + value(group.get("ExpenseAmount"))));
            }
        }
        // a claim's plan is its linked application's; prepaid is what its linked cash advances paid; the budget is
        // its business's (table "biz_budgets")
        Map<String, Object> application = DocumentEndpoints.find(store, owner, "", text(biz.get("Travel_DETAIL_MOBILE_ID")));
        List<Map<String, Object>> advances = new ArrayList<Map<String, Object>>();
        advances.add(DocumentEndpoints.find(store, owner, "", text(biz.get("PRECASH_DETAIL_MOBILE_ID"))));
        for (Map<String, Object> line : list(biz, "ExpenseCashList")) {
            advances.add(DocumentEndpoints.find(store, owner, "", text(line.get("DETAIL_MOBILE_ID"))));
        }
        double budget = 0;
        for (Map<String, Object> row : store.where("biz_budgets", "BizID", text(biz.get("BusinessID")))) {
            budget += value(row.get("BudgetAmount"));
        }
        for (Map<String, Object> total : totals.values()) {
            String currency = text(total.get("ClaimCurrency"));
            double sum = value(total.get("PlanAmount"));
            double plan = claim ? planned(application, currency) : sum;
            double paid = 0;
            for (Map<String, Object> advance : advances) {
                paid += planned(advance, currency);
            }
            amounts.add(map("ClaimCurrency", currency, "PlanAmount", money(plan), "Budget", money(budget),
                    "Actual", money(claim ? sum : 0), "PrePaid", money(paid),
                    "NeedPaid", money(Math.max(0, sum - paid))));
        }
        detail.put("GroupList", Json.write(new ArrayList<Object>(claim ? byItem.values() : byCurrency.values())));
        detail.put("AmountList", Json.write(amounts));
        detail.put("CashList", Json.write(cash));
        // the linked bookings by kind, under the names the travel (BillList) and daily (BillBookList) pages read
        Map<String, Map<String, Object>> books = new LinkedHashMap<String, Map<String, Object>>();
        for (Object line : DocumentEndpoints.linked(store, list(biz, "ApplyBookList"), "bookings", "owner", owner)) {
            String kind = text(((Map<?, ?>) line).get("BIZ_TYPE"));
            kind = kind.equals("PT") ? "机票" : kind.equals("HB") ? "酒店" : kind.equals("TB") ? "火车" : kind;
            if (!books.containsKey(kind)) {
                List<Object> rows = new ArrayList<Object>();
                books.put(kind, map("BIZ_TYPE", kind, "BillList", rows, "BillBookList", rows));
            }
            ((List<Object>) books.get(kind).get("BillList")).add(line);
        }
        detail.put("BookList", Json.write(new ArrayList<Object>(books.values())));
        detail.put("ApproveList", Json.write(chain(store, doc)));
        return detail;
    }

    /** The approval chain: each decision made on the document, then the approver's open node while pending. */
    static List<Object> chain(Store store, Map<String, Object> doc) {
        List<Object> nodes = new ArrayList<Object>();
        int order = 1;
        for (Map<String, Object> decision : store.where("decisions", "BizCD", doc.get("BizCD"))) {
            Map<String, Object> node = node(store, doc, text(decision.get("approver")), order++, text(decision.get("result")));
            node.put("ApproveGUID", decision.get("ApproveGUID"));
            node.put("ApproveDesc", decision.get("ApproveDesc"));
            node.put("ApproveTimeStr", decision.get("ApproveTimeStr"));
            node.put("ArriveTimeStr", decision.get("ArriveTimeStr"));
            nodes.add(node);
        }
        if ("0".equals(text(doc.get("R_RECORD_STATUS")))) {
            Map<String, Object> node = node(store, doc, text(doc.get("approver")), order++, "10");
            node.put("ArriveTimeStr", text(doc.get("arrived")).isEmpty() ? time(doc) : doc.get("arrived"));
            nodes.add(node);
            List<String> queue = new ArrayList<String>(signers(doc));
            queue.removeAll(decisionsBy(store, doc));
            queue.remove(text(doc.get("approver")));
            for (String signer : queue) {
                nodes.add(node(store, doc, signer, order++, "0"));
            }
        }
        return nodes;
    }

    private static Map<String, Object> node(Store store, Map<String, Object> doc, String phone, int order, String status) {
        Map<String, Object> user = store.find("employees", "mobile_phone", phone);
        return map("ApproveGUID", "", "ApproveNodeGUID", nodeOf(doc), "ApproveDesc", "", "ApproveTimeStr", "",
                "ArriveTimeStr", "", "ApproveUser", user == null ? "" : text(user.get("EmployeeGUID")),
                "UserID", user == null ? "" : text(user.get("EmployeeGUID")), "UserPhone", phone,
                "BizID", doc.get("BizCD"), "NodeOrder", String.valueOf(order), "NodeStatusStr", status,
                "UserName", name(user), "UserPostName", user == null ? "" : text(user.get("Post")),
                "UserPhoto", user == null ? "" : text(user.get("EmployeePhoto")),
                "UserAuthAmount", user == null ? "" : text(user.get("AuthAmount")));
    }

    /** The approval node of a document: one per document, its approver's. */
    static String nodeOf(Map<String, Object> doc) {
        return "AN-" + text(doc.get("BizCD"));
    }

    /** The type of a document: {bill type prefix, search code, name}. */
    static String[] type(Map<String, Object> doc) {
        String name = text(doc.get("BILL_TYPE_NAME"));
        for (String[] type : TYPES) {
            if (name.startsWith(type[0])) {
                return type;
            }
        }
        return TYPES[TYPES.length - 1];
    }

    /** Whether the keyword is in the document's number, reason, remark or submitter's name. */
    private static boolean matches(Store store, Map<String, Object> doc, String keyword) {
        Map<String, Object> biz = bizdata(doc);
        String text = text(doc.get("BizCD")) + " " + text(biz.get("ExpenseClaimReason")) + " " + text(biz.get("Remark"))
                + " " + name(store.find("employees", "mobile_phone", doc.get("submitter")));
        return text.contains(keyword);
    }

    /** The document's amount: its plan lines (applications, cash advances) and its bills (claims). */
    static double amount(Store store, Map<String, Object> doc) {
        if (doc.get("payment") instanceof Map) {
            return value(((Map<?, ?>) ((Map<?, ?>) doc.get("payment")).get("payApplyMst")).get("Amount"));
        }
        Map<String, Object> biz = bizdata(doc);
        double sum = 0;
        for (String key : new String[] {"ApplyDtlList", "PreCashDtlList"}) {
            for (Map<String, Object> line : list(biz, key)) {
                sum += value(line.get("PlanAmount"));
            }
        }
        for (Map<String, Object> bill : bills(store, doc)) {
            sum += value(bill.get("ExpenseAmount"));
        }
        return sum;
    }

    /** The bills (ExpenseBILLList) of a claim, each line as the submitter's record that it names. */
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> bills(Store store, Map<String, Object> doc) {
        List<Map<String, Object>> bills = new ArrayList<Map<String, Object>>();
        for (Object line : DocumentEndpoints.linked(store, list(bizdata(doc), "ExpenseBILLList"), "records", "owner",
                text(doc.get("submitter")))) {
            bills.add((Map<String, Object>) line);
        }
        return bills;
    }

    /** A document's plan lines (applications, cash advances) in one currency; 0 without a document. */
    private static double planned(Map<String, Object> doc, String currency) {
        double sum = 0;
        for (String key : new String[] {"ApplyDtlList", "PreCashDtlList"}) {
            for (Map<String, Object> line : doc == null ? new ArrayList<Map<String, Object>>() : list(bizdata(doc), key)) {
                sum += currency.equals(currency(line)) ? value(line.get("PlanAmount")) : 0;
            }
        }
        return sum;
    }

    /** The uploaded bizdata of a document, as a map (it may be stored as its JSON text). */
    @SuppressWarnings("unchecked")
    static Map<String, Object> bizdata(Map<String, Object> doc) {
        Object biz = doc.get("bizdata");
        if (biz instanceof String && ((String) biz).trim().startsWith("{")) {
            biz = Json.parse((String) biz);
        }
        return biz instanceof Map ? (Map<String, Object>) biz : new LinkedHashMap<String, Object>();
    }

    /** A list field of bizdata: an array, or the JSON text of one. */
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> list(Map<String, Object> biz, String key) {
        Object value = biz.get(key);
        if (value instanceof String && ((String) value).trim().startsWith("[")) {
            value = Json.parse((String) value);
        }
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        if (value instanceof List) {
            for (Object row : (List<Object>) value) {
                if (row instanceof Map) {
                    rows.add((Map<String, Object>) row);
                }
            }
        }
        return rows;
    }

    /** The time of a document as yyyy-MM-dd HH:mm:ss (stored as that text, or as epoch milliseconds). */
    static String time(Map<String, Object> doc) {
        Object time = doc.get("time");
        if (time instanceof Number) {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(((Number) time).longValue()));
        }
        Matcher m = Pattern.compile("(\\d{4})\\D(\\d{1,2})\\D(\\d{1,2})\\D*(?:(\\d{1,2}):(\\d{2})(?::(\\d{2}))?)?")
                .matcher(text(time));
        if (!m.find()) {
            return "";
        }
        return String.format("%s-%02d-%02d %02d:%02d:%02d", m.group(1), Integer.parseInt(m.group(2)),
                Integer.parseInt(m.group(3)), m.group(4) == null ? 0 : Integer.parseInt(m.group(4)),
                m.group(5) == null ? 0 : Integer.parseInt(m.group(5)), m.group(6) == null ? 0 : Integer.parseInt(m.group(6)));
    }

    /** A day written as yyyy-MM-dd, yyyy.MM.dd or yyyy年MM月dd日; null when there is none. */
    static LocalDate day(String text) {
        Matcher m = Pattern.compile("(\\d{4})\\D(\\d{1,2})\\D(\\d{1,2})").matcher(text);
        return m.find() ? LocalDate.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)),
                Integer.parseInt(m.group(3))) : null;
    }

    private static String currency(Map<String, Object> line) {
        String currency = text(line.get("ClaimCurrency")).isEmpty() ? text(line.get("ClaimCurrencyCD"))
                : text(line.get("ClaimCurrency"));
        return currency.isEmpty() ? "CNY" : currency;
    }

    static String phone(Map<String, Object> employee) {
        return text(employee.get("mobile_phone"));
    }

    static String name(Map<String, Object> employee) {
        return employee == null ? "" : text(employee.get("EmployeeName"));
    }

    static String text(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    static double value(Object value) {
        try {
            return Double.parseDouble(text(value).replace(",", "").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int number(Object value, int otherwise) {
        double number = value(value);
        return number > 0 ? (int) number : otherwise;
    }

    static String money(double value) {
        return String.format("%.2f", value);
    }
}
