/*
 * Part of the backend stand-in (see BackendServer): endpoints of shared/API.md, registered by TeachingEndpoints.
 * This file: 2.7 (analysis), computed from the tests, the submissions (answer sheets of studentTestActivity/) and
 * the attendance rows. Marks: one per right answer, none taken off for a wrong one, so the maximum of a test is its
 * number of questions. Percentages are whole numbers in text ("67"), or the app's sentences where there is no data.
 * A parent's requests act for the parent's child.
 */
package stub.backend;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

final class AnalysisEndpoints {

    static final String NO_ATTENDANCE = "There are no attendance records yet";
    static final String NO_QUESTIONS = "Student has not attempted any questions yet";
    static final String NO_TEST = "Student has not completed any test yet";
    static final String NO_HOMEWORK = "Student has not completed any homework yet";

    private AnalysisEndpoints() {
    }

    static void register(BackendServer server) {
        server.register("getTestAnalysisForStudent", AnalysisEndpoints::getTestAnalysisForStudent);
        server.register("getSubjectAnalysisOfTestForStudent", AnalysisEndpoints::getSubjectAnalysisOfTestForStudent);
        server.register("getOverallAnalysisOfStudent", r -> r.withSession(BackendServer.ok(overall(r.store, StudentEndpoints.studentId(r)))));
        server.register("getChapterwiseAnalysisOfStudent", AnalysisEndpoints::getChapterwiseAnalysisOfStudent);
        server.register("getAllSubmittedTestAnalysisOfStudent", r -> submitted(r, true, false));
        server.register("getAllSubmittedHomeworkAnalysisOfStudent", r -> submitted(r, false, false));
        server.register("getAllSubmittedBatchTestAnalysisOfStudent", r -> submitted(r, true, true));
        server.register("getAllSubmittedBatchHomeworkAnalysisOfStudent", r -> submitted(r, false, true));
        server.register("getBatchAttendanceAnalysisOfStudent", AnalysisEndpoints::getBatchAttendanceAnalysisOfStudent);

        server.register("getOverallAnalysisOfClass", r -> r.withSession(BackendServer.ok(studentRows(r.store,
                batchesOfClass(r.store, r.id("class_id"), batchesOfTeacher(r.store, r.id("client_user_id")))))));
        server.register("getOverallAnalysisOfBatch", r -> r.withSession(BackendServer.ok(studentRows(r.store,
                r.store.where("batches", "client_batch_id", r.id("client_batch_id"))))));
        server.register("getOverallAnalysisOfAllStudentsOfCoachingOfClass", r -> r.withSession(BackendServer.ok(studentRows(r.store,
                batchesOfClass(r.store, r.id("class_id"), r.store.where("batches", "client_id", r.id("client_id")))))));
        server.register("getOverallAnalysisOfAllStudentsOfCoaching", r -> BackendServer.ok(rowsOf(r.store,
                usersWithRole(r.store, r.id("client_id"), 1), true)));
        server.register("getOverallAnalysisOfAllTeachersOfCoachingOfClass", r -> r.withSession(BackendServer.ok(teacherRows(r.store,
                batchesOfClass(r.store, r.id("class_id"), r.store.where("batches", "client_id", r.id("client_id")))))));
        server.register("getOverallAnalysisOfAllTeachersOfBatch", r -> r.withSession(BackendServer.ok(teacherRows(r.store,
                r.store.where("batches", "client_batch_id", r.id("client_batch_id"))))));
        server.register("getOverallAnalysisOfAllTeachersOfCoaching", r -> BackendServer.ok(rowsOf(r.store,
                usersWithRole(r.store, r.id("client_id"), 3), false)));
    }

    /** Counts of one student's answer sheet against a list of questions. */
    private static final class Marks {
        int questions;
        int attempted;
        int correct;

        void add(Map<String, Object> entry) {
            questions++;
            attempted += TeachingEndpoints.attempted(entry) ? 1 : 0;
            correct += TeachingEndpoints.correct(entry) ? 1 : 0;
        }

        int incorrect() {
            return attempted - correct;
        }
    }

    private static Marks marks(Store store, Map<String, Object> test, Map<String, Object> submission) {
        Marks m = new Marks();
        for (Map<String, Object> q : TeachingEndpoints.questionsOf(store, test)) {
            m.add(TeachingEndpoints.answer(submission, q.get("question_id")));
        }
        return m;
    }

