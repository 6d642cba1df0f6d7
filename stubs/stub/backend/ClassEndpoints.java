/*
 * Part of the backend stand-in (see BackendServer): endpoints of shared/API.md.
 * This file: 2.3 (classes, subjects, batches, chapters). A teacher's classes and class-subjects are those of
 * the batches the teacher belongs to (user_batches); an admin's are all of the institute.
 */
package stub.backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Answers the class, subject, batch and chapter requests: register maps each endpoint name to a
 * handler, and each handler reads the shared Store and wraps its rows with BackendServer.ok. A
 * teacher's view is built from the batches the teacher belongs to (batchesOf), and classSubjectsOf
 * and getClassesOfTeacher drop repeats. Admin requests (isAdmin, or role 4 in
 * getClassWithBatchesOfTeacher) take every class or all of the client's batches instead.
 * batchRows, classRows and classSubjectRows turn store rows into flat answer rows, putting null
 * where a joined class or subject row is missing. addBatch inserts a batches row under the next id
 * once the name and class-subject are valid, and student lists return only members with role 1.
 */
final class ClassEndpoints {

    private ClassEndpoints() {
    }

    static void register(BackendServer server) {
        server.register("getClasses", r -> BackendServer.ok(classRows(r.store.table("classes"))));
        server.register("getClassesOfTeacher", ClassEndpoints::getClassesOfTeacher);
        server.register("getSubjectsOfClass", ClassEndpoints::getSubjectsOfClass);
        server.register("getSubjects", ClassEndpoints::getSubjects);
        server.register("addBatch", ClassEndpoints::addBatch);
        server.register("getAllBatchesOfCoaching", r -> BackendServer.ok(batchRows(r.store, r.store.where("batches", "client_id", r.id("client_id")))));
        server.register("getAllBatchesOfTeacherAdmin", r -> BackendServer.ok(batchRows(r.store, r.isAdmin()
                ? r.store.where("batches", "client_id", r.id("client_id")) : r.store.batchesOf(r.id("client_user_id")))));
        server.register("getBatchesOfTeacher", r -> r.withSession(BackendServer.ok(batchRows(r.store, r.store.batchesOf(r.id("client_user_id"))))));
        server.register("getBatchesOfStudent", ClassEndpoints::getBatchesOfStudent);
        server.register("getClassWithBatchesOfTeacher", ClassEndpoints::getClassWithBatchesOfTeacher);
        server.register("getClassSubjectOfCoaching", r -> r.withSession(BackendServer.ok(
                classSubjectRows(r.store, r.store.table("class_subjects")))));
        server.register("getClassSubjectOfTeacher", ClassEndpoints::getClassSubjectOfTeacher);
        server.register("getChaptersOfClassSubject", ClassEndpoints::getChaptersOfClassSubject);
        server.register("getStudentsOfBatchArray", ClassEndpoints::getStudentsOfBatchArray);
        server.register("getBatchWithStudentsOfCoaching", r -> batchesWithStudents(r, false));
        server.register("getBatchWithStudentsOfTeacher", r -> batchesWithStudents(r, true));
    }

