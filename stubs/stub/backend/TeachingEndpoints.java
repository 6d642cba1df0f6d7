/*
 * Part of the backend stand-in (see BackendServer): endpoints of shared/API.md.
 * This file: 2.4 (question bank), 2.5 (homework, tests and drafts on the teacher's side), 2.10 (attachments) and
 * 2.12 (offline tests), plus the test helpers that StudentEndpoints (2.6, 2.11) and AnalysisEndpoints (2.7) share;
 * it registers those two files.
 *
 * Tables written here (all created at run time, ids are Doubles, id lists are lists of Doubles):
 *   tests               test_id, test_name, test_type ("homework"|"demo test"|"live test"|"homework_draft"),
 *                       draft (true: a saved draft not sent yet), teacher_id (client_user_id), client_id, name
 *                       (sender's name), language_type, test_date (epoch s: due date, or start of a live test),
 *                       start_time (epoch s), test_duration (ms), answer_key (epoch s when the analysis opens),
 *                       batch_ids, question_ids (in order), class_subject_ids, chapter_ids, created_at (epoch s text)
 *   attachments         attachment_id, attachment_name, attachment_url, type, teacher_id, client_id, batch_ids,
 *                       date (due date, epoch s text), created_at (epoch s text)
 *   offline_tests       offline_test_id, test_name, test_details, test_date (text as typed), total_marks (text),
 *                       teacher_id, client_id, batch_ids, has_subject ("true"|"false"),
 *                       subject_array ([{subject_id, subject_name, marks (text)}]), created_at
 *   offline_test_status offline_test_status_id, offline_test_id, client_user_id, marks (text or "not filled"),
 *                       subject_marks ([{subject_id, subject_name, marks}]), status ("attempted"|"not attempted"),
 *                       report_status ("not sent"; "sent" once sendReportsToParent/ reported it)
 * and, by StudentEndpoints: submissions, popup_answers, paper_activity (see there).
 */
