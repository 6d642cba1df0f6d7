/*
 * Part of the backend stand-in (see BackendServer): endpoints of shared/API.md.
 * This file: 2.8 (attendance). Rows of table "attendance": one per (batch, student, date); "today" is the
 * date in this JVM's time zone.
 */
package stub.backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class AttendanceEndpoints {

    private AttendanceEndpoints() {
    }

    static void register(BackendServer server) {
        server.register("getStudentsOfBatch", AttendanceEndpoints::getStudentsOfBatch);
        server.register("submitOrUpdateAttendance", AttendanceEndpoints::submitOrUpdateAttendance);
        server.register("submitAttendance", AttendanceEndpoints::submitOrUpdateAttendance);
        server.register("updateAttendance", AttendanceEndpoints::submitOrUpdateAttendance);
        server.register("getAttendanceOfBatch", AttendanceEndpoints::getAttendanceOfBatch);
        server.register("getAttendanceOfBatchOfDate", AttendanceEndpoints::getAttendanceOfBatchOfDate);
        server.register("sendAttendanceMessageToParent", AttendanceEndpoints::sendAttendanceMessageToParent);
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /** time_of_attendance (epoch millis) as ISO text, e.g. 2024-03-05T10:00:00.000Z. */
    static String iso(Object millis) {
        Double m = Store.num(millis);
        return m == null ? null : new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.US).format(new Date(m.longValue()));
    }

    /** The attendance row of a student in a batch on a date, or null. */
    private static Map<String, Object> record(Store store, Object batch, Object user, String date) {
        for (Map<String, Object> a : store.where("attendance", "client_batch_id", batch)) {
            if (Store.same(a.get("client_user_id"), user) && date.equals(a.get("date"))) {
                return a;
            }
        }
        return null;
    }

    /** A student's attendance rows in a batch, latest first. */
    private static List<Map<String, Object>> records(Store store, Object batch, Object user) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> a : store.where("attendance", "client_batch_id", batch)) {
            if (Store.same(a.get("client_user_id"), user)) {
                out.add(a);
            }
        }
        out.sort((x, y) -> String.valueOf(y.get("date")).compareTo(String.valueOf(x.get("date"))));
        return out;
    }

    /** An attendance record as the previous-attendance screens read it. */
    private static Map<String, Object> shown(Map<String, Object> a, Map<String, Object> u) {
        return Store.row("attendance_id", a.get("attendance_id"), "client_batch_id", a.get("client_batch_id"),
                "client_user_id", a.get("client_user_id"), "first_name", u.get("first_name"), "last_name", u.get("last_name"),
                "profile_image", u.get("profile_image"), "value", a.get("value"), "date", a.get("date"),
                "time_of_attendance", iso(a.get("time_of_attendance")));
    }

    private static Object getStudentsOfBatch(BackendServer.Request r) {
        Store store = r.store;
        Double batch = r.id("client_batch_id");
        String today = today();
        boolean submitted = false;
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> u : store.membersOf(batch, 1)) {
            Map<String, Object> a = record(store, batch, u.get("client_user_id"), today);
            submitted |= a != null;
            List<Map<String, Object>> previous = records(store, batch, u.get("client_user_id"));
            String value = a != null ? (String) a.get("value") : previous.isEmpty() ? "P" : (String) previous.get(0).get("value");
            rows.add(Store.row("client_user_id", u.get("client_user_id"), "user_user_id", u.get("user_id"),
                    "attendance_id", a == null ? null : a.get("attendance_id"),
                    "first_name", u.get("first_name"), "last_name", u.get("last_name"), "profile_image", u.get("profile_image"),
                    "contact", u.get("contact"), "time_of_attendance", a == null ? null : iso(a.get("time_of_attendance")),
                    "pin", u.get("pin"), "value", value));
        }
        return Store.row("success", 1, "result", rows, "status", submitted ? "1" : "0",
                "date", new SimpleDateFormat("dd MMM yyyy", Locale.US).format(new Date()));
    }

    private static Object submitOrUpdateAttendance(BackendServer.Request r) {
        Store store = r.store;
        Double batch = r.id("client_batch_id");
        if (store.find("batches", "client_batch_id", batch) == null) {
            return BackendServer.fail("no such batch", Store.row());
        }
        String today = today();
        int count = 0;
        for (Map<String, Object> entry : Store.objects(r.param("attendance_array"))) {
            Double user = Store.num(entry.get("client_user_id"));
            String value = String.valueOf(entry.get("value"));
            if (user == null || !(value.equals("P") || value.equals("A") || value.equals("L"))) {
                continue;
            }
            Map<String, Object> a = record(store, batch, user, today);
            if (a == null) {
                a = store.insert("attendance", "attendance_id", Store.row("client_batch_id", batch, "client_user_id", user, "date", today));
            }
            a.put("value", value);
            a.put("time_of_attendance", (double) System.currentTimeMillis());
            count++;
        }
        return BackendServer.ok(Store.row("status", "attendance saved", "count", (double) count));
    }

    private static Object getAttendanceOfBatch(BackendServer.Request r) {
        Store store = r.store;
        Double batch = r.id("client_batch_id");
        List<List<Map<String, Object>>> result = new ArrayList<>();
        for (Map<String, Object> u : store.membersOf(batch, 1)) {
            List<Map<String, Object>> mine = new ArrayList<>();
            for (Map<String, Object> a : records(store, batch, u.get("client_user_id"))) {
                if (mine.size() < 5) {
                    mine.add(shown(a, u));
                }
            }
            if (!mine.isEmpty()) {
                result.add(mine);
            }
        }
        return Store.row("success", 1, "result", result);
    }

    private static Object getAttendanceOfBatchOfDate(BackendServer.Request r) {
        Store store = r.store;
        Double batch = r.id("client_batch_id");
        String date = String.valueOf(r.param("date")).trim();
        List<List<Map<String, Object>>> result = new ArrayList<>();
        for (Map<String, Object> u : store.membersOf(batch, 1)) {
            Map<String, Object> a = record(store, batch, u.get("client_user_id"), date);
            if (a != null) {
                List<Map<String, Object>> one = new ArrayList<>();
                one.add(shown(a, u));
                result.add(one);
            }
        }
        return Store.row("success", 1, "result", result);
    }

    private static Object sendAttendanceMessageToParent(BackendServer.Request r) {
        Store store = r.store;
        String value = r.param("attendance_value");
        String word = "P".equals(value) ? "Present" : "A".equals(value) ? "Absent" : "Late";
        boolean updated = r.param("is_updated") != null && !"0".equals(r.param("is_updated"));
        List<Map<String, Object>> sent = new ArrayList<>();
        for (Map<String, Object> entry : Store.objects(r.param("user_array"))) {
            Map<String, Object> u = store.find("users", "user_id", Store.num(entry.get("user_user_id")));
            String contact = NoticeEndpoints.parentContact(store, u);
            if (contact != null) {
                String message = r.param("coaching_name") + ": " + entry.get("name") + " has been marked " + word + " today"
                        + (updated ? " (updated)." : ".");
                sent.add(NoticeEndpoints.sms(store, contact, message, "sendAttendanceMessageToParent"));
            }
        }
        return BackendServer.ok(sent);
    }
}
