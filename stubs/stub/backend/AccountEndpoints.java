/*
 * Part of the backend stand-in (see BackendServer): endpoints of shared/API.md.
 * This file: 2.1 (accounts, sign-up, login, password, own profile), getTimeStamp and getAwsCredentials;
 * it registers the other parts of this side: UserEndpoints (2.2), ClassEndpoints (2.3),
 * AttendanceEndpoints (2.8) and NoticeEndpoints (2.9).
 */
package stub.backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

final class AccountEndpoints {

    /** The key pair that getAwsCredentials/ hands out and the S3 stand-in accepts. */
    static final String AWS_KEY = "stub-access-key";
    static final String AWS_SECRET = "stub-secret-key";

    private static final Random RANDOM = new Random();

    private AccountEndpoints() {
    }

    static void register(BackendServer server) {
        server.register("loginUser", AccountEndpoints::loginUser);
        server.register("usernameCheck", AccountEndpoints::usernameCheck);
        server.register("signupByPin", AccountEndpoints::signupByPin);
        server.register("verifyOTP", AccountEndpoints::verifyOtp);
        server.register("signupAfterOtp", AccountEndpoints::signupAfterOtp);
        server.register("forgotPassword", AccountEndpoints::forgotPassword);
        server.register("changePassword", AccountEndpoints::changePassword);
        server.register("editProfile", AccountEndpoints::editProfile);
        server.register("editProfilePicture", AccountEndpoints::editProfilePicture);
        server.register("getTimeStamp", r -> BackendServer.ok(Store.row("time_stamp", (double) (System.currentTimeMillis() / 1000))));
        server.register("getAwsCredentials", r -> BackendServer.ok(Store.row("key", AWS_KEY, "secret", AWS_SECRET)));
        UserEndpoints.register(server);
        ClassEndpoints.register(server);
        AttendanceEndpoints.register(server);
        NoticeEndpoints.register(server);
    }

    /** The user as loginUser/ and signupAfterOtp/ return it. */
    static Map<String, Object> account(Map<String, Object> u) {
        List<Double> roles = new ArrayList<>();
        for (String role : Store.strings(String.valueOf(u.get("role_id")))) {
            roles.add(Double.valueOf(role));
        }
        return Store.row("role_array", roles,
                "client_user_id", u.get("client_user_id"),
                "client_client_id", u.get("client_id"),
                "user_id", u.get("user_id"),
                "username", u.get("username"),
                "first_name", u.get("first_name"),
                "last_name", u.get("last_name"),
                "contact", u.get("contact"),
                "profile_image", u.get("profile_image"),
                "thumb_image", u.get("thumb_image"),
                "gender", u.get("gender"),
                "birthday", u.get("birthday"),
                "email", u.get("email"),
                "address", u.get("address"));
    }

    private static Object loginUser(BackendServer.Request r) {
        Store store = r.store;
        String name = r.param("user_name");
        for (Map<String, Object> u : store.table("users")) {
            if (name != null && name.equals(u.get("username")) && Store.same(u.get("client_id"), r.param("client_id"))
                    && u.get("password") != null && u.get("password").equals(r.param("password"))) {
                String token = UUID.randomUUID().toString();
                u.put("token", token);
                store.table("sessions").add(Store.row("token", token, "client_user_id", u.get("client_user_id"),
                        "user_id", u.get("user_id"), "expired", false));
                return BackendServer.ok(Store.row("status", "login successful", "token", token, "user", account(u)));
            }
        }
        return BackendServer.fail("login failed", Store.row("status", "Invalid username or password"));
    }

    private static Object usernameCheck(BackendServer.Request r) {
        String name = r.param("user_name");
        if (name == null || name.trim().isEmpty() || r.store.find("users", "username", name.trim()) != null) {
            return BackendServer.fail("Username already exists");
        }
        return BackendServer.ok();
    }

    /** Makes a 4-digit OTP for a user, keeps it in "otps" and texts it (table "sms"). */
    private static String sendOtp(Store store, Map<String, Object> u, String purpose) {
        String otp = String.format("%04d", RANDOM.nextInt(10000));
        store.insert("otps", "otp_id", Store.row("user_id", u.get("user_id"), "contact", u.get("contact"),
                "otp", otp, "purpose", purpose, "verified", false));
        NoticeEndpoints.sms(store, (String) u.get("contact"), "Your OTP is " + otp, purpose.equals("signup") ? "signupByPin" : "forgotPassword");
        return otp;
    }

