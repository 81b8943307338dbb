package com.minetia.server;

import static com.minetia.server.StandInServer.map;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the company-server stand-in: the user's own figures, computed from what the server stores.
 * My expenses (downloadbillreport.aspx): the user's expense records (table "records", ExpenseEndpoints) of the
 * months period_start..period_end (yyyy-MM) summed per currency, or, when a currency is asked for, per expense
 * template (BIZ_CATEGORY) of that currency. A record counts as claimed (status "1") once an approved document
 * of the user lists it in its ExpenseBILLList, else as not claimed (status "0").
 * My budget (downloadbudgetself.aspx): table "budgets" {owner, ExpenseItemID (a template), ExpenseItem,
 * MonthBudget} against the user's records in CNY of that template: budget_period "2" this month, "3" this
 * year, otherwise ("1") January to this month.
 */
final class ReportEndpoints {
    private static final Pattern MONTH = Pattern.compile("(\\d{4})\\D{1,2}(\\d{1,2})");

    private ReportEndpoints() {
    }

    static void register(final StandInServer server) {
        final Store store = server.store;

        server.on("/downloadbillreport.aspx", request -> {
            if (server.user(request) == null) {
                return Json.write(map("responseCode", 1, "message", "用户验证失败"));
            }
            YearMonth from = month(request.param("period_start"));
            YearMonth to = month(request.param("period_end"));
            String currency = request.param("currency");
            Map<String, Map<String, Object>> sums = new LinkedHashMap<String, Map<String, Object>>();
            synchronized (store) {
                for (Map<String, Object> record : store.where("records", "owner", request.param("uid"))) {
                    YearMonth month = month(date(record));
                    String recordCurrency = text(record.get("ClaimCurrency"));
                    if (month == null || from == null || to == null || month.isBefore(from) || month.isAfter(to)
                            || "-1".equals(record.get("R_RECORD_STATUS"))
                            || (!currency.isEmpty() && !currency.equals(recordCurrency))) {
                        continue;
                    }
                    String status = claimed(store, request.param("uid"), record.get("DETAIL_MOBILE_ID")) ? "1" : "0";
                    String template = text(record.get("BIZ_CATEGORY"));
                    String key = status + "/" + recordCurrency + (currency.isEmpty() ? "" : "/" + template);
                    Map<String, Object> sum = sums.get(key);
                    if (sum == null) {
                        Map<String, Object> model = store.find("APPTEMPLATEModel", "TEMPLATE_ID", template);
                        Map<String, Object> coin = store.find("APPSTATICModel", "STATIC_CD", recordCurrency);
                        sum = map("ClaimCurrency", recordCurrency, "ExpenseAmount", BigDecimal.ZERO, "R_RECORD_STATUS", status,
                                "STATIC_LOGO", currency.isEmpty() ? (coin == null ? "" : text(coin.get("STATIC_LOGO")))
                                        : (model == null ? "" : text(model.get("STATIC_LOGO"))),
                                "TEMPLATE_TYPE_NAME", currency.isEmpty() ? "" : model == null
                                        ? text(record.get("BIZ_CATEGORY_NAME")) : text(model.get("TEMPLATE_NAME")));
                        sums.put(key, sum);
                    }
                    sum.put("ExpenseAmount", ((BigDecimal) sum.get("ExpenseAmount")).add(amount(record.get("ExpenseAmount"))));
                }
            }
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>(sums.values());
            for (Map<String, Object> row : rows) {
                row.put("ExpenseAmount", ((BigDecimal) row.get("ExpenseAmount")).toPlainString());
            }
            return Json.write(map("responseCode", 0, "results", rows));
        });

        server.on("/downloadbudgetself.aspx", request -> {
            if (server.user(request) == null) {
                return Json.write(map("responseCode", 1, "message", "用户验证失败"));
            }
            YearMonth now = YearMonth.now();
            String period = request.param("budget_period");
            YearMonth from = "2".equals(period) ? now : now.withMonth(1);
            YearMonth to = "3".equals(period) ? now.withMonth(12) : now;
            int months = to.getMonthValue() - from.getMonthValue() + 1;
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            synchronized (store) {
                for (Map<String, Object> budget : store.where("budgets", "owner", request.param("uid"))) {
                    BigDecimal actual = BigDecimal.ZERO;
                    for (Map<String, Object> record : store.where("records", "owner", request.param("uid"))) {
                        YearMonth month = month(date(record));
                        if (month != null && !month.isBefore(from) && !month.isAfter(to)
                                && text(budget.get("ExpenseItemID")).equals(record.get("BIZ_CATEGORY"))
                                && "CNY".equals(record.get("ClaimCurrency")) && !"-1".equals(record.get("R_RECORD_STATUS"))) {
                            actual = actual.add(amount(record.get("ExpenseAmount")));
                        }
                    }
                    BigDecimal value = amount(budget.get("MonthBudget")).multiply(BigDecimal.valueOf(months));
                    String rate = value.signum() == 0 ? "0%" : actual.multiply(BigDecimal.valueOf(100))
                            .divide(value, 1, RoundingMode.HALF_UP).toPlainString() + "%";
                    rows.add(map("ExpenseItemID", budget.get("ExpenseItemID"), "ExpenseItem", budget.get("ExpenseItem"),
                            "BudgetValue", value.toPlainString(), "ActualValue", actual.toPlainString(), "RealRate", rate));
                }
            }
            return Json.write(map("responseCode", 0, "results", rows));
        });
    }

    /** Whether an approved document of the owner lists the record. */
    private static boolean claimed(Store store, String owner, Object recordId) {
        for (Map<String, Object> doc : store.where("documents", "submitter", owner)) {
            Object bizdata = doc.get("bizdata");
            Object lines = bizdata instanceof Map ? ((Map<?, ?>) bizdata).get("ExpenseBILLList") : null;
            if ("1".equals(doc.get("R_RECORD_STATUS")) && lines instanceof List) {
                for (Object line : (List<?>) lines) {
                    if (line instanceof Map && text(((Map<?, ?>) line).get("DETAIL_MOBILE_ID")).equals(text(recordId))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** The day the expense was made: its own date field, else when it was recorded. */
    private static String date(Map<String, Object> record) {
        for (String field : new String[] {"ExpenseTimeStr", "BIZ_DATE_STR", "BIZ_DATE_FROM_STR", "CREAT_TIME_STR"}) {
            if (month(text(record.get(field))) != null) {
                return text(record.get(field));
            }
        }
        return "";
    }

    private static YearMonth month(String text) {
        Matcher m = MONTH.matcher(text);
        if (!m.find()) {
            return null;
        }
        int month = Integer.parseInt(m.group(2));
        return month < 1 || month > 12 ? null : YearMonth.of(Integer.parseInt(m.group(1)), month);
    }

    private static BigDecimal amount(Object value) {
        try {
            return new BigDecimal(text(value).trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    private static String text(Object value) {
        return value == null ? "" : String.valueOf(value);
    }
}
