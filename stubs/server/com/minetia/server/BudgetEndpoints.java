package com.minetia.server;

import static com.minetia.server.ApproveEndpoints.bizdata;
import static com.minetia.server.ApproveEndpoints.document;
import static com.minetia.server.ApproveEndpoints.money;
import static com.minetia.server.ApproveEndpoints.text;
import static com.minetia.server.ApproveEndpoints.time;
import static com.minetia.server.ApproveEndpoints.type;
import static com.minetia.server.ApproveEndpoints.value;
import static com.minetia.server.StandInServer.map;

import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the company-server stand-in: the figures an approver looks at beside a bill, computed from the stored
 * documents (table "documents": the bills, ExpenseBILLList, of the claims that are submitted or approved) against
 * the budgets: the submitter's yearly expense table, a business's budget use (table "biz_budgets" {BizID,
 * BIZ_PROJECT_NAME, BudgetOrgID, BudgetYearMonth, BIZ_MODULAR_ID, BIZ_MODULAR_NAME, BIZ_CLASS_ID, BIZ_CLASS_NAME,
 * BudgetAmount} against the bills of the documents of that BusinessID), the budget statistics and the fund and
 * achievement reports (table "budgets" {owner, ExpenseItemID, ExpenseItem, MonthBudget} per employee, table
 * "achievements" {OrgGUID, MonthAchievement} per department), for the submitter, the submitter's department or
 * the company.
 */
final class BudgetEndpoints {
    private BudgetEndpoints() {
    }

