// Stand-in for the account server: login (password, OTP, biometric token), OTP, contacts, passwords, logout, account list.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import crypto.PasswordEncryptor;

/**
 * Users come from users.json (plain passwords there; the server keeps and compares their
 * PasswordEncryptor digests). Captchas and contact keys carry Base64 of UTF-8 (CryptoUtils.encode /
 * KeyDecoder). One client: the session is the last successful login until logout.
 */
public final class AccountEndpoints {
    static final String USERS = "stubs/standin/users.json";

    public static class User {
        public String user_id, password, card_id, country_code, phone, email;
        public String reason_code, reason_message, remind_code;
        public boolean tfa, biometric_locked;
        public List<Map<String, Object>> accounts;
        String pwd;
    }

    private final StandInServer server;
    private final Map<String, User> users = new ConcurrentHashMap<>();
    private final Map<String, String> otps = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private User current;

    private AccountEndpoints(StandInServer server) {
        this.server = server;
        try {
            for (User u : JSON.parseArray(new String(Files.readAllBytes(Paths.get(USERS)), StandardCharsets.UTF_8), User.class)) {
                u.pwd = PasswordEncryptor.encrypt(u.password);
                users.put(u.user_id, u);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void install(StandInServer s) {
        AccountEndpoints a = new AccountEndpoints(s);
        s.handle("POST", "/v2/bingo/auth/login", a::login);
        s.handle("POST", "/v1/bingo/auth/otp", a::otp);
        s.handle("GET", "/v1/bingo/auth/contact_profiles", a::contacts);
        s.handle("POST", "/v1/bingo/user/change_password", a::changePassword);
        s.handle("POST", "/v1/bingo/user/forget_password", a::forgetPassword);
        s.handle("POST", "/v1/bingo/auth/forget_user_id", a::forgetUserId);
        s.handle("POST", "/v1/bingo/auth/logout", a::logout);
        s.handle("GET", "/v2/bingo/account/list", a::accounts);
    }

    /** code "no_captcha": biometric login, pwd = the stored token; another code: the OTP step; none: password step. */
    private synchronized Object login(Map<String, String> p) throws StandInServer.ApiError {
        User u = users.get(String.valueOf(p.get("user_id")));
        String code = p.get("code");
        if ("no_captcha".equals(code) && u != null) {
            if (u.biometric_locked) {
                throw new StandInServer.ApiError(3301006, "Biometric login is locked. Please log in with your password.");
            }
            if (!u.pwd.equals(p.get("pwd"))) {
                throw new StandInServer.ApiError(402007, "Biometric login has expired. Please log in with your password.");
            }
            return session(u);
        }
        if (u == null || !u.pwd.equals(p.get("pwd"))) {
            throw new StandInServer.ApiError(401002, "Incorrect account ID or password.");
        }
        checkCaptcha(p, 0, u.user_id);
        if (code != null) {
            String contact = decode(p.get("mobile"));
            if (!contact.equals(u.phone) || !code.equals(otps.get(contact))) {
                throw new StandInServer.ApiError(401010, "Incorrect verification code.");
            }
            otps.remove(contact);
            return session(u);
        }
        if (u.tfa) {
            Map<String, Object> s = new LinkedHashMap<>();
            s.put("need_tfa", true);
            s.put("mobile", mobile(u));
            return s;
        }
        return session(u);
    }

    /**
     * Sends a 6-digit code: with user_id, to that user's phone once contact is the user's password
     * digest (captcha subject: the user id); else to the contact whose key is given (country_code + contact).
     */
    private synchronized Object otp(Map<String, String> p) throws StandInServer.ApiError {
        String contact;
        if (p.containsKey("user_id")) {
            User u = users.get(p.get("user_id"));
            if (u == null || !u.pwd.equals(p.get("contact"))) {
                throw new StandInServer.ApiError(401002, "Incorrect account ID or password.");
            }
            checkCaptcha(p, 1, u.user_id);
            contact = u.phone;
        } else {
            contact = decode(p.get("contact"));
            if (contact.isEmpty() || users.values().stream().noneMatch(x -> contact.equals(x.phone) || contact.equals(x.email))) {
                throw new StandInServer.ApiError(401007, "Unknown contact.");
            }
            checkCaptcha(p, 1, contact);
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        otps.put(contact, code);
        server.send(contact, code);
        return null;
    }

    private Object contacts(Map<String, String> p) throws StandInServer.ApiError {
        User u = users.get(String.valueOf(p.get("user_id")));
        if (u == null) {
            throw new StandInServer.ApiError(401008, "Unknown account ID.");
        }
        Map<String, Object> list = new LinkedHashMap<>();
        list.put("mobiles", List.of(mobile(u)));
        list.put("emails", u.email == null ? List.of() : List.of(Map.of("email", u.email, "key", encode(u.email), "defaulted", false)));
        return list;
    }

    private synchronized Object changePassword(Map<String, String> p) throws StandInServer.ApiError {
        User u = loggedIn();
        if (!u.pwd.equals(p.get("pwd"))) {
            throw new StandInServer.ApiError(401003, "The current password is incorrect.");
        }
        String next = p.get("new_pwd");
        if (next == null || next.equals(u.pwd) || next.equals(PasswordEncryptor.encrypt(""))) {
            throw new StandInServer.ApiError(401004, "The new password must be set and differ from the current one.");
        }
        u.pwd = next;
        u.reason_code = u.reason_message = u.remind_code = null;
        return null;
    }

    /** The identity must match the account's; a temporary password goes to the user's phone and must be changed at the next login. */
    private synchronized Object forgetPassword(Map<String, String> p) throws StandInServer.ApiError {
        User u = users.get(String.valueOf(p.get("user_id")));
        checkCaptcha(p, 0, String.valueOf(p.get("user_id")));
        if (u == null || !PasswordEncryptor.encrypt(u.card_id).equals(p.get("code"))) {
            throw new StandInServer.ApiError(401005, "The account ID and identity do not match.");
        }
        String temporary = String.format("%08d", random.nextInt(100_000_000));
        u.pwd = PasswordEncryptor.encrypt(temporary);
        u.reason_code = "INIT";
        u.reason_message = "Please replace the temporary password.";
        server.send(u.phone, temporary);
        return null;
    }

    /** card_id and contact are PasswordEncryptor digests; the account ID goes to the matching contact. */
    private Object forgetUserId(Map<String, String> p) throws StandInServer.ApiError {
        for (User u : users.values()) {
            if (PasswordEncryptor.encrypt(u.card_id).equals(p.get("card_id"))) {
                for (String contact : new String[]{u.phone, u.email}) {
                    if (contact != null && PasswordEncryptor.encrypt(contact).equals(p.get("contact"))) {
                        server.send(contact, u.user_id);
                        return null;
                    }
                }
            }
        }
        throw new StandInServer.ApiError(401006, "No account matches this identity and contact.");
    }

    private synchronized Object logout(Map<String, String> p) {
        current = null;
        return null;
    }

    private synchronized Object accounts(Map<String, String> p) throws StandInServer.ApiError {
        return Map.of("account_list", loggedIn().accounts);
    }

    private User loggedIn() throws StandInServer.ApiError {
        if (current == null) {
            throw new StandInServer.ApiError(402000, "Not logged in.");
        }
        return current;
    }

    private Map<String, Object> session(User u) {
        current = u;
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("token", Map.of("token", UUID.randomUUID().toString(), "user_id", u.user_id));
        s.put("need_tfa", false);
        s.put("mobile", mobile(u));
        if (u.reason_code != null) {
            Map<String, Object> status = new LinkedHashMap<>();
            status.put("reason_code", u.reason_code);
            status.put("reason_message", u.reason_message == null ? "" : u.reason_message);
            status.put("remind_code", u.remind_code == null ? "" : u.remind_code);
            s.put("password_status", status);
        }
        return s;
    }

    private static Map<String, Object> mobile(User u) {
        return Map.of("phone", u.phone, "country_code", u.country_code, "key", encode(u.phone), "defaulted", true);
    }

    /** captcha = {"geetest":{"type":type,"value":Base64 of subject,"challenge":non-empty}}. */
    private static void checkCaptcha(Map<String, String> p, int type, String subject) throws StandInServer.ApiError {
        try {
            JSONObject g = JSON.parseObject(p.get("captcha")).getJSONObject("geetest");
            if (g.getIntValue("type") == type && subject.equals(decode(g.getString("value")))
                    && !g.getString("challenge").isEmpty()) {
                return;
            }
        } catch (RuntimeException ignored) {
            // no or malformed captcha
        }
        throw new StandInServer.ApiError(400101, "Captcha verification failed. Please try again.");
    }

    private static String encode(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String decode(String key) {
        try {
            return new String(Base64.getDecoder().decode(key == null ? "" : key), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