    private static List<Map<String, Object>> classRows(List<Map<String, Object>> classes) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> c : classes) {
            rows.add(Store.row("class_id", c.get("class_id"), "class_name", c.get("class_name")));
        }
        return rows;
    }

    /** Batch rows: id, name, class-subject, class and student count. */
    static List<Map<String, Object>> batchRows(Store store, List<Map<String, Object>> batches) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> b : batches) {
            Object id = b.get("client_batch_id");
            Map<String, Object> c = store.classOfBatch(id);
            rows.add(Store.row("client_batch_id", id, "batch_name", b.get("batch_name"),
                    "class_subject_id", b.get("class_subject_id"), "class_id", c == null ? null : c.get("class_id"),
                    "count", (double) store.membersOf(id, 1).size()));
        }
        return rows;
    }

    /** Whether a users row is an admin: role 4 (such a user sees every class and batch of the institute). */
    private static boolean admin(Map<String, Object> u) {
        return Store.hasRole(u, 4);
    }

    /** The class_subjects rows of a client user's batches, without repeats. */
    private static List<Map<String, Object>> classSubjectsOf(Store store, Object clientUserId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> b : store.batchesOf(clientUserId)) {
            Map<String, Object> cs = store.find("class_subjects", "class_subject_id", b.get("class_subject_id"));
            if (cs != null && !out.contains(cs)) {
                out.add(cs);
            }
        }
        return out;
    }

    private static Object getClassesOfTeacher(BackendServer.Request r) {
        if (r.isAdmin()) {
            return BackendServer.ok(classRows(r.store.table("classes")));
        }
        List<Map<String, Object>> classes = new ArrayList<>();
        for (Map<String, Object> cs : classSubjectsOf(r.store, r.id("client_user_id"))) {
            Map<String, Object> c = r.store.find("classes", "class_id", cs.get("class_id"));
            if (c != null && !classes.contains(c)) {
                classes.add(c);
            }
        }
        return BackendServer.ok(classRows(classes));
    }

    private static Object getSubjectsOfClass(BackendServer.Request r) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> cs : r.store.where("class_subjects", "class_id", r.id("class_id"))) {
            Map<String, Object> s = r.store.find("subjects", "subject_id", cs.get("subject_id"));
            rows.add(Store.row("class_subject_id", cs.get("class_subject_id"), "class_id", cs.get("class_id"),
                    "subject_id", cs.get("subject_id"), "subject_name", s == null ? null : s.get("subject_name")));
        }
        return BackendServer.ok(rows);
    }

    private static Object getSubjects(BackendServer.Request r) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> s : r.store.table("subjects")) {
            rows.add(Store.row("subject_id", s.get("subject_id"), "subject_name", s.get("subject_name")));
        }
        return BackendServer.ok(rows);
    }

    private static Object addBatch(BackendServer.Request r) {
        String name = r.param("batch_name");
        Double classSubject = r.id("class_subject_id");
        if (name == null || name.trim().isEmpty() || r.store.find("class_subjects", "class_subject_id", classSubject) == null) {
            return BackendServer.fail("batch_name and a known class_subject_id are needed");
        }
        Map<String, Object> b = r.store.insert("batches", "client_batch_id",
                Store.row("batch_name", name.trim(), "client_id", r.id("client_id"), "class_subject_id", classSubject));
        List<Map<String, Object>> one = new ArrayList<>();
        one.add(b);
        return BackendServer.ok(batchRows(r.store, one));
    }

    private static Object getBatchesOfStudent(BackendServer.Request r) {
        Map<String, Object> student = r.store.studentOf(r.id("client_user_id"));
        List<Map<String, Object>> batches = student == null ? new ArrayList<>() : r.store.batchesOf(student.get("client_user_id"));
        return BackendServer.ok(batchRows(r.store, batches));
    }

    private static Object getClassWithBatchesOfTeacher(BackendServer.Request r) {
        Store store = r.store;
        Map<String, Object> u = store.user(r.id("client_user_id"));
        List<Map<String, Object>> batches = u == null ? new ArrayList<>()
                : admin(u) ? store.where("batches", "client_id", u.get("client_id")) : store.batchesOf(u.get("client_user_id"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> c : store.table("classes")) {
            List<Map<String, Object>> inClass = new ArrayList<>();
            for (Map<String, Object> b : batches) {
                if (c.equals(store.classOfBatch(b.get("client_batch_id")))) {
                    inClass.add(Store.row("client_batch_id", b.get("client_batch_id"), "batch_name", b.get("batch_name")));
                }
            }
            if (!inClass.isEmpty() || (u != null && admin(u))) {
                rows.add(Store.row("class_id", c.get("class_id"), "class_name", c.get("class_name"), "batch_array", inClass));
            }
        }
        return BackendServer.ok(rows);
    }

    /** Flat class x subject rows of some class_subjects rows. */
    private static List<Map<String, Object>> classSubjectRows(Store store, List<Map<String, Object>> classSubjects) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> cs : classSubjects) {
            Map<String, Object> c = store.find("classes", "class_id", cs.get("class_id"));
            Map<String, Object> s = store.find("subjects", "subject_id", cs.get("subject_id"));
            rows.add(Store.row("class_subject_id", cs.get("class_subject_id"),
                    "class_id", cs.get("class_id"), "class_name", c == null ? null : c.get("class_name"),
                    "subject_id", cs.get("subject_id"), "subject_name", s == null ? null : s.get("subject_name")));
        }
        return rows;
    }

    private static Object getClassSubjectOfTeacher(BackendServer.Request r) {
        return r.withSession(BackendServer.ok(classSubjectRows(r.store, classSubjectsOf(r.store, r.id("client_user_id")))));
    }

    private static Object getChaptersOfClassSubject(BackendServer.Request r) {
        Store store = r.store;
        List<Double> subjects = r.ids("subject_array");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> cs : store.where("class_subjects", "class_id", r.id("class_id"))) {
            if (!Store.contains(subjects, cs.get("subject_id"))) {
                continue;
            }
            Map<String, Object> s = store.find("subjects", "subject_id", cs.get("subject_id"));
            for (Map<String, Object> ch : store.where("chapters", "class_subject_id", cs.get("class_subject_id"))) {
                rows.add(Store.row("chapter_id", ch.get("chapter_id"), "chapter_name", ch.get("chapter_name"),
                        "class_subject_id", cs.get("class_subject_id"), "subject_id", cs.get("subject_id"),
                        "subject_name", s == null ? null : s.get("subject_name")));
            }
        }
        return BackendServer.ok(rows);
    }

    private static Object getStudentsOfBatchArray(BackendServer.Request r) {
        List<Map<String, Object>> rows = new ArrayList<>();
        List<Object> seen = new ArrayList<>();
        for (Double batch : r.ids("batch_array")) {
            for (Map<String, Object> u : r.store.membersOf(batch, 1)) {
                if (!Store.contains(seen, u.get("client_user_id"))) {
                    seen.add(u.get("client_user_id"));
                    rows.add(Store.row("client_user_id", u.get("client_user_id"), "user_user_id", u.get("user_id"),
                            "first_name", u.get("first_name"), "last_name", u.get("last_name"), "client_batch_id", batch));
                }
            }
        }
        return BackendServer.ok(rows);
    }

    private static Object batchesWithStudents(BackendServer.Request r, boolean ofTeacher) {
        Store store = r.store;
        List<Double> subjects = r.ids("subject_array");
        List<Map<String, Object>> batches = ofTeacher ? store.batchesOf(r.id("client_user_id")) : store.where("batches", "client_id", r.id("client_id"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> b : batches) {
            Map<String, Object> cs = store.find("class_subjects", "class_subject_id", b.get("class_subject_id"));
            if (cs == null || !Store.same(cs.get("class_id"), r.id("class_id")) || (!subjects.isEmpty() && !Store.contains(subjects, cs.get("subject_id")))) {
                continue;
            }
            List<Map<String, Object>> students = new ArrayList<>();
            for (Map<String, Object> u : store.membersOf(b.get("client_batch_id"), 1)) {
                students.add(Store.row("client_user_id", u.get("client_user_id"), "first_name", u.get("first_name"), "last_name", u.get("last_name")));
            }
            rows.add(Store.row("client_batch_id", b.get("client_batch_id"), "batch_name", b.get("batch_name"), "students", students));
        }
        return BackendServer.ok(rows);
    }
}