    @SuppressWarnings("unchecked")
    static void register(final StandInServer server) {
        final Store store = server.store;

        // 年度费用: the bill's submitter's expenses in each month of the bill's year
        server.on("/AppClient/AppDownloadExpenseSelf.aspx", request -> {
            Map<String, Object> employee = server.user(request);
            Map<String, Object> doc = employee == null ? null : document(store, "BizCD", request.param("bizcd"));
            if (doc == null) {
                return Json.write(map("responseCode", 1, "message", "单据不存在"));
            }
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            synchronized (store) {
                List<String> owners = scope(store, doc, "1");
                int year = Integer.parseInt(time(doc).substring(0, 4));
                double budget = 0;
                for (Map<String, Object> row : budgets(store, owners)) {
                    budget += value(row.get("MonthBudget"));
                }
                for (int month = 1; month <= 12; month++) {
                    double actual = 0;
                    for (Map<String, Object> bill : bills(store, owners, YearMonth.of(year, month), YearMonth.of(year, month))) {
                        actual += value(bill.get("ExpenseAmount"));
                    }
                    rows.add(map("ExpenseItem", month + "月", "ExpenseItemID", String.valueOf(month),
                            "BudgetValue", money(budget), "ActualValue", money(actual), "RealRate", rate(actual, budget)));
                }
            }
            return Json.write(map("responseCode", 0, "results", rows));
        });

        // 商机消耗明细: per business class, its budget and what its bills take, waiting for approval and approved
        server.on("/AppClient/AppDownloadBudgetBizExpense.aspx", request -> {
            if (server.user(request) == null) {
                return "[]";
            }
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            synchronized (store) {
                for (Map<String, Object> budget : store.where("biz_budgets", "BizID", request.param("BizID"))) {
                    Map<String, Object> row = use(store, budget);
                    row.put("BIZ_PROJECT_ID", budget.get("BizID"));
                    row.put("BIZ_PROJECT_NAME", budget.get("BIZ_PROJECT_NAME"));
                    row.put("BudgetOrgID", budget.get("BudgetOrgID"));
                    row.put("BudgetOrgName", orgName(store, budget.get("BudgetOrgID")));
                    row.put("BudgetYearMonth", budget.get("BudgetYearMonth"));
                    rows.add(row);
                }
            }
            return Json.write(rows);
        });

        // 所有消耗: the business's budget by module and class, with the completion rates
        server.on("/AppClient/AppDownloadBudgetAllBizExpense.aspx", request -> {
            List<Map<String, Object>> budgets = store.where("biz_budgets", "BizID", request.param("BizID"));
            if (server.user(request) == null || budgets.isEmpty()) {
                return "{}";
            }
            Map<String, Map<String, Object>> modules = new LinkedHashMap<String, Map<String, Object>>();
            Map<String, double[]> moduleSums = new LinkedHashMap<String, double[]>();
            double total = 0;
            double used = 0;
            synchronized (store) {
                for (Map<String, Object> budget : budgets) {
                    String id = text(budget.get("BIZ_MODULAR_ID"));
                    Map<String, Object> module = modules.get(id);
                    if (module == null) {
                        module = map("BIZ_MODULAR_ID", id, "BIZ_MODULAR_NAME", budget.get("BIZ_MODULAR_NAME"),
                                "ModularRate", "", "BizClassData", new ArrayList<Object>());
                        modules.put(id, module);
                        moduleSums.put(id, new double[2]);
                    }
                    Map<String, Object> use = use(store, budget);
                    use.put("BizClassRate", use.remove("BudgetRate"));
                    ((List<Object>) module.get("BizClassData")).add(use);
                    double classUsed = value(use.get("ApproveedAmount")) + value(use.get("ApproveingAmount"));
                    moduleSums.get(id)[0] += value(budget.get("BudgetAmount"));
                    moduleSums.get(id)[1] += classUsed;
                    total += value(budget.get("BudgetAmount"));
                    used += classUsed;
                }
            }
            for (Map.Entry<String, Map<String, Object>> module : modules.entrySet()) {
                double[] sums = moduleSums.get(module.getKey());
                module.getValue().put("ModularRate", rate(sums[1], sums[0]));
            }
            Map<String, Object> first = budgets.get(0);
            return Json.write(map("BIZ_PROJECT_ID", first.get("BizID"), "BIZ_PROJECT_NAME", first.get("BIZ_PROJECT_NAME"),
                    "BudgetOrgID", first.get("BudgetOrgID"), "BudgetOrgName", orgName(store, first.get("BudgetOrgID")),
                    "BudgetYearMonth", first.get("BudgetYearMonth"), "BudgetTotalAmount", money(total),
                    "BudgetTotalRate", rate(used, total), "ModularData", new ArrayList<Object>(modules.values())));
        });

        // 预算统计: budget_period 1 = January to this month, 2 = this month, 3 = this year; budget_type 1 = the
        // bill's submitter, 0 = the submitter's department, 2 = the company. The first row sums the others;
        // responseCode 1 when the period has no budget and no expense.
        server.on("/downloadbudget.aspx", request -> {
            Map<String, Object> employee = server.user(request);
            Map<String, Object> doc = employee == null ? null : document(store, "BizCD", request.param("bill_id"));
            if (doc == null) {
                return Json.write(map("responseCode", 2, "message", "单据不存在"));
            }
            String period = request.param("budget_period");
            YearMonth from = "2".equals(period) ? YearMonth.now() : YearMonth.now().withMonth(1);
            YearMonth to = "3".equals(period) ? YearMonth.now().withMonth(12) : YearMonth.now();
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            double budgetSum = 0;
            double actualSum = 0;
            synchronized (store) {
                List<String> owners = scope(store, doc, request.param("budget_type"));
                Map<String, double[]> items = new LinkedHashMap<String, double[]>();
                Map<String, String> names = new LinkedHashMap<String, String>();
                for (Map<String, Object> budget : budgets(store, owners)) {
                    String id = text(budget.get("ExpenseItemID"));
                    items.putIfAbsent(id, new double[2]);
                    names.put(id, text(budget.get("ExpenseItem")));
                    items.get(id)[0] += value(budget.get("MonthBudget")) * (to.getMonthValue() - from.getMonthValue() + 1);
                }
                for (Map<String, Object> bill : bills(store, owners, from, to)) {
                    double[] item = items.get(text(bill.get("BIZ_CATEGORY")));
                    if (item != null) {
                        item[1] += value(bill.get("ExpenseAmount"));
                    }
                }
                for (Map.Entry<String, double[]> item : items.entrySet()) {
                    double[] sums = item.getValue();
                    rows.add(map("ExpenseItemID", item.getKey(), "ExpenseItem", names.get(item.getKey()),
                            "BudgetValue", money(sums[0]), "ActualValue", money(sums[1]), "RealRate", rate(sums[1], sums[0])));
                    budgetSum += sums[0];
                    actualSum += sums[1];
                }
            }
            if (budgetSum == 0 && actualSum == 0) {
                return Json.write(map("responseCode", 1, "message", "暂无数据"));
            }
            rows.add(0, map("ExpenseItemID", "", "ExpenseItem", "合计", "BudgetValue", money(budgetSum),
                    "ActualValue", money(actualSum), "RealRate", rate(actualSum, budgetSum)));
            return Json.write(map("responseCode", 0, "results", rows));
        });

        // 资金控制 (reportType 1: the budget and what the bills use) and 业绩费率 (otherwise: the department's
        // achievement and the expenses against it); budgetType 2 = the bill's submitter, otherwise the
        // department; periodType 1 = this month, 3 = this year, otherwise January to this month.
        // responseCode 1 = figures, 0 = none for the period.
        server.on("/AppClient/AppDownloadFundAndAchievement.aspx", request -> {
            Map<String, Object> employee = server.user(request);
            Map<String, Object> doc = employee == null ? null : document(store, "BizCD", request.param("bizCD"));
            if (doc == null) {
                return Json.write(map("responseCode", 2, "message", "单据不存在"));
            }
            String period = request.param("periodType");
            YearMonth from = "1".equals(period) ? YearMonth.now() : YearMonth.now().withMonth(1);
            YearMonth to = "3".equals(period) ? YearMonth.now().withMonth(12) : YearMonth.now();
            int months = to.getMonthValue() - from.getMonthValue() + 1;
            Map<String, Object> submitter = store.find("employees", "mobile_phone", doc.get("submitter"));
            Object orgId = submitter == null ? "" : submitter.get("OrgGUID");
            double planned = 0;
            double actual = 0;
            synchronized (store) {
                List<String> owners = scope(store, doc, "2".equals(request.param("budgetType")) ? "1" : "0");
                if ("1".equals(request.param("reportType"))) {
                    for (Map<String, Object> budget : budgets(store, owners)) {
                        planned += value(budget.get("MonthBudget")) * months;
                    }
                } else {
                    for (Map<String, Object> achievement : store.where("achievements", "OrgGUID", orgId)) {
                        planned += value(achievement.get("MonthAchievement")) * months;
                    }
                }
                for (Map<String, Object> bill : bills(store, owners, from, to)) {
                    actual += value(bill.get("ExpenseAmount"));
                }
            }
            if (planned == 0 && actual == 0) {
                return Json.write(map("responseCode", 0, "message", "暂无数据"));
            }
            return Json.write(map("responseCode", 1, "results", List.of(map("BudgetOrgId", orgId,
                    "OrgName", orgName(store, orgId), "BudgetValue", money(planned), "RealValue", money(actual),
                    "RealRate", rate(actual, planned).replace("%", "")))));
        });
    }

