package com.minetia.server;

import static com.minetia.server.StandInServer.map;

import java.security.SecureRandom;
import java.util.Map;

/**
 * Part of the company-server stand-in: registering by SMS with a company's invite, the SMS captchas, and
 * setting, resetting and changing a password. A captcha is a random code kept in the table "captchas" (one
 * row per phone: mobile_phone, captchas_code, verified) and written to the log as the SMS it stands for.
 * A password may be set by a phone whose captcha was verified, or by the phone's logged-in device (a row of
 * "sessions" with its active_uid). Companies' invites are the table "invites" (legal_unit, invite_code,
 * OrgGUID); a new user becomes a row of "employees" in the invite's company.
 */
final class RegisterEndpoints {
    private static final SecureRandom RANDOM = new SecureRandom();

    private RegisterEndpoints() {
    }

    static void register(final StandInServer server) {
        final Store store = server.store;

        // captchas_type 1: a registered phone that forgot its password; none: a phone that registers
        server.on("/AppService/AppGetCaptchas.aspx", request -> {
            String phone = request.param("mobile_phone");
            boolean known = store.find("employees", "mobile_phone", phone) != null;
            if ("1".equals(request.param("captchas_type")) && !known) {
                return Json.write(map("captchas_status", "false", "captchas_message", "该手机号码未注册"));
            }
            if (!"1".equals(request.param("captchas_type")) && known) {
                return Json.write(map("captchas_status", "false", "captchas_message", "此手机号已经被注册"));
            }
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            synchronized (store) {
                store.remove("captchas", "mobile_phone", phone);
                store.add("captchas", map("mobile_phone", phone, "captchas_code", code, "verified", false));
            }
            System.out.println("[server] SMS to " + phone + ": 您的验证码是 " + code);
            return Json.write(map("captchas_status", "true", "captchas_message", "验证码已发送"));
        });

        server.on("/AppService/AppValidCaptchas.aspx", request -> {
            if (!verify(store, request)) {
                return Json.write(map("captchas_status", "false", "results", map("captchas_message", "验证码错误")));
            }
            return Json.write(map("captchas_status", "true",
                    "results", map("captchas_message", "验证成功", "base_server_url", server.address())));
        });

        // the captcha of a phone that registers with an invite; the new user joins the invite's company
        server.on("/AppService/AppRegisterAccount.aspx", request -> {
            Map<String, Object> invite = null;
            for (Map<String, Object> row : store.where("invites", "invite_code", request.param("invite_code"))) {
                if (String.valueOf(row.get("legal_unit")).equals(request.param("legal_unit"))) {
                    invite = row;
                }
            }
            if (invite == null) {
                return Json.write(map("server_status", "false", "server_desc", "邀请码无效"));
            }
            if (!verify(store, request)) {
                return Json.write(map("server_status", "false", "server_desc", "验证码错误"));
            }
            synchronized (store) {
                Map<String, Object> employee = store.find("employees", "mobile_phone", request.param("mobile_phone"));
                if (employee == null) {
                    long id = store.next();
                    store.add("employees", map("EmployeeGUID", "EMP-" + id, "EmployeeCD", "E" + id,
                            "EmployeeName", request.param("mobile_phone"), "mobile_phone", request.param("mobile_phone"),
                            "password", "", "OrgGUID", invite.get("OrgGUID"), "CompanyCD", invite.get("legal_unit")));
                } else if (!String.valueOf(invite.get("legal_unit")).equals(String.valueOf(employee.get("CompanyCD")))) {
                    return Json.write(map("server_status", "false", "server_desc", "此手机号已经被注册"));
                }
            }
            return Json.write(map("server_status", "true", "server_desc", "验证成功"));
        });

        // the password of a newly registered user, or of a test account
        server.on("/AppClient/AppResetPassword.aspx", request -> {
            if (!setPassword(store, request, request.param("newpws"))) {
                return Json.write(map("setpassword_status", "false", "setpassword_desc", "验证失败，请重新获取验证码"));
            }
            return Json.write(map("setpassword_status", "true", "setpassword_desc", "密码设置成功"));
        });

        // a forgotten password (after the captcha) or a change of password (from the logged-in device)
        server.on("/AppClient/AppFindPassword.aspx", request -> {
            if (!setPassword(store, request, request.param("pws"))) {
                return Json.write(map("setpassword_status", "false", "upload_message", "验证失败，请重新获取验证码"));
            }
            return Json.write(map("setpassword_status", "true", "upload_message", "修改成功"));
        });

        // a test account, logged in on this device, activates its phone with a password
        server.on("/AppService/AppRegisterCellPhone.aspx", request -> {
            if (!setPassword(store, request, request.param("pws"))) {
                return Json.write(map("upload_status", "false", "upload_message", "用户验证失败"));
            }
            return Json.write(map("upload_status", "true", "upload_message", "激活成功"));
        });
    }

    /** Whether the request's captchas_code is the one sent to its mobile_phone; marks it verified. */
    private static boolean verify(Store store, Request request) {
        synchronized (store) {
            Map<String, Object> captcha = store.find("captchas", "mobile_phone", request.param("mobile_phone"));
            if (captcha == null || request.param("captchas_code").isEmpty()
                    || !request.param("captchas_code").equals(captcha.get("captchas_code"))) {
                return false;
            }
            captcha.put("verified", true);
            return true;
        }
    }

    /** Sets the employee's password where the phone's captcha was verified or the device is logged in. */
    private static boolean setPassword(Store store, Request request, String password) {
        String phone = request.param("mobile_phone");
        synchronized (store) {
            Map<String, Object> employee = store.find("employees", "mobile_phone", phone);
            Map<String, Object> captcha = store.find("captchas", "mobile_phone", phone);
            boolean verified = captcha != null && Boolean.TRUE.equals(captcha.get("verified"));
            boolean loggedIn = false;
            for (Map<String, Object> session : store.where("sessions", "mobile_phone", phone)) {
                loggedIn |= !request.param("active_uid").isEmpty()
                        && request.param("active_uid").equals(session.get("active_uid"));
            }
            if (employee == null || password.isEmpty() || !(verified || loggedIn)) {
                return false;
            }
            employee.put("password", password);
            return true;
        }
    }
}
