/*
 * Part of the backend stand-in (see BackendServer): endpoints of shared/API.md, registered by TeachingEndpoints.
 * This file: 2.6 (the student's lists, attempting and submitting) and 2.11 (students' corner papers).
 * A parent's requests act for the parent's child (Store.studentOf).
 *
 * Tables written here (created at run time):
 *   submissions    submission_id, test_id, client_user_id (the student), status ("started"|"expired"|"submitted"),
 *                  started_at (epoch s, demo tests), submitted_at (epoch s), answers (the answer sheet of
 *                  studentTestActivity/: [{question_id, id, status, finalAnswer, correctAnswer, questionType,
 *                  result "1"|"0", totalTime (ms text), totalCount}])
 *   popup_answers  popup_answer_id, client_user_id, test_has_popup_id, option_order, time
 *   paper_activity paper_activity_id, client_user_id, paper_type_id, time (epoch s)
 * Read but not written: popups (test_has_popup_id, test_id, popup_text, options [{option_text, option_order}]),
 * paper_categories, paper_types, papers.
 * Files served here: each seeded paper's relative paper_link (a one-page PDF with its name and description, written
 * with iText) and each seeded paper type's relative icon (a plain one-colour PNG).
 */
package stub.backend;

import com.itextpdf.text.Document;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class StudentEndpoints {

    private StudentEndpoints() {
    }

    static void register(BackendServer server) {
        server.register("getHomeworkOfStudent", r -> r.withSession(assigned(r, false)));
        server.register("getAllTestOfStudent", r -> r.withSession(assigned(r, true)));
        server.register("getTestAvailability", StudentEndpoints::getTestAvailability);
        server.register("getDemoTestEndTime", StudentEndpoints::getDemoTestEndTime);
        server.register("getTestQuestionsForStudent", StudentEndpoints::getTestQuestionsForStudent);
        server.register("submitTest", StudentEndpoints::setStatus);
        server.register("updateTestStatus", StudentEndpoints::setStatus);
        server.register("studentTestActivity", StudentEndpoints::studentTestActivity);
        server.register("getTestPopups", StudentEndpoints::getTestPopups);
        server.register("studentPopupActivity", StudentEndpoints::studentPopupActivity);

        server.register("getPaperCategory", StudentEndpoints::getPaperCategory);
        server.register("submitPaperActivity", StudentEndpoints::submitPaperActivity);
        server.register("getPapers", StudentEndpoints::getPapers);
        for (Map<String, Object> paper : server.store.table("papers")) {
            server.register(paper.get("paper_link").toString(), r -> paperFile(paper));
        }
        for (Map<String, Object> type : server.store.table("paper_types")) {
            server.register(type.get("icon").toString(), r -> icon());
        }
    }

    /** A paper's file: one page with the paper's name and description. */
    private static byte[] paperFile(Map<String, Object> paper) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Document document = new Document();
        PdfWriter.getInstance(document, out);
        document.open();
        document.add(new Paragraph(String.valueOf(paper.get("paper_name"))));
        document.add(new Paragraph(String.valueOf(paper.get("description"))));
        document.close();
        return out.toByteArray();
    }

    /** A paper type's icon: a plain square in one colour. */
    private static byte[] icon() throws IOException {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[96 * 96];
        Arrays.fill(pixels, 0x3F51B5);
        image.setRGB(0, 0, 96, 96, pixels, 0, 96);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** The client_user_id of the student a request is about (a parent's child), or the id as sent. */
    static Object studentId(BackendServer.Request r) {
        Map<String, Object> s = r.store.studentOf(r.id("client_user_id"));
        return s == null ? r.id("client_user_id") : s.get("client_user_id");
    }

    /** Sent tests of the student's batches: homework, or (tests) the live and demo tests. */
    static List<Map<String, Object>> assignedTests(Store store, Object studentId, boolean tests) {
        List<Map<String, Object>> out = new ArrayList<>();
        List<Map<String, Object>> batches = store.batchesOf(studentId);
        for (Map<String, Object> t : store.table("tests")) {
            if (!TeachingEndpoints.published(t) || TeachingEndpoints.isTest(t.get("test_type")) != tests) {
                continue;
            }
            for (Map<String, Object> b : batches) {
                if (Store.contains(TeachingEndpoints.idList(t.get("batch_ids")), b.get("client_batch_id"))) {
                    out.add(t);
                    break;
                }
            }
        }
        return out;
    }

    private static Map<String, Object> assigned(BackendServer.Request r, boolean tests) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> t : TeachingEndpoints.newestFirst(assignedTests(r.store, studentId(r), tests))) {
            rows.add(TeachingEndpoints.testRow(r.store, t));
        }
        return BackendServer.ok(rows);
    }

    /** Live tests: status "1" while start_time <= now <= start_time + duration; both times always sent (seconds). */
    private static Object getTestAvailability(BackendServer.Request r) {
        Map<String, Object> t = TeachingEndpoints.test(r.store, r.id("test_id"));
        if (t == null) {
            return BackendServer.fail("no such test");
        }
        double start = Store.num(t.get("start_time") != null ? t.get("start_time") : t.get("test_date"));
        double end = start + durationMillis(t) / 1000;
        double now = TeachingEndpoints.now();
        return BackendServer.ok(Store.row("status", start <= now && now <= end ? "1" : "0",
                "test_start_time", start, "test_end_time", end, "current_time", now));
    }

    private static double durationMillis(Map<String, Object> t) {
        Double d = Store.num(t.get("test_duration"));
        return d == null ? 0 : d;
    }

    /** Demo tests: "started" with the end time once the student started it, else the duration (ms) to start with. */
    private static Object getDemoTestEndTime(BackendServer.Request r) {
        Map<String, Object> t = TeachingEndpoints.test(r.store, r.id("test_id"));
        if (t == null) {
            return BackendServer.fail("no such test");
        }
        Map<String, Object> s = TeachingEndpoints.submission(r.store, t.get("test_id"), studentId(r));
        double now = TeachingEndpoints.now();
        if (s != null && s.get("started_at") != null) {
            return BackendServer.ok(Store.row("status", "started", "duration", durationMillis(t),
                    "test_end_time", Store.num(s.get("started_at")) + durationMillis(t) / 1000, "current_time", now));
        }
        return BackendServer.ok(Store.row("status", s == null ? "not started" : String.valueOf(s.get("status")),
                "duration", durationMillis(t), "current_time", now));
    }

    /** The test's questions grouped by section (subject name), sections in the order of their first question. */
    static Map<String, List<Map<String, Object>>> sections(Store store, Map<String, Object> t) {
        Map<String, List<Map<String, Object>>> out = new LinkedHashMap<>();
        for (Map<String, Object> q : TeachingEndpoints.questionsOf(store, t)) {
            String section = TeachingEndpoints.section(store, q);
            if (!out.containsKey(section)) {
                out.put(section, new ArrayList<Map<String, Object>>());
            }
            out.get(section).add(TeachingEndpoints.question(q));
        }
        return out;
    }

    private static Object getTestQuestionsForStudent(BackendServer.Request r) {
        Map<String, Object> t = TeachingEndpoints.test(r.store, r.id("test_id"));
        return BackendServer.ok(t == null ? new LinkedHashMap<String, Object>() : sections(r.store, t));
    }

    /** The submissions row of the student for the test, made when missing. */
    private static Map<String, Object> submissionRow(Store store, Object testId, Object studentId) {
        Map<String, Object> s = TeachingEndpoints.submission(store, testId, studentId);
        if (s == null) {
            s = store.insert("submissions", "submission_id", Store.row("test_id", testId, "client_user_id", studentId,
                    "status", null, "started_at", null, "submitted_at", null, "answers", null));
        }
        return s;
    }

    /** submitTest/ and updateTestStatus/: test_status "started", "expired" or "submitted". */
    private static Object setStatus(BackendServer.Request r) {
        Map<String, Object> t = TeachingEndpoints.test(r.store, r.id("test_id"));
        String status = r.param("test_status");
        if (t == null || !("started".equals(status) || "expired".equals(status) || "submitted".equals(status))) {
            return BackendServer.fail("a known test_id and test_status started|expired|submitted are needed");
        }
        Map<String, Object> s = submissionRow(r.store, t.get("test_id"), studentId(r));
        if ("started".equals(status)) {
            if (s.get("started_at") == null) {
                s.put("started_at", TeachingEndpoints.now());
            }
            if (!TeachingEndpoints.done(s)) {
                s.put("status", status);
            }
        } else if ("expired".equals(status)) {
            if (!TeachingEndpoints.done(s)) {
                s.put("status", status);
            }
        } else {
            s.put("status", status);
            s.put("submitted_at", TeachingEndpoints.now());
        }
        return BackendServer.ok(Store.row("test_id", t.get("test_id"), "client_user_id", s.get("client_user_id"), "status", s.get("status")));
    }

    /** The answer sheet: a JSON object keyed by question id, each value the app's entry (all strings). */
    @SuppressWarnings("unchecked")
    private static Object studentTestActivity(BackendServer.Request r) {
        Map<String, Object> t = TeachingEndpoints.test(r.store, r.id("test_id"));
        if (t == null || r.param("questions_array") == null) {
            return BackendServer.fail("a known test_id and questions_array are needed");
        }
        Map<String, Object> sheet = new com.google.gson.Gson().fromJson(r.param("questions_array"), LinkedHashMap.class);
        List<Map<String, Object>> answers = new ArrayList<>();
        for (Map.Entry<String, Object> e : sheet.entrySet()) {
            Map<String, Object> entry = new LinkedHashMap<>((Map<String, Object>) e.getValue());
            entry.put("question_id", Store.num(entry.get("id") != null ? entry.get("id") : e.getKey()));
            answers.add(entry);
        }
        Map<String, Object> s = submissionRow(r.store, t.get("test_id"), studentId(r));
        s.put("answers", answers);
        return BackendServer.ok(Store.row("test_id", t.get("test_id"), "client_user_id", s.get("client_user_id"),
                "answered", (double) answers.size()));
    }

    /** The popup of a test from table "popups" ({} when it has none). */
    private static Object getTestPopups(BackendServer.Request r) {
        Map<String, Object> p = r.store.find("popups", "test_id", r.id("test_id"));
        return BackendServer.ok(p == null ? new LinkedHashMap<String, Object>() : new LinkedHashMap<>(p));
    }

    private static Object studentPopupActivity(BackendServer.Request r) {
        Map<String, Object> a = r.store.insert("popup_answers", "popup_answer_id", Store.row("client_user_id", r.id("client_user_id"),
                "test_has_popup_id", r.id("test_has_popup_id"), "option_order", r.param("option_order"), "time", Store.nowSeconds()));
        return BackendServer.ok(new LinkedHashMap<>(a));
    }

    // ---- 2.11 students' corner ----

    /** A path of data.json made absolute against the stand-in's base URL (full URLs stay as they are). */
    private static String url(BackendServer.Request r, Object path) {
        if (path == null) {
            return null;
        }
        String p = path.toString();
        return p.startsWith("http://") || p.startsWith("https://") ? p : r.baseUrl() + (p.startsWith("/") ? p.substring(1) : p);
    }

    private static Map<String, Object> paperType(BackendServer.Request r, Map<String, Object> type) {
        return Store.row("paper_type_id", type.get("paper_type_id"), "type_name", type.get("type_name"),
                "icon", url(r, type.get("icon")), "is_class", type.get("is_class"), "paper_category_id", type.get("paper_category_id"));
    }

    /** Categories with their paper types, and the types the user opened lately (newest first, each once). */
    private static Object getPaperCategory(BackendServer.Request r) {
        Store store = r.store;
        List<Map<String, Object>> categories = new ArrayList<>();
        for (Map<String, Object> c : store.table("paper_categories")) {
            List<Map<String, Object>> types = new ArrayList<>();
            for (Map<String, Object> type : store.where("paper_types", "paper_category_id", c.get("paper_category_id"))) {
                types.add(paperType(r, type));
            }
            categories.add(Store.row("paper_category_id", c.get("paper_category_id"), "category_name", c.get("category_name"), "paper_type", types));
        }
        List<Map<String, Object>> recent = new ArrayList<>();
        List<Object> seen = new ArrayList<>();
        for (Map<String, Object> a : TeachingEndpoints.newestFirst(store.where("paper_activity", "client_user_id", r.id("client_user_id")))) {
            Map<String, Object> type = store.find("paper_types", "paper_type_id", a.get("paper_type_id"));
            if (type != null && !Store.contains(seen, type.get("paper_type_id"))) {
                seen.add(type.get("paper_type_id"));
                recent.add(paperType(r, type));
            }
        }
        Map<String, Object> answer = BackendServer.ok(categories);
        answer.put("recent", recent);
        return answer;
    }

    private static Object submitPaperActivity(BackendServer.Request r) {
        if (r.store.find("paper_types", "paper_type_id", r.id("paper_type_id")) == null) {
            return BackendServer.fail("no such paper_type_id");
        }
        Map<String, Object> a = r.store.insert("paper_activity", "paper_activity_id", Store.row("client_user_id", r.id("client_user_id"),
                "paper_type_id", r.id("paper_type_id"), "time", Store.nowSeconds()));
        // The app reads this answer as a ClassSubjectResponse, whose result is a list.
        return BackendServer.ok(java.util.Collections.singletonList(new LinkedHashMap<>(a)));
    }

    /**
     * Papers of a type; for a type by class (is_class 1) those of class_id, or of the student's class (the class of
     * the first batch) when class_id is left out. Grouped by subject name when the papers carry one.
     */
    private static Object getPapers(BackendServer.Request r) {
        Store store = r.store;
        Map<String, Object> type = store.find("paper_types", "paper_type_id", r.id("paper_type_id"));
        if (type == null) {
            return BackendServer.fail("no such paper_type_id");
        }
        boolean byClass = Store.same(type.get("is_class"), 1);
        Map<String, Object> cls = null;
        if (byClass) {
            cls = store.find("classes", "class_id", r.id("class_id"));
            if (cls == null) {
                Map<String, Object> student = store.studentOf(r.id("client_user_id"));
                List<Map<String, Object>> batches = student == null ? new ArrayList<Map<String, Object>>() : store.batchesOf(student.get("client_user_id"));
                cls = batches.isEmpty() ? null : store.classOfBatch(batches.get(0).get("client_batch_id"));
            }
            if (cls == null && !store.table("classes").isEmpty()) {
                cls = store.table("classes").get(0);
            }
        }
        List<Map<String, Object>> papers = new ArrayList<>();
        boolean bySubject = false;
        for (Map<String, Object> p : store.where("papers", "paper_type_id", type.get("paper_type_id"))) {
            if (byClass && p.get("class_id") != null && (cls == null || !Store.same(p.get("class_id"), cls.get("class_id")))) {
                continue;
            }
            bySubject |= p.get("subject_name") != null;
            papers.add(Store.row("paper_id", p.get("paper_id"), "paper_name", p.get("paper_name"), "description", p.get("description"),
                    "paper_link", url(r, p.get("paper_link")), "subject_name", p.get("subject_name"), "class_id", p.get("class_id")));
        }
        List<Object> result = new ArrayList<>();
        if (bySubject && !papers.isEmpty()) {
            Map<String, List<Map<String, Object>>> groups = new LinkedHashMap<>();
            for (Map<String, Object> p : papers) {
                String subject = p.get("subject_name") == null ? "General" : p.get("subject_name").toString();
                if (!groups.containsKey(subject)) {
                    groups.put(subject, new ArrayList<Map<String, Object>>());
                }
                groups.get(subject).add(p);
            }
            result.add(groups);
        } else {
            result.addAll(papers);
        }
        Map<String, Object> answer = BackendServer.ok(result);
        answer.put("is_subject", bySubject);
        answer.put("class_name", cls == null ? null : cls.get("class_name"));
        answer.put("class_id", cls == null ? null : cls.get("class_id"));
        return answer;
    }
}