    /** The phones whose figures count: "1" the document's submitter, "0" the submitter's department, else the company. */
    private static List<String> scope(Store store, Map<String, Object> doc, String type) {
        Map<String, Object> submitter = store.find("employees", "mobile_phone", doc.get("submitter"));
        List<String> phones = new ArrayList<String>();
        if (submitter == null || "1".equals(type)) {
            phones.add(text(doc.get("submitter")));
            return phones;
        }
        String field = "0".equals(type) ? "OrgGUID" : "CompanyCD";
        for (Map<String, Object> employee : store.where("employees", field, submitter.get(field))) {
            phones.add(text(employee.get("mobile_phone")));
        }
        return phones;
    }

    private static List<Map<String, Object>> budgets(Store store, List<String> owners) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> budget : store.table("budgets")) {
            if (owners.contains(text(budget.get("owner")))) {
                rows.add(budget);
            }
        }
        return rows;
    }

    /** The bills of the owners' claims, submitted or approved, dated in the months from..to. */
    private static List<Map<String, Object>> bills(Store store, List<String> owners, YearMonth from, YearMonth to) {
        List<Map<String, Object>> bills = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> doc : store.table("documents")) {
            String status = text(doc.get("R_RECORD_STATUS"));
            String[] type = type(doc);
            if (!owners.contains(text(doc.get("submitter"))) || !(type[1].equals("EC") || type[1].equals("DC"))
                    || !(status.equals("1") || (status.equals("0") && !text(doc.get("approver")).isEmpty()))
                    || time(doc).isEmpty()) {
                continue;
            }
            YearMonth month = YearMonth.from(LocalDate.parse(time(doc).substring(0, 10)));
            if (!month.isBefore(from) && !month.isAfter(to)) {
                bills.addAll(ApproveEndpoints.bills(store, doc));
            }
        }
        return bills;
    }

    /** One business class's budget and the bills of that class on documents of that business. */
    private static Map<String, Object> use(Store store, Map<String, Object> budget) {
        double waiting = 0;
        double approved = 0;
        for (Map<String, Object> doc : store.table("documents")) {
            String status = text(doc.get("R_RECORD_STATUS"));
            if (!text(budget.get("BizID")).equals(text(bizdata(doc).get("BusinessID")))
                    || !(status.equals("1") || (status.equals("0") && !text(doc.get("approver")).isEmpty()))) {
                continue;
            }
            for (Map<String, Object> bill : ApproveEndpoints.bills(store, doc)) {
                if (text(budget.get("BIZ_CLASS_ID")).equals(text(bill.get("BIZ_CLASS_ID")))) {
                    if (status.equals("1")) {
                        approved += value(bill.get("ExpenseAmount"));
                    } else {
                        waiting += value(bill.get("ExpenseAmount"));
                    }
                }
            }
        }
        double amount = value(budget.get("BudgetAmount"));
        return map("BIZ_CLASS_ID", budget.get("BIZ_CLASS_ID"), "BIZ_CLASS_NAME", budget.get("BIZ_CLASS_NAME"),
                "BudgetAmount", money(amount), "ApproveingAmount", money(waiting), "ApproveedAmount", money(approved),
                "BudgetRate", rate(waiting + approved, amount));
    }

    private static String orgName(Store store, Object orgId) {
        Map<String, Object> org = store.find("APPORGModel", "OrgGUID", orgId);
        return org == null ? "" : text(org.get("OrgName"));
    }

    /** used / planned as a percentage, "85.50%"; "0.00%" when nothing is planned. */
    private static String rate(double used, double planned) {
        return (planned == 0 ? "0.00" : money(used * 100 / planned)) + "%";
    }
}
