package com.minetia.server;

import static com.minetia.server.StandInServer.map;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the company-server stand-in: DiDi rides. A company is open for DiDi when table "didi_companies" holds
 * its LegalUnitID, a user when "didi_members" holds the phone. Table "didi_orders" holds the rides (fields as
 * the app's DiDiOrderItem reads them; passenger_phone names the rider; expense_status "0" not yet claimed).
 * Building an expense from orders claims them (expense_status "1"). The app sends its tab as use_car_type, so
 * the generate tab (生成开支流水) lists the rides of use_car_type "1": those become the user's expense records
 * in table "records", as ExpenseEndpoints keeps them. Other rides make a draft expense claim in table
 * "documents", as DocumentEndpoints keeps them, whose ExpenseBILLList holds one line per ride.
 */
final class DidiEndpoints {
    private DidiEndpoints() {
    }

    static void register(final StandInServer server) {
        final Store store = server.store;

        // responseCode "1" with company_open / user_open "1" or "0"
        server.on("/AppClient/AppIsOpenForDIDI.aspx", request -> {
            Map<String, Object> employee = TravelEndpoints.byLoginUid(server, request);
            if (employee == null) {
                return Json.write(map("responseCode", "0", "message", "用户验证失败"));
            }
            boolean company = store.find("didi_companies", "LegalUnitID", request.param("legal_unit_id")) != null
                    && request.param("legal_unit_id").equals(employee.get("CompanyCD"));
            boolean user = store.find("didi_members", "mobile_phone", employee.get("mobile_phone")) != null;
            return Json.write(map("responseCode", "1", "company_open", company ? "1" : "0", "user_open", user ? "1" : "0"));
        });

        // the user's rides of one car type and pay type paid from start_date to end_time, newest first, one page
        // (length) before the pay_time cursor (a day: that day included; a time: before it)
        server.on("/AppClient/AppGetOrderForDIDI.aspx", request -> {
            Map<String, Object> employee = server.user(request);
            if (employee == null) {
                return Json.write(map("responseCode", 0, "message", "用户验证失败"));
            }
            LocalDate from = day(request.param("start_date"));
            LocalDate to = day(request.param("end_time"));
            String cursor = request.param("pay_time");
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            synchronized (store) {
                for (Map<String, Object> order : store.where("didi_orders", "passenger_phone", employee.get("mobile_phone"))) {
                    String paid = String.valueOf(order.get("pay_time"));
                    LocalDate day = day(paid);
                    boolean before = cursor.trim().length() > 10 ? paid.compareTo(cursor) < 0 : !day.isAfter(day(cursor));
                    if (request.param("use_car_type").equals(order.get("use_car_type"))
                            && request.param("pay_type").equals(order.get("pay_type"))
                            && !day.isBefore(from) && !day.isAfter(to) && before) {
                        rows.add(order);
                    }
                }
            }
            rows.sort((a, b) -> String.valueOf(b.get("pay_time")).compareTo(String.valueOf(a.get("pay_time"))));
            int length = request.param("length").matches("\\d+") ? Integer.parseInt(request.param("length")) : 20;
            return Json.write(map("responseCode", 1, "results", rows.subList(0, Math.min(length, rows.size()))));
        });

        // expense_type "1" a travel expense claim, otherwise a daily one; data: [{"Order_Id": ...}]
        server.on("/AppClient/AppBuildExpenseForDIDI.aspx", request -> {
            Map<String, Object> employee = server.user(request);
            if (employee == null) {
                return Json.write(map("responseCode", "0", "message", "用户验证失败"));
            }
            List<Object> lines = new ArrayList<Object>();
            List<Map<String, Object>> records = new ArrayList<Map<String, Object>>();
            synchronized (store) {
                for (Object picked : (List<?>) Json.parse(request.param("data").isEmpty() ? "[]" : request.param("data"))) {
                    Map<String, Object> order = store.find("didi_orders", "order_id", ((Map<?, ?>) picked).get("Order_Id"));
                    if (order == null || !String.valueOf(order.get("passenger_phone")).equals(employee.get("mobile_phone"))
                            || !"0".equals(order.get("expense_status"))) {
                        continue;
                    }
                    order.put("expense_status", "1");
                    if ("1".equals(order.get("use_car_type"))) {
                        records.add(map("DETAIL_MOBILE_ID", "FEE01_DIDI_" + order.get("order_id"),
                                "CREAT_TIME_STR", new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(new Date()),
                                "BIZ_LOCATION_FROM", order.get("start_name"), "BIZ_DATE_FROM_STR", cn(order.get("departure_time")),
                                "BIZ_LOCATION_TO", order.get("end_name"), "BIZ_DATE_TO_STR", cn(order.get("finish_time")),
                                "BIZ_TYPE", "出租车", "ClaimCurrency", "CNY", "ExpenseAmount", order.get("actual_price"),
                                "BIZ_CATEGORY_NAME", "市内交通费", "BIZ_CATEGORY", "FEE01", "R_RECORD_STATUS", "0",
                                "Remark", "滴滴订单" + order.get("order_id"), "owner", employee.get("mobile_phone")));
                        continue;
                    }
                    lines.add(map("DETAIL_MOBILE_ID", "DIDI_" + order.get("order_id"), "BIZ_TYPE", "FEE01",
                            "BIZ_CATEGORY", "FEE01", "ExpenseAmount", order.get("actual_price"), "ClaimCurrency", "CNY",
                            "BIZ_DATE_STR", String.valueOf(order.get("departure_time")).split(" ")[0],
                            "BIZ_LOCATION", order.get("city_name"), "BIZ_LOCATION_FROM", order.get("start_name"),
                            "BIZ_LOCATION_TO", order.get("end_name"), "Remark", "滴滴订单" + order.get("order_id"),
                            "R_RECORD_STATUS", "0"));
                }
                for (Map<String, Object> record : records) {
                    store.add("records", record);
                }
                if (!records.isEmpty()) {
                    return Json.write(map("responseCode", "1", "results", records));
                }
                if (lines.isEmpty()) {
                    return Json.write(map("responseCode", "0", "message", "没有可报销的订单"));
                }
                boolean travel = "1".equals(request.param("expense_type"));
                String type = travel ? "T_ExpenseApplyMst" : "T_DailyExpenseApplyMst";
                long number = store.next();
                String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                Map<String, Object> bizdata = new LinkedHashMap<String, Object>(map("BIZ_TYPE", type,
                        "DETAIL_MOBILE_ID", type + "_DIDI_" + number, "ExpenseClaimReason", "滴滴用车",
                        "ExpenseBILLList", lines));
                store.add("documents", map("BizCD", (travel ? "EC" : "DC") + number, "BILL_TYPE_NAME", type,
                        "DETAIL_MOBILE_ID", bizdata.get("DETAIL_MOBILE_ID"), "submitter", employee.get("mobile_phone"),
                        "approver", "", "R_RECORD_STATUS", "0", "bizdata", bizdata, "created", now, "time", now));
            }
            return Json.write(map("responseCode", "1", "results", lines));
        });
    }

    /** A ride's time (yyyy-MM-dd HH:mm:ss) as the app's forms write it (yyyy年MM月dd日 HH:mm). */
    private static String cn(Object time) {
        try {
            return new SimpleDateFormat("yyyy年MM月dd日 HH:mm")
                    .format(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(String.valueOf(time)));
        } catch (ParseException e) {
            return "";
        }
    }

    /** A day written y-M-d (the app writes no leading zeros), with or without a time after it. */
    static LocalDate day(String text) {
        String[] parts = text.trim().split("[ T]")[0].split("-");
        try {
            return LocalDate.of(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
        } catch (RuntimeException e) {
            return LocalDate.MIN;
        }
    }
}