    /** A whole-number percentage as text. */
    private static String percent(int part, int whole) {
        return String.valueOf(Math.round(100.0 * part / whole));
    }

    /** When the analysis of a test opens (epoch s): answer_key, else a live test's end, else at once (0). */
    private static double opensAt(Map<String, Object> t) {
        Double key = Store.num(t.get("answer_key"));
        if (key != null) {
            return key;
        }
        if ("live test".equals(t.get("test_type"))) {
            Double start = Store.num(t.get("start_time") != null ? t.get("start_time") : t.get("test_date"));
            Double duration = Store.num(t.get("test_duration"));
            return (start == null ? 0 : start) + (duration == null ? 0 : duration / 1000);
        }
        return 0;
    }

    /** The number of students who submitted a test. */
    private static int submissions(Store store, Map<String, Object> t) {
        int n = 0;
        for (Map<String, Object> s : store.where("submissions", "test_id", t.get("test_id"))) {
            n += TeachingEndpoints.done(s) ? 1 : 0;
        }
        return n;
    }

    private static Object getTestAnalysisForStudent(BackendServer.Request r) {
        Store store = r.store;
        Map<String, Object> t = TeachingEndpoints.test(store, r.id("test_id"));
        if (t == null) {
            return BackendServer.fail("no such test");
        }
        Map<String, Object> s = TeachingEndpoints.submission(store, t.get("test_id"), StudentEndpoints.studentId(r));
        double opens = opensAt(t);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("success", 1);
        answer.put("permission", TeachingEndpoints.now() >= opens ? "1" : "0");
        answer.put("timing", String.valueOf((long) opens));
        Marks m = marks(store, t, s);
        answer.put("analysis", Store.row("total_submission", (double) submissions(store, t), "total_marks", (double) m.correct,
                "maximum_marks", (double) m.questions, "attempted", (double) m.attempted, "total_questions", (double) m.questions,
                "correct_questions", (double) m.correct, "incorrect_questions", (double) m.incorrect(),
                "right", (double) m.correct, "wrong", 0.0,
                "percentage", m.questions == 0 ? 0.0 : Math.round(10000.0 * m.correct / m.questions) / 100.0,
                "test_type", t.get("test_type"), "status", s == null ? null : s.get("status")));
        Map<String, List<Map<String, Object>>> sections = StudentEndpoints.sections(store, t);
        for (List<Map<String, Object>> questions : sections.values()) {
            for (Map<String, Object> q : questions) {
                Map<String, Object> entry = TeachingEndpoints.answer(s, q.get("question_id"));
                q.put("student_answer", TeachingEndpoints.attempted(entry) ? entry.get("finalAnswer") : "E");
                Double time = entry == null ? null : Store.num(entry.get("totalTime"));
                q.put("time_taken", time == null ? 0.0 : time);
                q.put("result", entry == null ? "0" : String.valueOf(entry.get("result")));
            }
        }
        answer.put("result", sections);
        return answer;
    }

