/*
 * Part of the backend stand-in (see BackendServer): endpoints of shared/API.md.
 * This file: 2.2 (users, whitelist, membership, profile counters).
 */
package stub.backend;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class UserEndpoints {

    private UserEndpoints() {
    }

    static void register(BackendServer server) {
        server.register("addUserInWhitelist", UserEndpoints::addUserInWhitelist);
        server.register("editUserWhitelistData", UserEndpoints::editUserWhitelistData);
        server.register("editProfileByAdmin", UserEndpoints::editProfileByAdmin);
        server.register("deleteUser", UserEndpoints::deleteUser);
        server.register("getAllUsersOfClass", UserEndpoints::getAllUsersOfClass);
        server.register("getAllUsersOfBatch", r -> r.withSession(BackendServer.ok(people(r.store, java.util.Collections.singletonList(r.id("client_batch_id"))))));
        server.register("getAllUsersOfCoaching", UserEndpoints::getAllUsersOfCoaching);
        server.register("getBatchInformationOfUser", UserEndpoints::getBatchInformationOfUser);
        server.register("changeBatchOfUser", UserEndpoints::changeBatchOfUser);
        server.register("getCountForTeacherProfile", UserEndpoints::getCountForTeacherProfile);
        server.register("getProfileOfCoaching", UserEndpoints::getProfileOfCoaching);
    }

    /** A new whitelist entry (a users row without username): next ids and the next PIN. */
    private static Map<String, Object> whitelist(Store store, Object clientId, String name, String contact, String roles) {
        Map<String, Object> u = Store.row("client_user_id", store.nextId("users", "client_user_id"),
                "user_id", store.nextId("users", "user_id"),
                "white_list_id", store.nextId("users", "white_list_id"),
                "pin", Math.max(1000, store.nextId("users", "pin")),
                "client_id", clientId, "role_id", roles, "username", null, "password", null,
                "first_name", name, "last_name", "", "contact", contact, "parent_contact", null, "parent_name", null,
                "email", null, "address", null, "birthday", null, "gender", null,
                "profile_image", null, "thumb_image", null, "child_client_user_id", null, "token", null);
        store.table("users").add(u);
        return u;
    }

    private static Object addUserInWhitelist(BackendServer.Request r) {
        String name = r.param("name");
        List<Double> roleIds = r.ids("role_id");
        Double clientId = r.id("client_id");
        if (name == null || name.trim().isEmpty() || roleIds.isEmpty() || clientId == null) {
            return BackendServer.fail("name, role_id and client_id are needed", Store.row());
        }
        StringBuilder roles = new StringBuilder();
        for (Double role : roleIds) {
            roles.append(roles.length() == 0 ? "" : ",").append(role.intValue());
        }
        Store store = r.store;
        Map<String, Object> u = whitelist(store, clientId, name.trim(), r.param("contact"), roles.toString());
        for (Double batch : r.ids("batch_id")) {
            if (store.find("batches", "client_batch_id", batch) != null) {
                store.insert("user_batches", "user_batch_id", Store.row("client_batch_id", batch, "client_user_id", u.get("client_user_id")));
            }
        }
        Map<String, Object> result = Store.row("client_user_id", u.get("client_user_id"), "user_id", u.get("user_id"),
                "white_list_id", u.get("white_list_id"), "pin", u.get("pin"));
        String parentContact = r.param("parent_contact");
        if (roleIds.contains(1.0) && parentContact != null && !parentContact.trim().isEmpty()) {
            u.put("parent_contact", parentContact.trim());
            u.put("parent_name", r.param("parent_name"));
            String parentName = r.param("parent_name") == null || r.param("parent_name").trim().isEmpty() ? "Parent" : r.param("parent_name").trim();
            Map<String, Object> parent = whitelist(store, clientId, parentName, parentContact.trim(), "2");
            parent.put("child_client_user_id", u.get("client_user_id"));
            result.put("parent_client_user_id", parent.get("client_user_id"));
            result.put("parent_pin", parent.get("pin"));
        }
        return BackendServer.ok(result);
    }

    private static Object editUserWhitelistData(BackendServer.Request r) {
        Map<String, Object> u = r.store.find("users", "white_list_id", r.id("white_list_id"));
        if (u == null) {
            return BackendServer.fail("no such whitelist entry", Store.row());
        }
        if (r.param("name") != null) {
            u.put("first_name", r.param("name"));
        }
        if (r.param("contact") != null) {
            u.put("contact", r.param("contact"));
        }
        if (r.param("parent_contact") != null) {
            u.put("parent_contact", r.param("parent_contact"));
        }
        return BackendServer.ok(Store.row("white_list_id", u.get("white_list_id")));
    }

    private static Object editProfileByAdmin(BackendServer.Request r) {
        Map<String, Object> u = r.store.find("users", "user_id", r.id("user_id"));
        if (u == null) {
            return BackendServer.fail("no such user", Store.row());
        }
        for (String key : new String[] {"first_name", "last_name", "contact", "email", "address", "birthday", "gender", "parent_contact"}) {
            if (r.param(key) != null) {
                u.put(key, r.param(key));
            }
        }
        return BackendServer.ok(Store.row("user_id", u.get("user_id")));
    }

    private static Object deleteUser(BackendServer.Request r) {
        Map<String, Object> u = r.store.find("users", "user_id", r.id("user_id"));
        if (u == null) {
            return BackendServer.fail("no such user");
        }
        Object id = u.get("client_user_id");
        r.store.table("users").remove(u);
        r.store.table("user_batches").removeIf(m -> Store.same(m.get("client_user_id"), id));
        for (Map<String, Object> s : r.store.where("sessions", "client_user_id", id)) {
            s.put("expired", true);
        }
        return BackendServer.ok();
    }

    /** The people of some batches as the admission lists show them: members, then their students' parents. */
    static List<Map<String, Object>> people(Store store, List<?> batchIds) {
        List<Object> ids = new ArrayList<>();
        for (Map<String, Object> u : store.table("users")) {
            for (Object b : batchIds) {
                if (store.member(b, u.get("client_user_id")) != null && !Store.contains(ids, u.get("client_user_id"))) {
                    ids.add(u.get("client_user_id"));
                }
            }
        }
        for (Map<String, Object> u : store.table("users")) {
            if (Store.hasRole(u, 2) && Store.contains(ids, u.get("child_client_user_id")) && !Store.contains(ids, u.get("client_user_id"))) {
                ids.add(u.get("client_user_id"));
            }
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Object id : ids) {
            rows.add(store.person(id));
        }
        return rows;
    }

    /** The client_batch_ids of the batches of a class (of a client, when given). */
    static List<Object> batchIdsOfClass(Store store, Object classId, Object clientId) {
        List<Object> ids = new ArrayList<>();
        for (Map<String, Object> b : store.table("batches")) {
            Map<String, Object> c = store.classOfBatch(b.get("client_batch_id"));
            if (c != null && Store.same(c.get("class_id"), classId) && (clientId == null || Store.same(b.get("client_id"), clientId))) {
                ids.add(b.get("client_batch_id"));
            }
        }
        return ids;
    }

    private static Object getAllUsersOfClass(BackendServer.Request r) {
        return r.withSession(BackendServer.ok(people(r.store, batchIdsOfClass(r.store, r.id("class_id"), r.id("client_id")))));
    }

    private static Object getAllUsersOfCoaching(BackendServer.Request r) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> u : r.store.where("users", "client_id", r.id("client_id"))) {
            rows.add(r.store.person(u.get("client_user_id")));
        }
        return BackendServer.ok(rows);
    }

    private static Object getBatchInformationOfUser(BackendServer.Request r) {
        Store store = r.store;
        Object user = r.id("client_user_id");
        Map<String, Object> u = store.user(user);
        Object clientId = r.id("client_id") != null ? r.id("client_id") : (u == null ? null : u.get("client_id"));
        List<Map<String, Object>> current = new ArrayList<>();
        List<Map<String, Object>> other = new ArrayList<>();
        for (Map<String, Object> b : store.where("batches", "client_id", clientId)) {
            Map<String, Object> m = store.member(b.get("client_batch_id"), user);
            if (m != null) {
                current.add(Store.row("user_batch_id", m.get("user_batch_id"), "client_batch_id", b.get("client_batch_id"),
                        "batch_name", b.get("batch_name"), "client_user_id", user));
            } else {
                other.add(Store.row("client_batch_id", b.get("client_batch_id"), "batch_name", b.get("batch_name"),
                        "class_subject_class_subject_id", b.get("class_subject_id")));
            }
        }
        return BackendServer.ok(Store.row("current_batch", current, "final_batch", other));
    }

    private static Object changeBatchOfUser(BackendServer.Request r) {
        Store store = r.store;
        Double user = r.id("client_user_id");
        if (store.user(user) == null) {
            return BackendServer.fail("no such user");
        }
        for (Map<String, Object> add : Store.objects(r.param("batch_add"))) {
            Object batch = add.get("client_batch_id");
            if (store.find("batches", "client_batch_id", batch) != null && store.member(batch, user) == null) {
                store.insert("user_batches", "user_batch_id", Store.row("client_batch_id", Store.num(batch), "client_user_id", user));
            }
        }
        for (Map<String, Object> remove : Store.objects(r.param("batch_remove"))) {
            for (Iterator<Map<String, Object>> it = store.table("user_batches").iterator(); it.hasNext(); ) {
                Map<String, Object> m = it.next();
                if (Store.same(m.get("client_user_id"), user) && (Store.same(m.get("user_batch_id"), remove.get("user_batch_id"))
                        || Store.same(m.get("client_batch_id"), remove.get("client_batch_id")))) {
                    it.remove();
                }
            }
        }
        return BackendServer.ok();
    }

    /** Published tests (not drafts) of a batch whose test_type is one of the types given (table "tests"). */
    static int testCount(Store store, Object clientBatchId, String... types) {
        int n = 0;
        for (Map<String, Object> t : store.table("tests")) {
            if (isPublished(t) && java.util.Arrays.asList(types).contains(t.get("test_type"))
                    && (clientBatchId == null || Store.contains(batchIds(t), clientBatchId))) {
                n++;
            }
        }
        return n;
    }

    private static boolean isPublished(Map<String, Object> test) {
        return !"homework_draft".equals(test.get("test_type")) && !Boolean.TRUE.equals(test.get("draft"));
    }

    /** The batch ids of a tests row, whichever list key it keeps them under. */
    private static List<?> batchIds(Map<String, Object> test) {
        for (String key : new String[] {"batch_ids", "batch_array", "client_batch_ids"}) {
            Object v = test.get(key);
            if (v instanceof List) {
                return (List<?>) v;
            }
            if (v instanceof String) {
                return Store.nums((String) v);
            }
        }
        return new ArrayList<>();
    }

    private static Object getCountForTeacherProfile(BackendServer.Request r) {
        Store store = r.store;
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> b : store.batchesOf(r.id("client_user_id"))) {
            Object id = b.get("client_batch_id");
            rows.add(Store.row("client_batch_id", id, "batch_name", b.get("batch_name"),
                    "student_count", (double) store.membersOf(id, 1).size(),
                    "test_count", (double) testCount(store, id, "live test", "demo test"),
                    "homework_count", (double) testCount(store, id, "homework")));
        }
        return BackendServer.ok(rows);
    }

    private static Object getProfileOfCoaching(BackendServer.Request r) {
        Store store = r.store;
        Object clientId = r.id("client_id");
        int students = 0;
        int teachers = 0;
        for (Map<String, Object> u : store.where("users", "client_id", clientId)) {
            students += Store.hasRole(u, 1) ? 1 : 0;
            teachers += Store.hasRole(u, 3) ? 1 : 0;
        }
        int homework = 0;
        int tests = 0;
        for (Map<String, Object> t : store.table("tests")) {
            if (isPublished(t) && (t.get("client_id") == null || Store.same(t.get("client_id"), clientId))) {
                homework += "homework".equals(t.get("test_type")) ? 1 : 0;
                tests += "live test".equals(t.get("test_type")) || "demo test".equals(t.get("test_type")) ? 1 : 0;
            }
        }
        return BackendServer.ok(Store.row("number_of_students", (double) students, "number_of_teachers", (double) teachers,
                "number_of_batches", (double) store.where("batches", "client_id", clientId).size(),
                "homework_count", (double) homework, "test_count", (double) tests));
    }
}
