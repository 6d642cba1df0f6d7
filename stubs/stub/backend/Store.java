/*
 * The backend stand-in's data: tables of rows held in memory, seeded from data.json beside this file.
 * Rows are maps as Gson reads them (numbers are Doubles). Every answer of the stand-in is computed from here.
 *
 * data.json is one JSON object: table name -> array of rows. Ids are numbers; times are epoch-second strings.
 *   clients         client_id, client_name
 *   users           one person of the institute (account and whitelist entry in one row):
 *                   client_user_id, user_id, white_list_id, pin, client_id, role_id ("1,3": 1 student, 2 parent,
 *                   3 teacher, 4 admin), username (null until sign-up), password, first_name, last_name, contact,
 *                   parent_contact, parent_name, email, address, birthday, gender, profile_image, thumb_image
 *                   (null when none), child_client_user_id (parents: their student), token (last login)
 *   classes         class_id, class_name
 *   subjects        subject_id, subject_name
 *   class_subjects  class_subject_id, class_id, subject_id
 *   chapters        chapter_id, chapter_name, class_subject_id
 *   questions       question_id, chapter_id, macroskill_id, question_type ("single"|"multiple"|"subjective"),
 *                   question_text, hindi_text, option_array and hindi_option_array (4 x {text, image,
 *                   option_text_array}; [] for subjective), question_image ("" when none), created_at,
 *                   question_text_array, question_answer
 *   batches         client_batch_id, batch_name, client_id, class_subject_id
 *   user_batches    user_batch_id, client_batch_id, client_user_id (students and teachers of a batch)
 *   paper_categories  paper_category_id, category_name
 *   paper_types     paper_type_id, paper_category_id, type_name, icon (path relative to the stand-in's base URL,
 *                   see BackendServer.Request.baseUrl), is_class (1/0)
 *   papers          paper_id, paper_type_id, class_id (null: any), subject_name (null: not by subject),
 *                   paper_name, description, paper_link (path relative to the stand-in's base URL)
 * Written by the endpoints (empty at start):
 *   sessions        token, client_user_id, user_id, expired (true ends the session: session_status false)
 *   otps            otp_id, user_id, contact, otp (4-digit string), purpose ("signup"|"password"), verified
 *   attendance      attendance_id, client_batch_id, client_user_id, date (yyyy-MM-dd), value (P|A|L),
 *                   time_of_attendance (epoch millis, number)
 *   notices         notice_id, client_id, client_user_id (sender), type, notice_text, user_array, batch_array
 *                   (lists of ids), time_of_notice
 *   notifications   notification_id, client_id, client_user_id (sender), notification_title,
 *                   notification_text, type, user_array, batch_array, topic_array, time_of_notification
 *   pushes          push_id, topic, title, body, time (what FCM would have been asked to send)
 *   sms             sms_id, contact, message, kind (the endpoint that asked), time
 */
