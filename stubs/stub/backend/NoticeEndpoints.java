/*
 * Part of the backend stand-in (see BackendServer): endpoints of shared/API.md.
 * This file: 2.9 (notices, push notifications, SMS). Nothing leaves this machine: a push is a row of table
 * "pushes" (topic, title, body) and an SMS a row of table "sms" (contact, message, kind).
 */
package stub.backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Serves notice, notification and SMS requests: sending handlers insert rows into the Store's
 * notices, notifications, pushes and sms tables, and reading handlers filter stored rows for one
 * viewer. Viewer collects the requester's own batches and, for a parent, the child's batches too.
 * The read handlers test each row's type against these batch ids and user_array, and prepend each
 * match, so answers list rows in reverse table order. sendNotification merges topic_array with a
 * single topic parameter and records one push per topic. The SMS handlers build the text from
 * request parameters and use parentContact for parents; smsToBatches, sendNoticeMessageToEveryone,
 * sendMessageToParent and sendReportsToParent skip people with no number, and sendReportsToParent
 * also marks matching offline_test_status rows as sent.
 */
final class NoticeEndpoints {

    private NoticeEndpoints() {
    }

    static void register(BackendServer server) {
        server.register("sendNotice", NoticeEndpoints::sendNotice);
        server.register("getAllNoticesOfUser", NoticeEndpoints::getAllNoticesOfUser);
        server.register("sendNotification", NoticeEndpoints::sendNotification);
        server.register("getAllNotificationsOfUser", NoticeEndpoints::getAllNotificationsOfUser);
        server.register("sendNoticeMessageToEveryone", NoticeEndpoints::sendNoticeMessageToEveryone);
        server.register("sendNoticeMessageToStudents", r -> smsToBatches(r, false, "sendNoticeMessageToStudents"));
        server.register("sendNoticeMessageToParent", r -> smsToBatches(r, true, "sendNoticeMessageToParent"));
        server.register("sendMessageToParent", NoticeEndpoints::sendMessageToParent);
        server.register("sendMessage", NoticeEndpoints::sendMessage);
        server.register("sendReportsToParent", NoticeEndpoints::sendReportsToParent);
    }

    /** Keeps an SMS the app asked for in table "sms" and returns its row. */
    static Map<String, Object> sms(Store store, String contact, String message, String kind) {
        return store.insert("sms", "sms_id", Store.row("contact", contact, "message", message, "kind", kind, "time", Store.nowSeconds()));
    }

    /** Keeps an FCM data message (title, body) to a topic in table "pushes" and returns its row. */
    static Map<String, Object> push(Store store, String topic, String title, String body) {
        return store.insert("pushes", "push_id", Store.row("topic", topic, "title", title, "body", body, "time", Store.nowSeconds()));
    }

    /** The number an SMS to a student's parent goes to: the student's parent_contact, else a linked parent's contact. */
    static String parentContact(Store store, Map<String, Object> student) {
        if (student == null) {
            return null;
        }
        Object contact = student.get("parent_contact");
        if (contact != null && !contact.toString().isEmpty()) {
            return contact.toString();
        }
        for (Map<String, Object> p : store.where("users", "child_client_user_id", student.get("client_user_id"))) {
            if (p.get("contact") != null) {
                return p.get("contact").toString();
            }
        }
        return null;
    }

    private static Object sendNotice(BackendServer.Request r) {
        String message = r.param("message");
        Map<String, Object> sender = r.store.user(r.id("client_user_id"));
        if (message == null || sender == null) {
            return BackendServer.fail("message and a known client_user_id are needed", Store.row());
        }
        Map<String, Object> n = r.store.insert("notices", "notice_id", Store.row(
                "client_id", r.id("client_id") != null ? r.id("client_id") : sender.get("client_id"),
                "client_user_id", sender.get("client_user_id"),
                "type", r.param("type") == null ? "client_notice" : r.param("type"),
                "notice_text", message, "user_array", r.ids("user_array"), "batch_array", r.ids("batch_array"),
                "time_of_notice", Store.nowSeconds()));
        return BackendServer.ok(Store.row("notice_id", n.get("notice_id")));
    }