package stub.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class TeachingEndpoints {

    private TeachingEndpoints() {
    }

    static void register(BackendServer server) {
        server.register("getQuestionsOfChapters", r -> BackendServer.ok(questionsWhere(r.store, "chapter_id", r.ids("chapter_array"), -1)));
        server.register("getQuestionsForChapters", r -> BackendServer.ok(questionsWhere(r.store, "chapter_id", r.ids("chapter_array"),
                count(r.param("number_of_questions")))));
        server.register("getQuestionsForMacroskill", r -> BackendServer.ok(questionsWhere(r.store, "macroskill_id", r.ids("macroskill_array"),
                count(r.param("number_of_questions")))));

        server.register("addTest", TeachingEndpoints::addTest);
        server.register("getTestQuestions", TeachingEndpoints::getTestQuestions);
        server.register("getSavedHomeworksOfClass", TeachingEndpoints::getSavedHomeworksOfClass);
        server.register("getSentHomeworksOfClassByTeacher", r -> sentList(r, "class_id"));
        server.register("getSentHomeworksOfBatchByTeacher", r -> sentList(r, "client_batch_id"));
        server.register("getSentHomeworksOfClassOfTeacher", r -> r.withSession(creations(r, "class_id")));
        server.register("getSentBatchHomeworksOfTeacher", r -> r.withSession(creations(r, "client_batch_id")));
        server.register("getScoresOfTest", TeachingEndpoints::getScoresOfTest);

        server.register("addAttachment", TeachingEndpoints::addAttachment);
        server.register("getAttachmentsOfStudent", TeachingEndpoints::getAttachmentsOfStudent);
        server.register("getAttachmentsOfClass", r -> attachmentsOfTeacher(r, "class_id"));
        server.register("getAttachmentsOfBatch", r -> attachmentsOfTeacher(r, "client_batch_id"));

        server.register("addOfflineTest", TeachingEndpoints::addOfflineTest);
        server.register("getOfflineTestsOfClass", r -> offlineTests(r, "class_id"));
        server.register("getOfflineTestsOfBatch", r -> offlineTests(r, "client_batch_id"));
        server.register("getStudentsOfOfflineTest", TeachingEndpoints::getStudentsOfOfflineTest);
        server.register("addOfflineTestMarks", TeachingEndpoints::addOfflineTestMarks);

        StudentEndpoints.register(server);
        AnalysisEndpoints.register(server);
    }

    // ---- shared helpers ----

    /** Now in epoch seconds. */
    static double now() {
        return (double) (System.currentTimeMillis() / 1000);
    }

    /** Epoch seconds as the app reads them: a string of a whole number ("1709600000"); null stays null. */
    static String seconds(Object value) {
        Double d = Store.num(value);
        return d == null ? null : String.valueOf(d.longValue());
    }

    /** The ids of a list kept in a row (a list of numbers, or list text), never null. */
    static List<Double> idList(Object value) {
        List<Double> out = new ArrayList<>();
        if (value instanceof List) {
            for (Object o : (List<?>) value) {
                Double d = Store.num(o);
                if (d != null) {
                    out.add(d);
                }
            }
        } else if (value != null) {
            out.addAll(Store.nums(value.toString()));
        }
        return out;
    }

    private static int count(String raw) {
        Double n = Store.num(raw);
        return n == null ? -1 : n.intValue();
    }

    /** A question row as the app reads it (a copy, so that answers added to it stay out of the store). */
    static Map<String, Object> question(Map<String, Object> row) {
        return new LinkedHashMap<>(row);
    }

    /** Questions whose `key` is one of the ids, in table order, at most `limit` of them (limit < 0: all). */
    private static List<Map<String, Object>> questionsWhere(Store store, String key, List<Double> ids, int limit) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> q : store.table("questions")) {
            if (limit >= 0 && out.size() >= limit) {
                break;
            }
            if (Store.contains(ids, q.get(key))) {
                out.add(question(q));
            }
        }
        return out;
    }

    /** The tests row of an id, or null. */
    static Map<String, Object> test(Store store, Object testId) {
        return testId == null ? null : store.find("tests", "test_id", testId);
    }

    /** Whether a tests row was sent to batches (not a draft). */
    static boolean published(Map<String, Object> test) {
        return !Boolean.TRUE.equals(test.get("draft")) && !"homework_draft".equals(test.get("test_type"));
    }

    /** Whether a test type counts as a test (live or demo) rather than homework. */
    static boolean isTest(Object testType) {
        return "live test".equals(testType) || "demo test".equals(testType);
    }

    /** The question rows of a test, in the test's order. */
    static List<Map<String, Object>> questionsOf(Store store, Map<String, Object> test) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Double id : idList(test.get("question_ids"))) {
            Map<String, Object> q = store.find("questions", "question_id", id);
            if (q != null) {
                out.add(q);
            }
        }
        return out;
    }

    /** The section a question is shown under: the name of its chapter's subject. */
    static String section(Store store, Map<String, Object> question) {
        Map<String, Object> ch = store.find("chapters", "chapter_id", question.get("chapter_id"));
        Map<String, Object> cs = ch == null ? null : store.find("class_subjects", "class_subject_id", ch.get("class_subject_id"));
        Map<String, Object> s = cs == null ? null : store.find("subjects", "subject_id", cs.get("subject_id"));
        return s == null ? "Questions" : String.valueOf(s.get("subject_name"));
    }

    /** The class ids of a test (through its class-subjects and its batches). */
    static List<Object> classesOf(Store store, Map<String, Object> row) {
        List<Object> out = new ArrayList<>();
        for (Double csId : idList(row.get("class_subject_ids"))) {
            Map<String, Object> cs = store.find("class_subjects", "class_subject_id", csId);
            if (cs != null && !Store.contains(out, cs.get("class_id"))) {
                out.add(cs.get("class_id"));
            }
        }
        for (Double b : idList(row.get("batch_ids"))) {
            Map<String, Object> c = store.classOfBatch(b);
            if (c != null && !Store.contains(out, c.get("class_id"))) {
                out.add(c.get("class_id"));
            }
        }
        return out;
    }

    /** Whether a row with batch_ids (and maybe class_subject_ids) belongs to a class or a batch ("class_id"/"client_batch_id"). */
    static boolean inScope(Store store, Map<String, Object> row, String scopeKey, Object scopeId) {
        if ("client_batch_id".equals(scopeKey)) {
            return Store.contains(idList(row.get("batch_ids")), scopeId);
        }
        return Store.contains(classesOf(store, row), scopeId);
    }

    /** Whether a row was made by the user, or by anyone of the client when is_admin is "true". */
    private static boolean ownOrAdmin(BackendServer.Request r, Map<String, Object> row) {
        if (r.isAdmin()) {
            Map<String, Object> u = r.store.user(r.id("client_user_id"));
            Object client = r.id("client_id") != null ? r.id("client_id") : u == null ? null : u.get("client_id");
            return client == null || row.get("client_id") == null || Store.same(row.get("client_id"), client);
        }
        return Store.same(row.get("teacher_id"), r.id("client_user_id"));
    }

    /** The students (role 1) of some batches, each once, in users order. */
    static List<Map<String, Object>> studentsOf(Store store, List<Double> batchIds) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> u : store.table("users")) {
            if (!Store.hasRole(u, 1)) {
                continue;
            }
            for (Double b : batchIds) {
                if (store.member(b, u.get("client_user_id")) != null) {
                    out.add(u);
                    break;
                }
            }
        }
        return out;
    }

    /** The names of some batches, in the given order. */
    static List<String> batchNames(Store store, List<Double> batchIds) {
        List<String> out = new ArrayList<>();
        for (Double id : batchIds) {
            Map<String, Object> b = store.find("batches", "client_batch_id", id);
            if (b != null) {
                out.add(String.valueOf(b.get("batch_name")));
            }
        }
        return out;
    }

    /** The submissions row of a student for a test, or null (see StudentEndpoints). */
    static Map<String, Object> submission(Store store, Object testId, Object clientUserId) {
        for (Map<String, Object> s : store.where("submissions", "test_id", testId)) {
            if (Store.same(s.get("client_user_id"), clientUserId)) {
                return s;
            }
        }
        return null;
    }

    /** Whether a submissions row is a finished (submitted) attempt. */
    static boolean done(Map<String, Object> submission) {
        return submission != null && "submitted".equals(submission.get("status"));
    }

    /** The answer-sheet entry of a question in a submission (keys of studentTestActivity/), or null. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> answer(Map<String, Object> submission, Object questionId) {
        Object answers = submission == null ? null : submission.get("answers");
        if (answers instanceof List) {
            for (Object a : (List<?>) answers) {
                if (a instanceof Map && Store.same(((Map<String, Object>) a).get("question_id"), questionId)) {
                    return (Map<String, Object>) a;
                }
            }
        }
        return null;
    }

    /** Whether an answer-sheet entry holds an answer ("E" is none). */
    static boolean attempted(Map<String, Object> entry) {
        return entry != null && entry.get("finalAnswer") != null && !"E".equals(entry.get("finalAnswer"))
                && !entry.get("finalAnswer").toString().trim().isEmpty();
    }

    /** Whether an answer-sheet entry was marked right ("result" "1", as the app computes it). */
    static boolean correct(Map<String, Object> entry) {
        return attempted(entry) && "1".equals(String.valueOf(entry.get("result")));
    }

    /** A student's score in a test: one mark per right answer, none taken off for a wrong one. */
    static int score(Store store, Map<String, Object> test, Map<String, Object> submission) {
        int n = 0;
        for (Map<String, Object> q : questionsOf(store, test)) {
            n += correct(answer(submission, q.get("question_id"))) ? 1 : 0;
        }
        return n;
    }

    // ---- 2.5 tests, homework and drafts ----

    /**
     * addTest/, shared by ten methods: with test_id and is_draft "1" it sends that saved draft; with test_id and
     * is_draft "0" it sends a copy of that test again; test_type "homework_draft" saves a new draft; anything
     * else sends a new test. Fields left out keep the values of the test named by test_id.
     */
    private static Object addTest(BackendServer.Request r) {
        Store store = r.store;
        Map<String, Object> source = test(store, r.id("test_id"));
        boolean draft = "homework_draft".equals(r.param("test_type"));
        Map<String, Object> t;
        if (source != null && !published(source) && "1".equals(r.param("is_draft"))) {
            t = source;
        } else {
            t = new LinkedHashMap<>();
            if (source != null) {
                t.putAll(source);
                t.put("batch_ids", idList(source.get("batch_ids")));
                t.put("question_ids", idList(source.get("question_ids")));
                t.put("class_subject_ids", idList(source.get("class_subject_ids")));
                t.put("chapter_ids", idList(source.get("chapter_ids")));
            }
        }
        String type = r.param("test_type") != null ? r.param("test_type") : (String) t.get("test_type");
        if (!"homework".equals(type) && !isTest(type) && !draft) {
            return BackendServer.fail("unknown test_type: " + type);
        }
        t.put("test_type", type);
        putText(t, "test_name", r.param("test_name"));
        putText(t, "name", r.param("name"));
        putText(t, "language_type", r.param("language_type"));
        if (t.get("language_type") == null) {
            t.put("language_type", "english");
        }
        putNumber(t, "teacher_id", r.id("teacher_id"));
        Map<String, Object> teacher = store.user(t.get("teacher_id"));
        putNumber(t, "client_id", r.id("client_id") != null ? r.id("client_id") : teacher == null ? null : Store.num(teacher.get("client_id")));
        putNumber(t, "test_date", r.id("test_date"));
        putNumber(t, "start_time", r.id("start_time"));
        putNumber(t, "test_duration", r.id("test_duration"));
        putNumber(t, "answer_key", r.id("answer_key"));
        if (r.param("batch_array") != null) {
            t.put("batch_ids", r.ids("batch_array"));
        }
        if (r.param("questions_array") != null) {
            t.put("question_ids", r.ids("questions_array"));
        }
        if (r.param("class_subject") != null) {
            t.put("class_subject_ids", r.ids("class_subject"));
        }
        if (r.param("chapter_array") != null) {
            t.put("chapter_ids", r.ids("chapter_array"));
        }
        for (String key : new String[] {"batch_ids", "question_ids", "class_subject_ids", "chapter_ids"}) {
            if (t.get(key) == null) {
                t.put(key, new ArrayList<Double>());
            }
        }
        if ("live test".equals(type) && t.get("start_time") == null) {
            t.put("start_time", t.get("test_date"));
        }
        t.put("draft", draft);
        if (t.get("teacher_id") == null || idList(t.get("question_ids")).isEmpty()) {
            return BackendServer.fail("teacher_id and questions_array are needed");
        }
        if (!draft && (idList(t.get("batch_ids")).isEmpty() || t.get("test_date") == null)) {
            return BackendServer.fail("batch_array and test_date are needed to send a test");
        }
        if (isTest(type) && t.get("test_duration") == null) {
            return BackendServer.fail("test_duration is needed for a " + type);
        }
        t.put("created_at", Store.nowSeconds());
        if (t != source) {
            store.insert("tests", "test_id", t);
        }
        Map<String, Object> answer = BackendServer.ok(testRow(store, t));
        answer.put("test_id", t.get("test_id"));
        return answer;
    }

    private static void putText(Map<String, Object> row, String key, String value) {
        if (value != null) {
            row.put(key, value);
        }
    }

    private static void putNumber(Map<String, Object> row, String key, Double value) {
        if (value != null) {
            row.put(key, value);
        }
    }

    /** A test as the lists show it. */
    static Map<String, Object> testRow(Store store, Map<String, Object> t) {
        List<Double> batches = idList(t.get("batch_ids"));
        return Store.row("test_id", t.get("test_id"), "test_name", t.get("test_name"), "test_type", t.get("test_type"),
                "language_type", t.get("language_type"), "created_at", seconds(t.get("created_at")),
                "due_date", seconds(t.get("test_date")), "test_date", seconds(t.get("test_date")),
                "start_time", seconds(t.get("start_time")), "test_duration", t.get("test_duration"),
                "teacher_id", t.get("teacher_id"), "name", t.get("name"),
                "batch_array", batchNames(store, batches), "batch_ids", batches,
                "total_questions", (double) questionsOf(store, t).size());
    }

    private static Object getTestQuestions(BackendServer.Request r) {
        Store store = r.store;
        Map<String, Object> t = test(store, r.id("test_id"));
        if (t == null) {
            return BackendServer.fail("no such test");
        }
        List<Map<String, Object>> questions = new ArrayList<>();
        for (Map<String, Object> q : questionsOf(store, t)) {
            questions.add(question(q));
        }
        List<Double> classSubjects = idList(t.get("class_subject_ids"));
        List<Double> subjects = new ArrayList<>();
        for (Double csId : classSubjects) {
            Map<String, Object> cs = store.find("class_subjects", "class_subject_id", csId);
            if (cs != null && !Store.contains(subjects, cs.get("subject_id"))) {
                subjects.add(Store.num(cs.get("subject_id")));
            }
        }
        List<Object> classes = classesOf(store, t);
        List<Long> chapters = new ArrayList<>();
        for (Double ch : idList(t.get("chapter_ids"))) {
            chapters.add(ch.longValue());
        }
        Map<String, Object> answer = BackendServer.ok(questions);
        answer.put("class_subject", Store.row("subject_array", subjects, "class_subject_array", classSubjects,
                "class_id", classes.isEmpty() ? null : classes.get(0)));
        answer.put("chapter_array", chapters.isEmpty() ? null : chapters);
        answer.put("test_name", t.get("test_name"));
        return answer;
    }

    /** Saved drafts of a class: the teacher's own, or every draft of the client when is_admin is "true". */
    private static Object getSavedHomeworksOfClass(BackendServer.Request r) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> t : newestFirst(r.store.table("tests"))) {
            if (!published(t) && ownOrAdmin(r, t) && inScope(r.store, t, "class_id", r.id("class_id"))) {
                rows.add(testRow(r.store, t));
            }
        }
        return BackendServer.ok(rows);
    }

    /** Sent tests of one type (assignment_type) in a class or a batch: the teacher's own, or all with is_admin. */
    private static Object sentList(BackendServer.Request r, String scopeKey) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> t : newestFirst(r.store.table("tests"))) {
            if (published(t) && ownOrAdmin(r, t) && inScope(r.store, t, scopeKey, r.id(scopeKey))
                    && (r.param("assignment_type") == null || r.param("assignment_type").equals(t.get("test_type")))) {
                rows.add(testRow(r.store, t));
            }
        }
        return BackendServer.ok(rows);
    }

    /** Rows newest first (the order of the lists). */
    static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows) {
        List<Map<String, Object>> out = new ArrayList<>(rows);
        java.util.Collections.reverse(out);
        return out;
    }

    /** "Creations": the teacher's sent tests in a class or a batch, with score statistics. */
    private static Map<String, Object> creations(BackendServer.Request r, String scopeKey) {
        Store store = r.store;
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> t : newestFirst(store.table("tests"))) {
            if (!published(t) || !Store.same(t.get("teacher_id"), r.id("client_user_id")) || !inScope(store, t, scopeKey, r.id(scopeKey))) {
                continue;
            }
            List<Map<String, Object>> students = studentsOf(store, idList(t.get("batch_ids")));
            int submitted = 0;
            int sum = 0;
            int max = 0;
            int min = 0;
            for (Map<String, Object> u : students) {
                Map<String, Object> s = submission(store, t.get("test_id"), u.get("client_user_id"));
                if (done(s)) {
                    int score = score(store, t, s);
                    max = submitted == 0 ? score : Math.max(max, score);
                    min = submitted == 0 ? score : Math.min(min, score);
                    sum += score;
                    submitted++;
                }
            }
            Map<String, Object> row = testRow(store, t);
            row.put("average", submitted == 0 ? 0.0 : Math.round(100.0 * sum / submitted) / 100.0);
            row.put("maximum_marks", (double) max);
            row.put("minimum_marks", (double) min);
            row.put("total_submission", (double) submitted);
            row.put("total_student", (double) students.size());
            rows.add(row);
        }
        return BackendServer.ok(rows);
    }

    /** One row per student of the test's batches: attempted or not, and the score. */
    private static Object getScoresOfTest(BackendServer.Request r) {
        Store store = r.store;
        Map<String, Object> t = test(store, r.id("test_id"));
        if (t == null) {
            return BackendServer.fail("no such test");
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> u : studentsOf(store, idList(t.get("batch_ids")))) {
            Map<String, Object> s = submission(store, t.get("test_id"), u.get("client_user_id"));
            rows.add(Store.row("client_user_id", u.get("client_user_id"), "user_user_id", u.get("user_id"),
                    "first_name", u.get("first_name"), "last_name", u.get("last_name"),
                    "status", done(s) ? "attempted" : "not attempted", "score", (double) (done(s) ? score(store, t, s) : 0)));
        }
        return BackendServer.ok(rows);
    }

    // ---- 2.10 attachments ----

    private static Object addAttachment(BackendServer.Request r) {
        Store store = r.store;
        List<Double> batches = r.ids("batch_array");
        if (r.param("attachment_url") == null || batches.isEmpty()) {
            return BackendServer.fail("attachment_url and batch_array are needed");
        }
        Map<String, Object> teacher = store.user(r.id("teacher_id"));
        String created = Store.nowSeconds();
        Map<String, Object> a = store.insert("attachments", "attachment_id", Store.row(
                "attachment_name", r.param("attachment_name"), "attachment_url", r.param("attachment_url"),
                "type", r.param("type"), "teacher_id", r.id("teacher_id"),
                "client_id", teacher == null ? null : Store.num(teacher.get("client_id")), "batch_ids", batches,
                "date", r.id("attachment_date") == null ? created : seconds(r.id("attachment_date")), "created_at", created));
        List<Map<String, Object>> one = new ArrayList<>();
        one.add(attachmentRow(store, a));
        return BackendServer.ok(one);
    }

    private static Map<String, Object> attachmentRow(Store store, Map<String, Object> a) {
        return Store.row("attachment_id", a.get("attachment_id"), "attachment_name", a.get("attachment_name"),
                "attachment_url", a.get("attachment_url"), "type", a.get("type"), "teacher_id", a.get("teacher_id"),
                "created_at", a.get("created_at"), "date", a.get("date"),
                "batch_array", batchNames(store, idList(a.get("batch_ids"))));
    }

    /** The attachments sent to any batch of the student (a parent sees the child's). */
    private static Object getAttachmentsOfStudent(BackendServer.Request r) {
        Store store = r.store;
        Map<String, Object> student = store.studentOf(r.id("client_user_id"));
        List<Map<String, Object>> rows = new ArrayList<>();
        if (student != null) {
            for (Map<String, Object> a : newestFirst(store.table("attachments"))) {
                for (Map<String, Object> b : store.batchesOf(student.get("client_user_id"))) {
                    if (Store.contains(idList(a.get("batch_ids")), b.get("client_batch_id"))) {
                        rows.add(attachmentRow(store, a));
                        break;
                    }
                }
            }
        }
        return r.withSession(BackendServer.ok(rows));
    }

    private static Object attachmentsOfTeacher(BackendServer.Request r, String scopeKey) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> a : newestFirst(r.store.table("attachments"))) {
            if (ownOrAdmin(r, a) && inScope(r.store, a, scopeKey, r.id(scopeKey))) {
                rows.add(attachmentRow(r.store, a));
            }
        }
        return BackendServer.ok(rows);
    }

    // ---- 2.12 offline tests ----

    private static Object addOfflineTest(BackendServer.Request r) {
        Store store = r.store;
        List<Double> batches = r.ids("batch_array");
        if (r.param("test_name") == null || batches.isEmpty()) {
            return BackendServer.fail("test_name and batch_array are needed");
        }
        List<Map<String, Object>> subjects = new ArrayList<>();
        int sum = 0;
        for (Map<String, Object> s : Store.objects(r.param("subject_array"))) {
            String marks = s.get("marks") == null ? "0" : marksText(s.get("marks"));
            sum += Store.num(marks) == null ? 0 : Store.num(marks).intValue();
            subjects.add(Store.row("subject_id", Store.num(s.get("subject_id")), "subject_name", s.get("subject_name"), "marks", marks));
        }
        String total = r.param("total_marks");
        if ((total == null || total.trim().isEmpty()) && !subjects.isEmpty()) {
            total = String.valueOf(sum);
        }
        Map<String, Object> teacher = store.user(r.id("teacher_id"));
        Map<String, Object> t = store.insert("offline_tests", "offline_test_id", Store.row(
                "test_name", r.param("test_name"), "test_details", r.param("test_details") == null ? "" : r.param("test_details"),
                "test_date", r.param("test_date"), "total_marks", total == null ? "0" : marksText(total.trim()),
                "teacher_id", r.id("teacher_id"), "client_id", teacher == null ? null : Store.num(teacher.get("client_id")),
                "batch_ids", batches, "has_subject", subjects.isEmpty() ? "false" : "true", "subject_array", subjects,
                "created_at", Store.nowSeconds()));
        statusRows(store, t);
        return BackendServer.ok(offlineRow(store, t));
    }

    /** Marks as the app keeps them: whole-number text ("40", not "40.0"), or the text as sent when not a number. */
    private static String marksText(Object value) {
        Double d = Store.num(value);
        return d == null ? String.valueOf(value) : String.valueOf(d.longValue());
    }

    private static Map<String, Object> offlineRow(Store store, Map<String, Object> t) {
        List<Map<String, Object>> subjects = new ArrayList<>();
        for (Object s : (List<?>) t.get("subject_array")) {
            subjects.add(new LinkedHashMap<>(castMap(s)));
        }
        return Store.row("offline_test_id", t.get("offline_test_id"), "test_name", t.get("test_name"),
                "test_details", t.get("test_details"), "test_date", t.get("test_date"), "total_marks", t.get("total_marks"),
                "has_subject", t.get("has_subject"), "subject_array", subjects, "teacher_id", t.get("teacher_id"),
                "batch_array", batchNames(store, idList(t.get("batch_ids"))), "created_at", t.get("created_at"));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> castMap(Object o) {
        return (Map<String, Object>) o;
    }

    /** The offline_test_status rows of a test, one per student of its batches (made on first need). */
    private static List<Map<String, Object>> statusRows(Store store, Map<String, Object> t) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> u : studentsOf(store, idList(t.get("batch_ids")))) {
            Map<String, Object> s = null;
            for (Map<String, Object> row : store.where("offline_test_status", "offline_test_id", t.get("offline_test_id"))) {
                if (Store.same(row.get("client_user_id"), u.get("client_user_id"))) {
                    s = row;
                }
            }
            if (s == null) {
                List<Map<String, Object>> subjectMarks = new ArrayList<>();
                for (Object subject : (List<?>) t.get("subject_array")) {
                    subjectMarks.add(Store.row("subject_id", castMap(subject).get("subject_id"),
                            "subject_name", castMap(subject).get("subject_name"), "marks", "not filled"));
                }
                s = store.insert("offline_test_status", "offline_test_status_id", Store.row("offline_test_id", t.get("offline_test_id"),
                        "client_user_id", u.get("client_user_id"), "marks", "not filled", "subject_marks", subjectMarks,
                        "status", "not attempted", "report_status", "not sent"));
            }
            out.add(s);
        }
        return out;
    }

    private static Object offlineTests(BackendServer.Request r, String scopeKey) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> t : newestFirst(r.store.table("offline_tests"))) {
            if (ownOrAdmin(r, t) && inScope(r.store, t, scopeKey, r.id(scopeKey))) {
                rows.add(offlineRow(r.store, t));
            }
        }
        return BackendServer.ok(rows);
    }

    private static Object getStudentsOfOfflineTest(BackendServer.Request r) {
        Store store = r.store;
        Map<String, Object> t = store.find("offline_tests", "offline_test_id", r.id("offline_test_id"));
        if (t == null) {
            return BackendServer.fail("no such offline test");
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> s : statusRows(store, t)) {
            Map<String, Object> u = store.user(s.get("client_user_id"));
            List<Map<String, Object>> subjectMarks = new ArrayList<>();
            for (Object m : (List<?>) s.get("subject_marks")) {
                subjectMarks.add(new LinkedHashMap<>(castMap(m)));
            }
            rows.add(Store.row("offline_test_status_id", s.get("offline_test_status_id"), "offline_test_id", t.get("offline_test_id"),
                    "client_user_id", u.get("client_user_id"), "user_user_id", u.get("user_id"),
                    "first_name", u.get("first_name"), "last_name", u.get("last_name"), "profile_image", u.get("profile_image"),
                    "marks", s.get("marks"), "status", s.get("status"), "report_status", s.get("report_status"),
                    "subject_marks", subjectMarks));
        }
        return BackendServer.ok(rows);
    }

    /** Stores the marks of the rows sent back (subject_marks may come as a JSON string inside each row). */
    private static Object addOfflineTestMarks(BackendServer.Request r) {
        Store store = r.store;
        Map<String, Object> t = store.find("offline_tests", "offline_test_id", r.id("offline_test_id"));
        if (t == null) {
            return BackendServer.fail("no such offline test");
        }
        List<Map<String, Object>> statuses = statusRows(store, t);
        for (Map<String, Object> sent : Store.objects(r.param("marks_array"))) {
            Map<String, Object> s = null;
            for (Map<String, Object> row : statuses) {
                if (Store.same(row.get("offline_test_status_id"), sent.get("offline_test_status_id"))) {
                    s = row;
                }
            }
            for (Map<String, Object> row : statuses) {
                if (s == null && Store.same(row.get("client_user_id"), sent.get("client_user_id"))) {
                    s = row;
                }
            }
            if (s == null) {
                continue;
            }
            Object subjectMarks = sent.get("subject_marks");
            if (subjectMarks instanceof String) {
                subjectMarks = Store.objects((String) subjectMarks);
            }
            if (subjectMarks instanceof List) {
                List<Map<String, Object>> marks = new ArrayList<>();
                for (Object m : (List<?>) subjectMarks) {
                    Map<String, Object> mm = castMap(m);
                    marks.add(Store.row("subject_id", Store.num(mm.get("subject_id")), "subject_name", mm.get("subject_name"),
                            "marks", mm.get("marks") == null ? "not filled" : marksText(mm.get("marks"))));
                }
                s.put("subject_marks", marks);
            }
            String marks = sent.get("marks") == null ? "not filled" : marksText(sent.get("marks"));
            s.put("marks", marks);
            s.put("status", "not filled".equalsIgnoreCase(marks) ? "not attempted" : "attempted");
        }
        return BackendServer.ok(new ArrayList<>());
    }
}