package stub.backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Store {

    private final Map<String, List<Map<String, Object>>> tables;

    private Store(Map<String, List<Map<String, Object>>> tables) {
        this.tables = tables;
    }

    /** A fresh store holding the rows of data.json. */
    public static Store seeded() {
        try (Reader in = new InputStreamReader(Store.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8)) {
            Map<String, List<Map<String, Object>>> tables = new Gson().fromJson(in,
                    new TypeToken<LinkedHashMap<String, ArrayList<LinkedHashMap<String, Object>>>>() { }.getType());
            return new Store(tables);
        } catch (java.io.IOException e) {
            throw new IllegalStateException("data.json can't be read", e);
        }
    }

    /** The rows of a table, created empty on first use. */
    public List<Map<String, Object>> table(String name) {
        List<Map<String, Object>> rows = tables.get(name);
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(name, rows);
        }
        return rows;
    }

    /** The next id of a table: one more than the largest numeric value of `idKey` in it. */
    public double nextId(String name, String idKey) {
        double max = 0;
        for (Map<String, Object> row : table(name)) {
            Object id = row.get(idKey);
            if (id instanceof Number) {
                max = Math.max(max, ((Number) id).doubleValue());
            }
        }
        return max + 1;
    }

    // ---- values as the app sends them (API.md 0.3) ----

    /** A number from a request value or a row value: "12.0", "12", 12.0; null for null, "", "null" or non-numbers. */
    public static Double num(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value == null) {
            return null;
        }
        String s = value.toString().replace("\"", "").trim();
        try {
            return Double.valueOf(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The lenient list parser of API.md 0.3: strips [ ] " \ and whitespace, splits on ','; never null. */
    public static List<String> strings(String raw) {
        List<String> out = new ArrayList<>();
        if (raw == null) {
            return out;
        }
        String s = raw.replaceAll("[\\[\\]\"\\\\\\s]", "");
        for (String part : s.split(",")) {
            if (!part.isEmpty() && !part.equals("null")) {
                out.add(part);
            }
        }
        return out;
    }

    /** The lenient list parser for lists of ids ("[12.0, 13.0]", ["4.0","7.0"], "\"[12.0]\""): numbers only. */
    public static List<Double> nums(String raw) {
        List<Double> out = new ArrayList<>();
        for (String s : strings(raw)) {
            Double d = num(s);
            if (d != null) {
                out.add(d);
            }
        }
        return out;
    }

    /** A JSON array of objects sent as text (Gson or org.json, maybe wrapped in a JSON string); never null. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> objects(String raw) {
        List<Map<String, Object>> out = new ArrayList<>();
        if (raw == null || raw.trim().isEmpty()) {
            return out;
        }
        JsonElement e = new JsonParser().parse(raw);
        if (e.isJsonPrimitive()) {
            e = new JsonParser().parse(e.getAsString());
        }
        if (e.isJsonArray()) {
            for (Object o : new Gson().fromJson(e, List.class)) {
                if (o instanceof Map) {
                    out.add((Map<String, Object>) o);
                }
            }
        }
        return out;
    }

    /** Equality of two values where numbers compare by value (12.0 equals "12.0" and "12"). */
    public static boolean same(Object a, Object b) {
        if (a == null || b == null) {
            return a == b;
        }
        Double x = num(a);
        Double y = num(b);
        if (x != null && y != null) {
            return x.doubleValue() == y.doubleValue();
        }
        return a.toString().equals(b.toString());
    }

    /** Whether a list of ids holds a value (numerically). */
    public static boolean contains(List<?> ids, Object value) {
        if (ids == null) {
            return false;
        }
        for (Object id : ids) {
            if (same(id, value)) {
                return true;
            }
        }
        return false;
    }

    /** A row built from key, value, key, value... (insertion order kept). */
    public static Map<String, Object> row(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            m.put((String) keyValues[i], keyValues[i + 1]);
        }
        return m;
    }

    /** Now as epoch seconds in a string, the form of created_at, time_of_notice and the like. */
    public static String nowSeconds() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    // ---- rows ----

    /** The first row of a table whose `key` equals `value` (numerically for numbers), or null. */
    public Map<String, Object> find(String table, String key, Object value) {
        for (Map<String, Object> row : table(table)) {
            if (same(row.get(key), value)) {
                return row;
            }
        }
        return null;
    }

    /** The rows of a table whose `key` equals `value` (numerically for numbers), in table order. */
    public List<Map<String, Object>> where(String table, String key, Object value) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : table(table)) {
            if (same(row.get(key), value)) {
                out.add(row);
            }
        }
        return out;
    }

    /** Adds a row under the table's next id (a Double put in `idKey`) and returns it. */
    public Map<String, Object> insert(String table, String idKey, Map<String, Object> row) {
        row.put(idKey, nextId(table, idKey));
        table(table).add(row);
        return row;
    }

    // ---- people, sessions, batches (shared by every part of the stand-in) ----

    /** The users row of a client_user_id, or null. */
    public Map<String, Object> user(Object clientUserId) {
        return find("users", "client_user_id", clientUserId);
    }

    /** Whether a users row has a role (1 student, 2 parent, 3 teacher, 4 admin) in its role_id "1,3". */
    public static boolean hasRole(Map<String, Object> user, int role) {
        if (user == null || user.get("role_id") == null) {
            return false;
        }
        return Arrays.asList(user.get("role_id").toString().replace(" ", "").split(",")).contains(String.valueOf(role));
    }

    /** The users row of the student a request is about: a parent's child, otherwise the user itself (or null). */
    public Map<String, Object> studentOf(Object clientUserId) {
        Map<String, Object> user = user(clientUserId);
        if (user != null && hasRole(user, 2) && !hasRole(user, 1) && user.get("child_client_user_id") != null) {
            return user(user.get("child_client_user_id"));
        }
        return user;
    }

    /** The users row of a live session's token (the raw Authorization header), or null when unknown or expired. */
    public Map<String, Object> sessionUser(String token) {
        if (token == null) {
            return null;
        }
        for (Map<String, Object> s : table("sessions")) {
            if (token.equals(s.get("token")) && !Boolean.TRUE.equals(s.get("expired"))) {
                return user(s.get("client_user_id"));
            }
        }
        return null;
    }

    /** A person as the app's user lists show it (API.md 2.2 row keys), joined with nothing else. */
    public Map<String, Object> person(Object clientUserId) {
        Map<String, Object> u = user(clientUserId);
        if (u == null) {
            return null;
        }
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("client_user_id", u.get("client_user_id"));
        p.put("user_id", u.get("user_id"));
        p.put("user_user_id", u.get("user_id"));
        p.put("client_client_id", u.get("client_id"));
        p.put("white_list_id", u.get("white_list_id"));
        p.put("pin", u.get("pin"));
        p.put("username", u.get("username"));
        p.put("first_name", u.get("first_name"));
        p.put("last_name", u.get("last_name"));
        p.put("contact", u.get("contact"));
        p.put("parent_contact", u.get("parent_contact"));
        p.put("profile_image", u.get("profile_image"));
        p.put("birthday", u.get("birthday"));
        p.put("gender", u.get("gender"));
        p.put("email", u.get("email"));
        p.put("address", u.get("address"));
        p.put("role_id", u.get("role_id") == null ? "" : u.get("role_id").toString());
        return p;
    }

    /** The batches rows a client user belongs to (through user_batches), in batch order. */
    public List<Map<String, Object>> batchesOf(Object clientUserId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> b : table("batches")) {
            if (member(b.get("client_batch_id"), clientUserId) != null) {
                out.add(b);
            }
        }
        return out;
    }

    /** The user_batches row linking a batch and a client user, or null. */
    public Map<String, Object> member(Object clientBatchId, Object clientUserId) {
        for (Map<String, Object> m : table("user_batches")) {
            if (same(m.get("client_batch_id"), clientBatchId) && same(m.get("client_user_id"), clientUserId)) {
                return m;
            }
        }
        return null;
    }

    /** The users rows in a batch that have a role (0: any role), in users order. */
    public List<Map<String, Object>> membersOf(Object clientBatchId, int role) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> u : table("users")) {
            if ((role == 0 || hasRole(u, role)) && member(clientBatchId, u.get("client_user_id")) != null) {
                out.add(u);
            }
        }
        return out;
    }

    /** The classes row of a batch (through its class-subject), or null. */
    public Map<String, Object> classOfBatch(Object clientBatchId) {
        Map<String, Object> b = find("batches", "client_batch_id", clientBatchId);
        Map<String, Object> cs = b == null ? null : find("class_subjects", "class_subject_id", b.get("class_subject_id"));
        return cs == null ? null : find("classes", "class_id", cs.get("class_id"));
    }

    /** The subjects row of a batch (through its class-subject), or null. */
    public Map<String, Object> subjectOfBatch(Object clientBatchId) {
        Map<String, Object> b = find("batches", "client_batch_id", clientBatchId);
        Map<String, Object> cs = b == null ? null : find("class_subjects", "class_subject_id", b.get("class_subject_id"));
        return cs == null ? null : find("subjects", "subject_id", cs.get("subject_id"));
    }
}