    /** What decides whether a notice or notification reaches a viewer. */
    private static final class Viewer {
        final Object self;
        final Object child;
        final List<Object> batches = new ArrayList<>();

        Viewer(Store store, Object clientUserId) {
            self = clientUserId;
            Map<String, Object> student = store.studentOf(clientUserId);
            child = student == null || Store.same(student.get("client_user_id"), clientUserId) ? null : student.get("client_user_id");
            for (Map<String, Object> b : store.batchesOf(clientUserId)) {
                batches.add(b.get("client_batch_id"));
            }
            if (child != null) {
                for (Map<String, Object> b : store.batchesOf(child)) {
                    batches.add(b.get("client_batch_id"));
                }
            }
        }

        boolean inBatches(Object ids) {
            for (Object b : batches) {
                if (Store.contains((List<?>) ids, b)) {
                    return true;
                }
            }
            return false;
        }
    }

    private static Object getAllNoticesOfUser(BackendServer.Request r) {
        Store store = r.store;
        Object clientId = r.id("client_id");
        Viewer v = new Viewer(store, r.id("client_user_id"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> n : store.where("notices", "client_id", clientId)) {
            String type = String.valueOf(n.get("type"));
            List<?> users = (List<?>) n.get("user_array");
            boolean visible = r.isAdmin() || Store.same(n.get("client_user_id"), v.self)
                    || type.equals("client_notice")
                    || (type.equals("group_notice") && Store.contains(users, v.self))
                    || (type.equals("parent_notice") && v.child != null && Store.contains(users, v.child))
                    || (type.equals("batch_notice") && v.inBatches(n.get("batch_array")));
            if (visible) {
                Map<String, Object> sender = store.user(n.get("client_user_id"));
                rows.add(0, Store.row("notice_id", n.get("notice_id"), "notice_text", n.get("notice_text"),
                        "time_of_notice", n.get("time_of_notice"), "type", type,
                        "client_user_client_user_id", n.get("client_user_id"),
                        "first_name", sender == null ? null : sender.get("first_name"),
                        "last_name", sender == null ? null : sender.get("last_name"),
                        "profile_image", sender == null ? null : sender.get("profile_image")));
            }
        }
        return r.withSession(BackendServer.ok(rows));
    }

    private static Object sendNotification(BackendServer.Request r) {
        Store store = r.store;
        String message = r.param("message");
        Map<String, Object> sender = store.user(r.id("client_user_id"));
        if (message == null) {
            return BackendServer.fail("message is needed");
        }
        List<String> topics = r.list("topic_array");
        if (r.param("topic") != null) {
            topics.add(r.param("topic"));
        }
        store.insert("notifications", "notification_id", Store.row(
                "client_id", r.id("client_id") != null ? r.id("client_id") : sender == null ? null : sender.get("client_id"),
                "client_user_id", r.id("client_user_id"), "notification_title", r.param("title"),
                "notification_text", message, "type", r.param("type"),
                "user_array", r.ids("user_array"), "batch_array", r.ids("batch_array"), "topic_array", topics,
                "time_of_notification", Store.nowSeconds()));
        for (String topic : topics) {
            push(store, topic, r.param("title"), message);
        }
        return BackendServer.ok();
    }

    private static Object getAllNotificationsOfUser(BackendServer.Request r) {
        Store store = r.store;
        Viewer v = new Viewer(store, r.id("client_user_id"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> n : store.where("notifications", "client_id", r.id("client_id"))) {
            String type = String.valueOf(n.get("type"));
            List<?> users = (List<?>) n.get("user_array");
            boolean visible = type.equals("client_notification")
                    || (type.equals("batch_notification") && v.inBatches(n.get("batch_array")))
                    || ((type.equals("group_notification") || type.equals("attendance_notification"))
                        && (Store.contains(users, v.self) || (v.child != null && Store.contains(users, v.child))));
            if (visible) {
                Map<String, Object> sender = store.user(n.get("client_user_id"));
                rows.add(0, Store.row("notification_id", n.get("notification_id"),
                        "notification_title", n.get("notification_title"), "notification_text", n.get("notification_text"),
                        "time_of_notification", n.get("time_of_notification"), "type", type,
                        "first_name", sender == null ? null : sender.get("first_name"),
                        "last_name", sender == null ? null : sender.get("last_name")));
            }
        }
        return BackendServer.ok(rows);
    }

    private static Object sendNoticeMessageToEveryone(BackendServer.Request r) {
        List<Map<String, Object>> sent = new ArrayList<>();
        for (Map<String, Object> u : r.store.where("users", "client_id", r.id("client_id"))) {
            if (u.get("contact") != null) {
                sent.add(sms(r.store, u.get("contact").toString(), r.param("client_name") + ": " + r.param("message"), "sendNoticeMessageToEveryone"));
            }
        }
        return BackendServer.ok(sent);
    }

    /** SMS to the students (or their parents) of the batches in batch_array. */
    private static Object smsToBatches(BackendServer.Request r, boolean parents, String kind) {
        String name = r.param(parents ? "client_name" : "coaching_name");
        List<Map<String, Object>> sent = new ArrayList<>();
        List<Object> done = new ArrayList<>();
        for (Double batch : r.ids("batch_array")) {
            for (Map<String, Object> u : r.store.membersOf(batch, 1)) {
                String contact = parents ? parentContact(r.store, u) : (String) u.get("contact");
                if (contact != null && !Store.contains(done, u.get("client_user_id"))) {
                    done.add(u.get("client_user_id"));
                    sent.add(sms(r.store, contact, name + ": " + r.param("message"), kind));
                }
            }
        }
        return BackendServer.ok(sent);
    }

    private static Object sendMessageToParent(BackendServer.Request r) {
        List<Map<String, Object>> sent = new ArrayList<>();
        for (Double userId : r.ids("user_array")) {
            String contact = parentContact(r.store, r.store.find("users", "user_id", userId));
            if (contact != null) {
                sent.add(sms(r.store, contact, r.param("coaching_name") + ": " + r.param("message"), "sendMessageToParent"));
            }
        }
        return BackendServer.ok(sent);
    }

    private static Object sendMessage(BackendServer.Request r) {
        List<Map<String, Object>> sent = new ArrayList<>();
        for (String contact : r.list("contact")) {
            sent.add(sms(r.store, contact, r.param("message"), "sendMessage"));
        }
        return sent.isEmpty() ? BackendServer.fail("no contact") : BackendServer.ok(sent);
    }

    private static Object sendReportsToParent(BackendServer.Request r) {
        Store store = r.store;
        List<Map<String, Object>> sent = new ArrayList<>();
        for (Map<String, Object> entry : Store.objects(r.param("user_array"))) {
            Map<String, Object> u = store.find("users", "user_id", Store.num(entry.get("user_id")));
            String contact = parentContact(store, u);
            if (contact == null) {
                continue;
            }
            String result = "attempted".equals(entry.get("status"))
                    ? "scored " + entry.get("score") + " out of " + r.param("total_marks") : "did not attempt";
            String date = r.param("test_date") == null || r.param("test_date").isEmpty() ? "" : " held on " + r.param("test_date");
            sent.add(sms(store, contact, r.param("coaching_name") + ": " + entry.get("first_name") + " " + entry.get("last_name")
                    + " " + result + " in " + r.param("test_name") + date + ".", "sendReportsToParent"));
            Object statusId = entry.get("offline_test_status_id");
            if (statusId != null) {
                for (Map<String, Object> s : store.where("offline_test_status", "offline_test_status_id", statusId)) {
                    s.put("report_status", "sent");
                }
            }
        }
        return BackendServer.ok(sent);
    }
}