    /** Per section (subject) of the test: marks, questions, right, wrong and left ones. */
    private static Object getSubjectAnalysisOfTestForStudent(BackendServer.Request r) {
        Store store = r.store;
        Map<String, Object> t = TeachingEndpoints.test(store, r.id("test_id"));
        if (t == null) {
            return BackendServer.fail("no such test");
        }
        Map<String, Object> s = TeachingEndpoints.submission(store, t.get("test_id"), StudentEndpoints.studentId(r));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map.Entry<String, List<Map<String, Object>>> e : StudentEndpoints.sections(store, t).entrySet()) {
            Marks m = new Marks();
            for (Map<String, Object> q : e.getValue()) {
                m.add(TeachingEndpoints.answer(s, q.get("question_id")));
            }
            rows.add(Store.row("subject_name", e.getKey(), "total_marks", (double) m.correct, "maximum_marks", (double) m.questions,
                    "total_questions", (double) m.questions, "correct_questions", (double) m.correct,
                    "incorrect_questions", (double) m.incorrect(), "left_questions", (double) (m.questions - m.attempted)));
        }
        return BackendServer.ok(rows);
    }

    /** The attendance rows of a student (all batches, or one). */
    private static List<Map<String, Object>> attendance(Store store, Object studentId, Object batchId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> a : store.where("attendance", "client_user_id", studentId)) {
            if (batchId == null || Store.same(a.get("client_batch_id"), batchId)) {
                out.add(a);
            }
        }
        return out;
    }

    /** A student's figures: counts of assigned and submitted tests and homework, performance, attendance. */
    static Map<String, Object> overall(Store store, Object studentId) {
        int tests = 0;
        int testsDone = 0;
        int homework = 0;
        int homeworkDone = 0;
        int attempted = 0;
        int correct = 0;
        for (boolean isTest : new boolean[] {true, false}) {
            for (Map<String, Object> t : StudentEndpoints.assignedTests(store, studentId, isTest)) {
                Map<String, Object> s = TeachingEndpoints.submission(store, t.get("test_id"), studentId);
                boolean done = TeachingEndpoints.done(s);
                if (isTest) {
                    tests++;
                    testsDone += done ? 1 : 0;
                } else {
                    homework++;
                    homeworkDone += done ? 1 : 0;
                }
                if (done) {
                    Marks m = marks(store, t, s);
                    attempted += m.attempted;
                    correct += m.correct;
                }
            }
        }
        int days = 0;
        int present = 0;
        for (Map<String, Object> a : attendance(store, studentId, null)) {
            days++;
            present += "P".equals(a.get("value")) || "L".equals(a.get("value")) ? 1 : 0;
        }
        return Store.row("attendance_percentage", days == 0 ? NO_ATTENDANCE : percent(present, days),
                "performance", attempted == 0 ? NO_QUESTIONS : percent(correct, attempted),
                "test_done", testsDone == 0 ? NO_TEST : percent(testsDone, tests),
                "homework_done", homeworkDone == 0 ? NO_HOMEWORK : percent(homeworkDone, homework),
                "test_count", (double) tests, "completed_test", (double) testsDone,
                "homework_count", (double) homework, "completed_homework", (double) homeworkDone);
    }

    /** Per chapter of the questions the student answered in submitted tests: the whole-number % right. */
    private static Object getChapterwiseAnalysisOfStudent(BackendServer.Request r) {
        Store store = r.store;
        Object studentId = StudentEndpoints.studentId(r);
        Map<Object, int[]> byChapter = new LinkedHashMap<>();
        for (Map<String, Object> s : store.where("submissions", "client_user_id", studentId)) {
            Map<String, Object> t = TeachingEndpoints.test(store, s.get("test_id"));
            if (t == null || !TeachingEndpoints.done(s)) {
                continue;
            }
            for (Map<String, Object> q : TeachingEndpoints.questionsOf(store, t)) {
                Map<String, Object> entry = TeachingEndpoints.answer(s, q.get("question_id"));
                if (!TeachingEndpoints.attempted(entry)) {
                    continue;
                }
                Double chapter = Store.num(q.get("chapter_id"));
                if (!byChapter.containsKey(chapter)) {
                    byChapter.put(chapter, new int[2]);
                }
                byChapter.get(chapter)[0]++;
                byChapter.get(chapter)[1] += TeachingEndpoints.correct(entry) ? 1 : 0;
            }
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map.Entry<Object, int[]> e : byChapter.entrySet()) {
            Map<String, Object> ch = store.find("chapters", "chapter_id", e.getKey());
            rows.add(Store.row("chapter_id", e.getKey(), "chapter_name", ch == null ? null : ch.get("chapter_name"),
                    "chapter_performance", percent(e.getValue()[1], e.getValue()[0]),
                    "attempted", (double) e.getValue()[0], "correct", (double) e.getValue()[1]));
        }
        return BackendServer.ok(rows);
    }

    /** A date as "dd MMM yyyy" (English month), in India's time zone like the rest of the app's times. */
    private static String day(Date date) {
        SimpleDateFormat f = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
        f.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
        return f.format(date);
    }

    /** The student's submitted tests (live, demo) or homework, newest first; with client_batch_id only that batch's. */
    private static Object submitted(BackendServer.Request r, boolean tests, boolean ofBatch) {
        Store store = r.store;
        Object studentId = StudentEndpoints.studentId(r);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> t : TeachingEndpoints.newestFirst(StudentEndpoints.assignedTests(store, studentId, tests))) {
            Map<String, Object> s = TeachingEndpoints.submission(store, t.get("test_id"), studentId);
            if (!TeachingEndpoints.done(s)
                    || (ofBatch && !Store.contains(TeachingEndpoints.idList(t.get("batch_ids")), r.id("client_batch_id")))) {
                continue;
            }
            Marks m = marks(store, t, s);
            Double at = Store.num(s.get("submitted_at"));
            rows.add(Store.row("test_id", t.get("test_id"), "test_name", t.get("test_name"), "test_type", t.get("test_type"),
                    "language_type", t.get("language_type"), "date", at == null ? "" : day(new Date(at.longValue() * 1000)),
                    "total_questions", (double) m.questions, "correct_questions", (double) m.correct,
                    "attempted", (double) m.attempted, "score", (double) m.correct));
        }
        return BackendServer.ok(rows);
    }

    /** The student's attendance in a batch, oldest first, with dates as "dd MMM yyyy". */
    private static Object getBatchAttendanceAnalysisOfStudent(BackendServer.Request r) {
        List<Map<String, Object>> records = attendance(r.store, StudentEndpoints.studentId(r), r.id("client_batch_id"));
        records.sort((x, y) -> String.valueOf(x.get("date")).compareTo(String.valueOf(y.get("date"))));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> a : records) {
            String date;
            try {
                SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                f.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
                date = day(f.parse(String.valueOf(a.get("date"))));
            } catch (ParseException e) {
                Double millis = Store.num(a.get("time_of_attendance"));
                date = millis == null ? null : day(new Date(millis.longValue()));
            }
            rows.add(Store.row("attendance_id", a.get("attendance_id"), "client_batch_id", a.get("client_batch_id"),
                    "value", a.get("value"), "time_of_attendance", date));
        }
        return BackendServer.ok(rows);
    }

    /** The batches of a class among some batches. */
    private static List<Map<String, Object>> batchesOfClass(Store store, Object classId, List<Map<String, Object>> batches) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> b : batches) {
            Map<String, Object> c = store.classOfBatch(b.get("client_batch_id"));
            if (c != null && Store.same(c.get("class_id"), classId)) {
                out.add(b);
            }
        }
        return out;
    }

    /** A teacher's batches; every batch of the client for an admin (role 4), as getClassWithBatchesOfTeacher/ lists them. */
    private static List<Map<String, Object>> batchesOfTeacher(Store store, Object clientUserId) {
        Map<String, Object> u = store.user(clientUserId);
        if (u != null && Store.hasRole(u, 4)) {
            return store.where("batches", "client_id", u.get("client_id"));
        }
        return store.batchesOf(clientUserId);
    }

    /** The users of a client with a role. */
    private static List<Map<String, Object>> usersWithRole(Store store, Object clientId, int role) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> u : store.where("users", "client_id", clientId)) {
            if (Store.hasRole(u, role)) {
                out.add(u);
            }
        }
        return out;
    }

    /** The users (students or teachers) of some batches, each once. */
    private static List<Map<String, Object>> members(Store store, List<Map<String, Object>> batches, int role) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> b : batches) {
            for (Map<String, Object> u : store.membersOf(b.get("client_batch_id"), role)) {
                if (!out.contains(u)) {
                    out.add(u);
                }
            }
        }
        return out;
    }

    private static List<Map<String, Object>> studentRows(Store store, List<Map<String, Object>> batches) {
        return rowsOf(store, members(store, batches, 1), true);
    }

    private static List<Map<String, Object>> teacherRows(Store store, List<Map<String, Object>> batches) {
        return rowsOf(store, members(store, batches, 3), false);
    }

    /** "Students" rows (name and the figures of overall) or "Teachers" rows (name, tests sent, batches). */
    private static List<Map<String, Object>> rowsOf(Store store, List<Map<String, Object>> users, boolean students) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> u : users) {
            Map<String, Object> row = Store.row("client_user_id", u.get("client_user_id"), "user_user_id", u.get("user_id"),
                    "first_name", u.get("first_name"), "last_name", u.get("last_name"), "profile_image", u.get("profile_image"));
            if (students) {
                row.putAll(overall(store, u.get("client_user_id")));
            } else {
                int homework = 0;
                int tests = 0;
                for (Map<String, Object> t : store.where("tests", "teacher_id", u.get("client_user_id"))) {
                    if (TeachingEndpoints.published(t)) {
                        tests += TeachingEndpoints.isTest(t.get("test_type")) ? 1 : 0;
                        homework += "homework".equals(t.get("test_type")) ? 1 : 0;
                    }
                }
                row.put("homework_count", (double) homework);
                row.put("test_count", (double) tests);
                row.put("number_of_batches", (double) store.batchesOf(u.get("client_user_id")).size());
            }
            rows.add(row);
        }
        return rows;
    }
}