    private static Object signupByPin(BackendServer.Request r) {
        Double pin = r.id("pin");
        for (Map<String, Object> u : r.store.table("users")) {
            if (pin != null && Store.same(u.get("pin"), pin) && Store.same(u.get("client_id"), r.param("client_id"))) {
                if (u.get("username") != null) {
                    return BackendServer.fail("already registered", Store.row("status", "user already registered"));
                }
                sendOtp(r.store, u, "signup");
                return BackendServer.ok(Store.row("status", "sending successful", "user_id", u.get("user_id"), "contact", u.get("contact")));
            }
        }
        return BackendServer.fail("no such pin", Store.row("status", "invalid pin"));
    }

    /** The latest OTP row of a user (by user_id), or null. */
    private static Map<String, Object> latestOtp(Store store, Object userId) {
        Map<String, Object> last = null;
        for (Map<String, Object> o : store.where("otps", "user_id", userId)) {
            last = o;
        }
        return last;
    }

    private static Object verifyOtp(BackendServer.Request r) {
        Map<String, Object> otp = latestOtp(r.store, r.id("user_id"));
        String filled = r.param("filled_otp");
        if (otp != null && filled != null && filled.trim().equals(otp.get("otp"))
                && (r.param("phone_number") == null || r.param("phone_number").equals(otp.get("contact")))) {
            otp.put("verified", true);
            return Store.row("msg", Store.row("verification_status", "otp verified"));
        }
        return Store.row("msg", Store.row("verification_status", "wrong otp entered"));
    }

    /** Whether the user's latest OTP for a purpose was verified (and not used since). */
    private static boolean verified(Store store, Object userId, String purpose) {
        Map<String, Object> otp = latestOtp(store, userId);
        return otp != null && purpose.equals(otp.get("purpose")) && Boolean.TRUE.equals(otp.get("verified"));
    }

    private static Object signupAfterOtp(BackendServer.Request r) {
        Map<String, Object> u = r.store.find("users", "user_id", r.id("user_id"));
        String name = r.param("user_name");
        if (u == null || name == null || name.trim().isEmpty() || r.param("password") == null) {
            return BackendServer.fail("no such user", Store.row("status", "signup failed"));
        }
        Map<String, Object> other = r.store.find("users", "username", name.trim());
        if (u.get("username") != null || (other != null && other != u)) {
            return BackendServer.fail("taken", Store.row("status", "user already exist"));
        }
        if (!verified(r.store, u.get("user_id"), "signup")) {
            return BackendServer.fail("otp", Store.row("status", "otp not verified"));
        }
        latestOtp(r.store, u.get("user_id")).put("purpose", "used");
        u.put("username", name.trim());
        u.put("password", r.param("password"));
        return BackendServer.ok(Store.row("status", "signup successful", "user", account(u)));
    }

    private static Object forgotPassword(BackendServer.Request r) {
        String name = r.param("user_name");
        Map<String, Object> u = name == null ? null : r.store.find("users", "username", name.trim());
        if (u == null) {
            return BackendServer.fail("no such user", Store.row("status", "user does not exist"));
        }
        sendOtp(r.store, u, "password");
        return BackendServer.ok(Store.row("status", "sending successful", "user_id", u.get("user_id"), "contact", u.get("contact")));
    }

    private static Object changePassword(BackendServer.Request r) {
        Map<String, Object> u = r.store.find("users", "user_id", r.id("user_id"));
        String password = r.param("password");
        if (u == null || password == null || password.isEmpty() || !verified(r.store, u.get("user_id"), "password")) {
            return BackendServer.fail("password not changed", Store.row("status", "password not changed"));
        }
        latestOtp(r.store, u.get("user_id")).put("purpose", "used");
        u.put("password", password);
        return BackendServer.ok(Store.row("status", "password changed"));
    }

    private static Object editProfile(BackendServer.Request r) {
        Map<String, Object> u = r.store.find("users", "user_id", r.id("user_id"));
        if (u == null) {
            return BackendServer.fail("no such user");
        }
        for (String key : new String[] {"first_name", "last_name", "gender", "birthday", "email", "address"}) {
            if (r.param(key) != null) {
                u.put(key, r.param(key));
            }
        }
        return BackendServer.ok();
    }

    private static Object editProfilePicture(BackendServer.Request r) {
        Map<String, Object> u = r.store.find("users", "user_id", r.id("user_id"));
        if (u == null || r.param("profile_image") == null) {
            return BackendServer.fail("no such user");
        }
        u.put("profile_image", r.param("profile_image"));
        u.put("thumb_image", r.param("profile_image"));
        return BackendServer.ok();
    }
}
