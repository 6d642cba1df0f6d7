/*
 * Declares the app's backend HTTP contract as a Retrofit interface. Each method ties one endpoint
 * path and verb to a set of named parameters and returns a Call that is parsed into a shared
 * response model. GET methods put their arguments in the URL query string, and form-url-encoded
 * POST methods send theirs as body fields. Some methods also pass an Authorization header. The
 * interface holds no state: the Retrofit instance that creates it supplies the base URL and
 * converter, and a returned Call sends nothing until the caller executes or enqueues it. Several
 * methods share one path and differ only in which fields they send, so the server tells those
 * requests apart by the fields present.
 */
package com.gardanex.ingenium.tangent.Activity.Backend;

import com.gardanex.ingenium.tangent.Activity.Model.BatchList;
import com.gardanex.ingenium.tangent.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.tangent.Activity.Model.ResponseDateAttendance;
import com.gardanex.ingenium.tangent.Activity.Model.ResponsePreviousAttendance;
import com.gardanex.ingenium.tangent.Activity.Model.ResponseResultArrayListDouble;
import com.gardanex.ingenium.tangent.Activity.Model.ResponseStudentsCorner;
import com.gardanex.ingenium.tangent.Activity.Model.ResponseTestAnalysis;
import com.gardanex.ingenium.tangent.Activity.Model.SamplePaperResponse;
import com.gardanex.ingenium.tangent.Activity.Model.SaveDraftResponse;
import com.gardanex.ingenium.tangent.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.tangent.Activity.Model.SignUpResponse;
import com.gardanex.ingenium.tangent.Activity.Model.TestQuestionResponse;
import com.gardanex.ingenium.tangent.Activity.Model.VerifyOTPResponse;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * Retrofit builds the implementation from the annotations at runtime, so each parameter's wire
 * name comes only from its annotation string, never from the Java parameter name. Renaming a Java
 * parameter changes nothing on the wire; editing an annotation string changes the request. Every
 * argument is a String, so the caller must turn IDs, flags, counts and lists into text first. A
 * Call can run only once, so use clone() to repeat a request.
 */
public interface ApiService {

    /**
     * The username, password and client_id go as query parameters on a GET, so they appear in the
     * request URL itself. Retrofit omits a query parameter whose value is null, so a null argument
     * drops that key entirely rather than sending an empty value.
     */
    @GET("loginUser/")
    public Call<SignUpAfterOtpResponse> logInUser(
            @Query("user_name") String userName,
            @Query("password") String password,
            @Query("client_id") String client_id);

    /**
     * batch_array is a single String field, so the caller must serialize the chosen batch IDs into
     * one string in whatever format the server parses. The result is read into
     * ResponseResultArrayListDouble, which no other method here uses.
     */
    @FormUrlEncoded
    @POST("sendNoticeMessageToParent/")
    public Call<ResponseResultArrayListDouble> sendNoticeMessageToParent(
            @Field("message") String message,
            @Field("client_id") String clientId,
            @Field("batch_array") String batchIds,
            @Field("client_name") String clientName);


    /**
     * Sends no parameters at all, so the request does not identify the caller in any way.
     */
    @GET("getClasses/")
    public Call<ClassSubjectResponse> getClasses();

    /**
     * Returns the same ClassSubjectResponse model as getClasses and getSubjects, so the caller
     * must know which part of that shared model this endpoint fills.
     */
    @GET("getSubjectsOfClass/")
    public Call<ClassSubjectResponse> getSubjectsOfClass(
            @Query("class_id") String classId);


    @GET("getSubjects/")
    public Call<ClassSubjectResponse> getSubjects();

    /**
     * The response is parsed into SaveDraftResponse, the model also used by upload, addHomework,
     * addHomeworkDraft and saveDraft, so changing that model affects all of them.
     */
    @GET("usernameCheck/")
    public Call<SaveDraftResponse> usernameCheck(
            @Query("user_name") String userName);

    /**
     * Sends the chosen username and password together with user_id; verifyOTP near the end of the
     * interface takes the same user_id key.
     */
    @FormUrlEncoded
    @POST("signupAfterOtp/")
    public Call<SignUpAfterOtpResponse> signupAfterOtp(
            @Field("user_name") String userName,
            @Field("password") String password,
            @Field("user_id") String userId);

    @FormUrlEncoded
    @POST("signupByPin/")
    public Call<SignUpResponse> signupByPin(
            @Field("pin") String pin,
            @Query("client_id") String userRole);

    /**
     * A parameterless GET with no Authorization header. Its result reuses SignUpResponse, the
     * model shared with signupByPin and getOverallAnalysisOfStudent.
     */
    @GET("getAwsCredentials/")
    public Call<SignUpResponse> getAwsCredentials();

    /**
     * A parameterless GET whose reply is read into SignUpAfterOtpResponse, the same model as login
     * and sign-up.
     */
    @GET("getTimeStamp/")
    public Call<SignUpAfterOtpResponse> getTimeStamp();

    /**
     * The token is copied verbatim into the Authorization header, so any scheme prefix the server
     * expects must already be in the string. Retrofit leaves the header out when the value is
     * null.
     */
    @GET("getOverallAnalysisOfStudent/")
    public Call<SignUpResponse> getOverallAnalysisOfStudent(
            @Query("client_user_id") String userId,
            @Header("Authorization") String token);

    /**
     * Scopes the analysis by both user and class_id and sends the token header the same way as
     * getOverallAnalysisOfStudent.
     */
    @GET("getOverallAnalysisOfClass/")
    public Call<ClassSubjectResponse> getOverallAnalysisOfClass(
            @Query("client_user_id") String userId,
            @Query("class_id") String classId,
            @Header("Authorization") String token);

    /**
     * Unlike the two analysis calls above, this one sends only client_user_id and no Authorization
     * header.
     */
    @GET("getOverallAnalysis/")
    public Call<ClassSubjectResponse> getOverallAnalysis(
            @Query("client_user_id") String userId);

    @GET("getChapterwiseAnalysisOfStudent/")
    public Call<ClassSubjectResponse> getChapterwiseAnalysisOfStudent(
            @Query("client_user_id") String userId);

    /**
     * The two IDs together narrow the attendance analysis to one student within one batch.
     */
    @GET("getBatchAttendanceAnalysisOfStudent/")
    public Call<ClassSubjectResponse> getBatchAttendanceAnalysisOfStudent(
            @Query("client_user_id") String userId,
            @Query("client_batch_id") String clientBatchId);

    /**
     * is_admin is passed as a String, so the caller chooses its textual form. The OfClass and
     * OfBatch variants below take this same set of parameters and add one scope key each: class_id
     * or client_batch_id.
     */
    @GET("getAttachments/")
    public Call<ClassSubjectResponse> getAttachments(
            @Query("client_id") String clientId,
            @Query("client_user_id") String clientUserId,
            @Query("is_admin") String isAdmin);

    @GET("getAttachmentsOfClass/")
    public Call<ClassSubjectResponse> getAttachmentsOfClass(
            @Query("client_id") String clientId,
            @Query("client_user_id") String clientUserId,
            @Query("is_admin") String isAdmin,
            @Query("class_id") String classId);

    @GET("getAttachmentsOfBatch/")
    public Call<ClassSubjectResponse> getAttachmentsOfBatch(
            @Query("client_id") String clientId,
            @Query("client_user_id") String clientUserId,
            @Query("is_admin") String isAdmin,
            @Query("client_batch_id") String clientBatchId);

    /**
     * The parameter order here is client_user_id, client_id, is_admin, unlike getAttachments,
     * which starts with client_id. Because every argument is a String, swapped arguments still
     * compile and send the wrong values.
     */
    @GET("getOfflineTests/")
    public Call<ClassSubjectResponse> getOfflineTests(
            @Query("client_user_id") String clientUserId,
            @Query("client_id") String clientId,
            @Query("is_admin") String isAdmin);

    /**
     * Same parameters and order as getOfflineTests, with class_id appended last.
     */
    @GET("getOfflineTestsOfClass/")
    public Call<ClassSubjectResponse> getOfflineTestsOfClass(
            @Query("client_user_id") String clientUserId,
            @Query("client_id") String clientId,
            @Query("is_admin") String isAdmin,
            @Query("class_id") String classId);

    /**
     * Same parameters and order as getOfflineTests, with client_batch_id appended last.
     */
    @GET("getOfflineTestsOfBatch/")
    public Call<ClassSubjectResponse> getOfflineTestsOfBatch(
            @Query("client_user_id") String clientUserId,
            @Query("client_id") String clientId,
            @Query("is_admin") String isAdmin,
            @Query("client_batch_id") String clientBatchId);

    /**
     * Yet another order: client_id, is_admin, client_user_id. Check the positions against this
     * signature before passing arguments.
     */
    @GET("getAllBatchesOfTeacherAdmin/")
    public Call<ClassSubjectResponse> getAllBatchesOfTeacherAdmin(
            @Query("client_id") String clientId,
            @Query("is_admin") String isAdmin,
            @Query("client_user_id") String clientUserId);

    @GET("getAllBatchesOfCoaching/")
    public Call<ClassSubjectResponse> getAllBatchesOfCoaching(
            @Query("client_id") String clientId);

    /**
     * batch_array travels in the query string here, so a long serialized list makes the URL long
     * too; the POST methods send their arrays in the body instead.
     */
    @GET("getStudentsOfBatchArray/")
    public Call<ClassSubjectResponse> getStudentsOfBatchArray(
            @Query("batch_array") String batchArray);

    /**
     * Returns BatchList rather than ClassSubjectResponse, the same model as getBatchesOfTeacher
     * and getBatchesOfStudent.
     */
    @GET("getStudentsOfBatch/")
    public Call<BatchList> getStudentsOfBatch(
            @Query("client_batch_id") String clientBatchId);

    /**
     * Takes the same client_batch_id as getStudentsOfBatch but returns ClassSubjectResponse and
     * sends an Authorization header.
     */
    @GET("getAllUsersOfBatch/")
    public Call<ClassSubjectResponse> getAllUsersOfBatch(
            @Query("client_batch_id") String clientBatchId,
            @Header("Authorization") String authorization);

    /**
     * subject_array is one serialized String, and offline_test_id is the same key that
     * addOfflineTestMarks posts.
     */
    @GET("getStudentsOfOfflineTest/")
    public Call<ClassSubjectResponse> getStudentsOfOfflineTest(
            @Query("offline_test_id") String offlineTestId,
            @Query("subject_array") String subjectArray);

    /**
     * All seven values go as form fields. batch_array and subject_array must be serialized by the
     * caller, and total_marks is sent as text.
     */
    @FormUrlEncoded
    @POST("addOfflineTest/")
    public Call<SignUpAfterOtpResponse> addOfflineTest(
            @Field("test_details") String details,
            @Field("test_date") String testDate,
            @Field("test_name") String testName,
            @Field("total_marks") String totalMarks,
            @Field("batch_array") String batchArray,
            @Field("teacher_id") String teacherId,
            @Field("subject_array") String subjectArray);

    /**
     * marks_array carries every mark in one String field, so the caller encodes the whole list
     * before the call.
     */
    @FormUrlEncoded
    @POST("addOfflineTestMarks/")
    public Call<ClassSubjectResponse> addOfflineTestMarks(
            @Field("offline_test_id") String offlineTestId,
            @Field("marks_array") String marksArray);

    /**
     * submitAttendance and updateAttendance post exactly the same two fields to their own paths,
     * so the chosen method alone decides which server action runs.
     */
    @FormUrlEncoded
    @POST("submitOrUpdateAttendance/")
    public Call<SignUpAfterOtpResponse> submitOrUpdateAttendance(
            @Field("attendance_array") String attendanceArray,
            @Field("client_batch_id") String clientBatchId);

    /**
     * The three "AllSubmitted" analysis calls that follow share this client_user_id key; the Batch
     * variants add client_batch_id.
     */
    @GET("getAllSubmittedHomeworkAnalysisOfStudent/")
    public Call<ClassSubjectResponse> getAllSubmittedHomeworkAnalysisOfStudent(
            @Query("client_user_id") String userId);


    @GET("getAllSubmittedBatchTestAnalysisOfStudent/")
    public Call<ClassSubjectResponse> getAllSubmittedBatchTestAnalysisOfStudent(
            @Query("client_user_id") String userId,
            @Query("client_batch_id") String batchId);

    @GET("getAllSubmittedBatchHomeworkAnalysisOfStudent/")
    public Call<ClassSubjectResponse> getAllSubmittedBatchHomeworkAnalysisOfStudent(
            @Query("client_user_id") String userId,
            @Query("client_batch_id") String batchId);

    /**
     * Sends the token in the Authorization header alongside the student ID.
     */
    @GET("getHomeworkOfStudent/")
    public Call<ClassSubjectResponse> getHomeworkOfStudent(
            @Query("client_user_id") String userId,
            @Header("Authorization") String token);

    @GET("getAllSubmittedTestAnalysisOfStudent/")
    public Call<ClassSubjectResponse> getAllSubmittedTestAnalysisOfStudent(
            @Query("client_user_id") String userId);

    /**
     * The result is parsed into ResponseStudentsCorner, a model no other method here uses.
     */
    @GET("getPaperCategory/")
    public Call<ResponseStudentsCorner> getPaperCategory(
            @Query("client_user_id") String userId);

    @GET("getCountForTeacherProfile/")
    public Call<ClassSubjectResponse> getCountForTeacherProfile(
            @Query("client_user_id") String userId);

    /**
     * Scopes by client_id and carries the Authorization header; getClassSubjectOfTeacher below
     * scopes by client_user_id instead.
     */
    @GET("getClassSubjectOfCoaching/")
    public Call<ClassSubjectResponse> getClassSubjectOfCoaching(
            @Query("client_id") String clientId, @Header("Authorization") String token);

    /**
     * Unlike getClassSubjectOfTeacher, this call sends no token and adds client_id and is_admin.
     */
    @GET("getClassesOfTeacher/")
    public Call<ClassSubjectResponse> getClassesOfTeacher(
            @Query("client_user_id") String userId,
            @Query("client_id") String clientId,
            @Query("is_admin") String isAdmin);

    @GET("getClassSubjectOfTeacher/")
    public Call<ClassSubjectResponse> getClassSubjectOfTeacher(
            @Query("client_user_id") String userId, @Header("Authorization") String token);

    /**
     * is_class is a String flag sent with class_id, and the reply is read into
     * SamplePaperResponse, which only this method uses.
     */
    @GET("getPapers/")
    public Call<SamplePaperResponse> getPapers(
            @Query("paper_type_id") String paperTypeId,
            @Query("class_id") String classId,
            @Query("client_user_id") String clientUserId,
            @Query("is_class") String isClass);

    @GET("getAllUsersOfCoaching/")
    public Call<ClassSubjectResponse> getAllUsersOfCoaching(
            @Query("client_id") String clientId);

    /**
     * Scopes users by class_id within client_id and sends the Authorization header.
     */
    @GET("getAllUsersOfClass/")
    public Call<ClassSubjectResponse> getAllUsersOfClass(
            @Query("class_id") String classId,
            @Query("client_id") String clientId,
            @Header("Authorization") String token);

    /**
     * Student-scoped attachments need only the user ID and token, with no is_admin flag like the
     * other attachment calls.
     */
    @GET("getAttachmentsOfStudent/")
    public Call<ClassSubjectResponse> getAttachmentsOfStudent(
            @Query("client_user_id") String clientUserId,
            @Header("Authorization") String token);

    /**
     * The Java parameter typeId is sent as batch_array, so whatever the caller passes there is
     * read by the server as the batch list.
     */
    @FormUrlEncoded
    @POST("addAttachment/")
    public Call<ClassSubjectResponse> addAttachments(
            @Field("attachment_name") String name,
            @Field("attachment_url") String url,
            @Field("batch_array") String typeId,
            @Field("teacher_id") String teacherId,
            @Field("attachment_date") String date,
            @Field("type") String type);


    /**
     * addStudent, addTeacher and addAdmin all post to addUserInWhitelist/. This one sends the most
     * fields, including the two parent fields; any value passed as null is left out of the form
     * body by Retrofit.
     */
    @FormUrlEncoded
    @POST("addUserInWhitelist/")
    public Call<SignUpAfterOtpResponse> addStudent(
            @Field("client_id") String clientId,
            @Field("name") String name,
            @Field("contact") String contact,
            @Field("role_id") String roleId,
            @Field("batch_id") String batchId,
            @Field("parent_contact") String parentContact,
            @Field("parent_name") String parentName);

    /**
     * Same path as addStudent without the parent fields; role_id is still passed by the caller
     * rather than fixed here.
     */
    @FormUrlEncoded
    @POST("addUserInWhitelist/")
    public Call<SignUpAfterOtpResponse> addTeacher(
            @Field("client_id") String clientId,
            @Field("name") String name,
            @Field("contact") String contact,
            @Field("role_id") String roleId,
            @Field("batch_id") String batchId);

    /**
     * The smallest whitelist variant, with no batch or parent fields, so the server sees only
     * client, name, contact and role.
     */
    @FormUrlEncoded
    @POST("addUserInWhitelist/")
    public Call<SignUpAfterOtpResponse> addAdmin(
            @Field("client_id") String clientId,
            @Field("name") String name,
            @Field("contact") String contact,
            @Field("role_id") String roleId);

    /**
     * Posts a full test definition to addTest/. is_draft and test_id are plain String fields, so
     * the caller's values decide whether the server treats this as a draft and which test it
     * refers to. student_array, batch_array and questions_array must each be serialized into a
     * single string.
     */
    @FormUrlEncoded
    @POST("addTest/")
    public Call<SignUpAfterOtpResponse> addTest(
            @Field("test_duration") String testDuration,
            @Field("test_date") String testDate,
            @Field("test_name") String testName,
            @Field("test_description") String testDescription,
            @Field("start_time") String startTime,
            @Field("student_array") String students,
            @Field("test_type") String testType,
            @Field("teacher_id") String teacherId,
            @Field("client_id") String clientId,
            @Field("is_draft") String isDraft,
            @Field("test_id") String test_id,
            @Field("batch_array") String batchIds,
            @Field("questions_array") String questionsArray,
            @Field("class_subject") String classSubject,
            @Field("name") String name);

    /**
     * The Java parameter teacherId is sent as client_id; the whitelist entry is picked out by
     * white_list_id.
     */
    @FormUrlEncoded
    @POST("editUserWhitelistData/")
    public Call<SignUpAfterOtpResponse> editUserWhitelistData(
            @Field("white_list_id") String whiteListId,
            @Field("client_id") String teacherId,
            @Field("name") String name,
            @Field("contact") String contact,
            @Field("parent_contact") String parentContact);

    /**
     * Deletion is a form POST with a single user_id field, not an HTTP DELETE.
     */
    @FormUrlEncoded
    @POST("deleteUser/")
    public Call<ClassSubjectResponse> deleteUser(
            @Field("user_id") String userId);

    /**
     * user_array is one serialized String; coaching_name is sent as given.
     */
    @FormUrlEncoded
    @POST("sendMessageToParent/")
    public Call<ClassSubjectResponse> sendMessageToParent(
            @Field("message") String message,
            @Field("user_array") String users,
            @Field("coaching_name") String coachingName);

    @FormUrlEncoded
    @POST("sendMessage/")
    public Call<ClassSubjectResponse> sendMessage(
            @Field("message") String message,
            @Field("contact") String contact);

    /**
     * Uses the key coaching_name, while sendNoticeMessageToParent and sendNoticeMessageToEveryone
     * send the institute name as client_name.
     */
    @FormUrlEncoded
    @POST("sendNoticeMessageToStudents/")
    public Call<ClassSubjectResponse> sendNoticeMessageToStudents(
            @Field("message") String message,
            @Field("batch_array") String batchArray,
            @Field("client_id") String clientId,
            @Field("coaching_name") String coachingName);

    @FormUrlEncoded
    @POST("sendNoticeMessageToEveryone/")
    public Call<ClassSubjectResponse> sendNoticeMessageToEveryone(
            @Field("message") String message,
            @Field("client_id") String clientId,
            @Field("client_name") String clientName);

    /**
     * Same fields as submitOrUpdateAttendance and updateAttendance; only the path differs.
     */
    @FormUrlEncoded
    @POST("submitAttendance/")
    public Call<SignUpAfterOtpResponse> submitAttendance(
            @Field("attendance_array") String attendanceArray,
            @Field("client_batch_id") String clientBatchId);

    /**
     * All four sendNotification methods post to sendNotification/. This one names its topic field
     * topic, while the other three send topic_array, so the server receives different keys
     * depending on which method is used.
     */
    @FormUrlEncoded
    @POST("sendNotification/")
    public Call<SignUpAfterOtpResponse> sendNotification(
            @Field("message") String message,
            @Field("title") String title,
            @Field("topic") String topicArray,
            @Field("client_user_id") String clientUserId);

    /**
     * Targets users through user_array and tags the request with a type field. The closing
     * parenthesis on its own line does not change the signature.
     */
    @FormUrlEncoded
    @POST("sendNotification/")
    public Call<ClassSubjectResponse> sendNotificationForUser(
            @Field("message") String message,
            @Field("title") String title,
            @Field("type") String type,
            @Field("user_array") String users,
            @Field("topic_array") String topicArray,
            @Field("client_id") String clientId,
            @Field("client_user_id") String clientUserId
    );

    /**
     * The institute-wide variant sends no user or batch array, only topic_array plus client and
     * sender IDs.
     */
    @FormUrlEncoded
    @POST("sendNotification/")
    public Call<ClassSubjectResponse> sendNotificationForInstitute(
            @Field("message") String message,
            @Field("title") String title,
            @Field("type") String type,
            @Field("topic_array") String topicArray,
            @Field("client_id") String clientId,
            @Field("client_user_id") String clientUserId
    );

    /**
     * The batch variant of sendNotification adds batch_array to the institute-wide field set.
     */
    @FormUrlEncoded
    @POST("sendNotification/")
    public Call<ClassSubjectResponse> sendNotificationForBatch(
            @Field("message") String message,
            @Field("title") String title,
            @Field("type") String type,
            @Field("batch_array") String batchArray,
            @Field("topic_array") String topicArray,
            @Field("client_id") String clientId,
            @Field("client_user_id") String clientUserId
    );

    /**
     * attendance_value and is_updated are String fields; the caller supplies their text, and
     * user_array lists the recipients.
     */
    @FormUrlEncoded
    @POST("sendAttendanceMessageToParent/")
    public Call<ClassSubjectResponse> sendAttendanceMessageToParent(
            @Field("attendance_value") String attendanceValue,
            @Field("user_array") String userArray,
            @Field("coaching_name") String coachingName,
            @Field("client_id") String clientId,
            @Field("is_updated") String isUpdated);

    /**
     * Sends the new password as a form field keyed by user_id, with no Authorization header.
     */
    @FormUrlEncoded
    @POST("changePassword/")
    public Call<SignUpAfterOtpResponse> changePassword(
            @Field("user_id") String userId,
            @Field("password") String password);

    @FormUrlEncoded
    @POST("forgotPassword/")
    public Call<SignUpAfterOtpResponse> forgotPassword(
            @Field("user_name") String userName);

    /**
     * Sends ten profile fields in one form. Parameter order differs from editProfile below (gender
     * and birthday swap places with email and address), so positional arguments must follow each
     * signature separately.
     */
    @FormUrlEncoded
    @POST("editProfileByAdmin/")
    public Call<SignUpAfterOtpResponse> editProfileByAdmin(
            @Field("first_name") String firstName,
            @Field("last_name") String lastName,
            @Field("contact") String contact,
            @Field("email") String email,
            @Field("address") String address,
            @Field("birthday") String birthday,
            @Field("gender") String gender,
            @Field("user_id") String userId,
            @Field("parent_contact") String parentContact,
            @Field("parent_id") String parentId);

    /**
     * Returns ClassSubjectResponse, while editProfileByAdmin returns SignUpAfterOtpResponse, so
     * the two results are handled differently.
     */
    @FormUrlEncoded
    @POST("editProfile/")
    public Call<ClassSubjectResponse> editProfile(
            @Field("first_name") String firstName,
            @Field("last_name") String lastName,
            @Field("gender") String gender,
            @Field("birthday") String birthday,
            @Field("email") String email,
            @Field("address") String address,
            @Field("user_id") String userId);

    /**
     * profile_image is a String field, so the caller must already have turned the image into text,
     * for example a URL returned by an upload.
     */
    @FormUrlEncoded
    @POST("editProfilePicture/")
    public Call<ClassSubjectResponse> editProfilePicture(
            @Field("user_id") String userId,
            @Field("profile_image") String image);

    /**
     * getTestAvailability, getTestQuestions and getTestPopups all take only test_id. Only
     * getTestQuestions parses into TestQuestionResponse; the other two use SignUpAfterOtpResponse.
     */
    @GET("getTestAvailability/")
    public Call<SignUpAfterOtpResponse> getTestAvailability(
            @Query("test_id") String testId);

    @GET("getTestQuestions/")
    public Call<TestQuestionResponse> getTestQuestions(
            @Query("test_id") String testId);

    @GET("getTestPopups/")
    public Call<SignUpAfterOtpResponse> getTestPopups(
            @Query("test_id") String testId);

    /**
     * questions_array carries the student's per-question activity as one serialized string.
     */
    @FormUrlEncoded
    @POST("studentTestActivity/")
    public Call<SignUpAfterOtpResponse> studentTestActivity(
            @Field("client_user_id") String clientUserId,
            @Field("test_id") String testId,
            @Field("questions_array") String questionsArray);

    /**
     * The Java parameter answer is sent as option_order for the popup identified by
     * test_has_popup_id.
     */
    @FormUrlEncoded
    @POST("studentPopupActivity/")
    public Call<SignUpAfterOtpResponse> studentPopupActivity(
            @Field("client_user_id") String clientUserId,
            @Field("test_has_popup_id") String testHasPopupId,
            @Field("option_order") String answer);

    /**
     * Records activity against a paper type rather than a test ID.
     */
    @FormUrlEncoded
    @POST("submitPaperActivity/")
    public Call<ClassSubjectResponse> submitPaperActivity(
            @Field("client_user_id") String clientUserId,
            @Field("paper_type_id") String paperTypeId);

    /**
     * Unlike getTestQuestions, this call also sends client_user_id, so the server can tailor the
     * reply to one student.
     */
    @GET("getTestQuestionsForStudent/")
    public Call<SignUpAfterOtpResponse> getTestQuestionsForStudent(
            @Query("test_id") String testId,
            @Query("client_user_id") String clientUserId);

    @GET("getDemoTestEndTime/")
    public Call<SignUpAfterOtpResponse> getDemoTestEndTime(
            @Query("test_id") String testId,
            @Query("client_user_id") String clientUserId);

    /**
     * updateTestStatus and submitTest send the same three fields. Only the path distinguishes a
     * status update from a submission, so choosing the method is what matters.
     */
    @FormUrlEncoded
    @POST("updateTestStatus/")
    public Call<SignUpAfterOtpResponse> updateTestStatus(
            @Field("client_user_id") String clientUserId,
            @Field("test_id") String testId,
            @Field("test_status") String testStatus);

    @FormUrlEncoded
    @POST("submitTest/")
    public Call<SignUpAfterOtpResponse> submitTest(
            @Field("client_user_id") String clientUserId,
            @Field("test_id") String testId,
            @Field("test_status") String testStatus);

    /**
     * Lists a student's tests and sends the token in the Authorization header.
     */
    @GET("getAllTestOfStudent/")
    public Call<ClassSubjectResponse> getAllTestOfStudent(
            @Query("client_user_id") String clientUserId,
            @Header("Authorization") String token);

    /**
     * The reply is parsed into ResponsePreviousAttendance. The date-specific call below uses
     * ResponseDateAttendance instead.
     */
    @GET("getAttendanceOfBatch/")
    public Call<ResponsePreviousAttendance> getAttendanceOfBatch(
            @Query("client_batch_id") String clientBatchId);

    /**
     * date is sent as text in the query string, so its format must match what the server parses.
     */
    @GET("getAttendanceOfBatchOfDate/")
    public Call<ResponseDateAttendance> getAttendanceOfBatchOfDate(
            @Query("client_batch_id") String clientBatchId,
            @Query("date") String date);

    /**
     * Same two fields as submitAttendance and submitOrUpdateAttendance, posted to
     * updateAttendance/.
     */
    @FormUrlEncoded
    @POST("updateAttendance/")
    public Call<SignUpAfterOtpResponse> updateAttendance(
            @Field("attendance_array") String attendanceArray,
            @Field("client_batch_id") String clientBatchId);

    /**
     * subject_array is serialized into one query value together with the single class_id.
     */
    @GET("getChaptersOfClassSubject/")
    public Call<ClassSubjectResponse> getChaptersOfClassSubject(
            @Query("class_id") String classId,
            @Query("subject_array") String subjectArray);

    /**
     * Takes chapter_array, the same key that getQuestionsForChapters and getQuestionsOfChapters
     * send.
     */
    @GET("getMacroskillOfChapter/")
    public Call<ClassSubjectResponse> getMacroskillOfChapter(
            @Query("chapter_array") String chapterArray);


    /**
     * number_of_questions is passed as a String, so the caller converts the count to text; a null
     * count drops the parameter.
     */
    @GET("getQuestionsForMacroskill/")
    public Call<ClassSubjectResponse> getQuestionsForMacroskill(
            @Query("macroskill_array") String macroskillArray,
            @Query("number_of_questions") String numberOfQuestion);

    @GET("getQuestionsForChapters/")
    public Call<ClassSubjectResponse> getQuestionsForChapters(
            @Query("chapter_array") String chapterArray,
            @Query("number_of_questions") String numberOfQuestion);

    /**
     * Like getQuestionsForChapters, but without number_of_questions, so no count is sent to the
     * server.
     */
    @GET("getQuestionsOfChapters/")
    public Call<ClassSubjectResponse> getQuestionsOfChapters(
            @Query("chapter_array") String chapterArray);


    /**
     * Parsed into BatchList and sent with the Authorization header; getBatchesOfStudent below
     * sends no token.
     */
    @GET("getBatchesOfTeacher/")
    public Call<BatchList> getBatchesOfTeacher(
            @Query("client_user_id") String clientUserId,
            @Header("Authorization") String token);

    @GET("getBatchesOfStudent/")
    public Call<BatchList> getBatchesOfStudent(
            @Query("client_user_id") String clientUserId);

    /**
     * Sends both client_id and client_user_id and reads the reply into SignUpAfterOtpResponse
     * rather than a batch model.
     */
    @GET("getBatchInformationOfUser/")
    public Call<SignUpAfterOtpResponse> getBatchInformationOfUser(
            @Query("client_id") String clientId,
            @Query("client_user_id") String clientUserId);

    @GET("getClassWithBatchesOfTeacher/")
    public Call<ClassSubjectResponse> getClassWithBatchesOfTeacher(
            @Query("client_user_id") String clientUserId);


    /**
     * Four query keys scope the batch/student list; the Coaching variant below drops
     * client_user_id.
     */
    @GET("getBatchWithStudentsOfTeacher/")
    public Call<ClassSubjectResponse> getBatchWithStudentsOfTeacher(
            @Query("client_user_id") String clientUserId,
            @Query("subject_array") String subjectArray,
            @Query("class_id") String classId,
            @Query("client_id") String clientId);

    @GET("getBatchWithStudentsOfCoaching/")
    public Call<ClassSubjectResponse> getBatchWithStudentsOfCoaching(
            @Query("subject_array") String subjectArray,
            @Query("class_id") String classId,
            @Query("client_id") String clientId);

    /**
     * Shares the upload/ path with postImage but sends file metadata as form fields instead of a
     * multipart file.
     */
    @FormUrlEncoded
    @POST("upload/")
    Call<SaveDraftResponse> upload(
            @Field("fieldname") String fieldname,
            @Field("originalname") String originalname,
            @Field("encoding") String encoding,
            @Field("mimetype") String mimetype);

    @Multipart
    @POST("upload/")
    Call<ResponseBody> postImage(
            @Part MultipartBody.Part file,
            @Part("upl") RequestBody body);

    // All assignment, test, homework and draft variants post to the same addTest/ endpoint.
    @FormUrlEncoded
    @POST("addTest/")
    Call<SignUpAfterOtpResponse> addHomeworkAssignment(
            @Field("test_id") String test_id,
            @Field("test_name") String name,
            @Field("test_date") String date,
            @Field("test_type") String test_type,
            @Field("language_type") String languageType,
            @Field("is_draft") String isDraft,
            @Field("teacher_id") String teacher_id,
            @Field("client_id") String client_id,
            @Field("name") String homeworkName,
            @Field("batch_array") String batchArray,
            @Field("questions_array") String questionsArray,
            @Field("class_subject") String classSubject,
            @Field("chapter_array") String chapterArray);


    /**
     * Same fields as addHomeworkAssignment with test_duration added.
     */
    @FormUrlEncoded
    @POST("addTest/")
    Call<SignUpAfterOtpResponse> addDemoAssignment(
            @Field("test_id") String test_id,
            @Field("test_name") String name,
            @Field("test_date") String date,
            @Field("test_type") String test_type,
            @Field("language_type") String languageType,
            @Field("test_duration") String testDuration,
            @Field("is_draft") String isDraft,
            @Field("teacher_id") String teacher_id,
            @Field("client_id") String client_id,
            @Field("name") String homeworkName,
            @Field("batch_array") String batchArray,
            @Field("questions_array") String questionsArray,
            @Field("class_subject") String classSubject,
            @Field("chapter_array") String chapterArray);


    /**
     * Extends the demo variant with start_time, so a scheduled start reaches the server.
     */
    @FormUrlEncoded
    @POST("addTest/")
    Call<SignUpAfterOtpResponse> addLiveAssignment(
            @Field("test_id") String test_id,
            @Field("test_name") String name,
            @Field("test_date") String date,
            @Field("test_type") String test_type,
            @Field("language_type") String languageType,
            @Field("test_duration") String testDuration,
            @Field("start_time") String startTime,
            @Field("is_draft") String isDraft,
            @Field("teacher_id") String teacher_id,
            @Field("client_id") String client_id,
            @Field("name") String homeworkName,
            @Field("batch_array") String batchArray,
            @Field("questions_array") String questionsArray,
            @Field("class_subject") String classSubject,
            @Field("chapter_array") String chapterArray);


    /**
     * Identical to addLiveAssignment except for the extra answer_key field, which is the only
     * extra value this variant sends.
     */
    @FormUrlEncoded
    @POST("addTest/")
    Call<SignUpAfterOtpResponse> addLiveAssignmentWithAnalysisDate(
            @Field("test_id") String test_id,
            @Field("test_name") String name,
            @Field("test_date") String date,
            @Field("test_type") String test_type,
            @Field("language_type") String languageType,
            @Field("test_duration") String testDuration,
            @Field("start_time") String startTime,
            @Field("is_draft") String isDraft,
            @Field("teacher_id") String teacher_id,
            @Field("client_id") String client_id,
            @Field("name") String homeworkName,
            @Field("batch_array") String batchArray,
            @Field("questions_array") String questionsArray,
            @Field("class_subject") String classSubject,
            @Field("chapter_array") String chapterArray,
            @Field("answer_key") String answerKey);


    /**
     * Creates a batch from a name, client_id and class_subject_id; the result is parsed into
     * ClassSubjectResponse.
     */
    @FormUrlEncoded
    @POST("addBatch/")
    Call<ClassSubjectResponse> addBatch(
            @Field("batch_name") String batchName,
            @Field("client_id") String client_id,
            @Field("class_subject_id") String classSubjectId);

    /**
     * Sends no test_id field, unlike addHomeworkDraft, and its result is read into
     * SaveDraftResponse.
     */
    @FormUrlEncoded
    @POST("addTest/")
    Call<SaveDraftResponse> addHomework(
            @Field("test_date") String test_date,
            @Field("test_type") String test_type,
            @Field("teacher_id") String teacher_id,
            @Field("client_id") String client_id,
            @Field("is_draft") String isDraft,
            @Field("batch_array") String batchArray,
            @Field("questions_array") String questionsArray,
            @Field("class_subject") String classSubject,
            @Field("name") String homeworkName,
            @Field("language_type") String languageType
    );

    /**
     * start_time and test_duration are both sent; test_name is not among these fields.
     */
    @FormUrlEncoded
    @POST("addTest/")
    Call<SignUpAfterOtpResponse> addLiveTest(
            @Field("test_duration") String testDuration,
            @Field("test_date") String test_date,
            @Field("start_time") String startTime,
            @Field("test_type") String test_type,
            @Field("teacher_id") String teacher_id,
            @Field("client_id") String client_id,
            @Field("is_draft") String isDraft,
            @Field("batch_array") String batchArray,
            @Field("questions_array") String questionsArray,
            @Field("class_subject") String classSubject,
            @Field("name") String homeworkName);


    /**
     * Same as addLiveTest without start_time.
     */
    @FormUrlEncoded
    @POST("addTest/")
    Call<SignUpAfterOtpResponse> addDemoTest(
            @Field("test_duration") String testDuration,
            @Field("test_date") String test_date,
            @Field("test_type") String test_type,
            @Field("teacher_id") String teacher_id,
            @Field("client_id") String client_id,
            @Field("is_draft") String isDraft,
            @Field("batch_array") String batchArray,
            @Field("questions_array") String questionsArray,
            @Field("class_subject") String classSubject,
            @Field("name") String homeworkName);


    /**
     * Sends test_id and both test_name and name but no questions_array or client_id. Only the
     * batch and naming fields reach the server in this request.
     */
    @FormUrlEncoded
    @POST("addTest/")
    Call<SaveDraftResponse> addHomeworkDraft(
            @Field("test_id") String test_id,
            @Field("test_date") String test_date,
            @Field("test_type") String test_type,
            @Field("is_draft") String isDraft,
            @Field("batch_array") String batchArray,
            @Field("name") String homeworkName,
            @Field("test_name") String test_name,
            @Field("teacher_id") String teacher_id
    );

    /**
     * Sends questions and class_subject but no batch_array, test_id or test_date.
     */
    @FormUrlEncoded
    @POST("addTest/")
    Call<SaveDraftResponse> saveDraft(
            @Field("test_type") String test_type,
            @Field("teacher_id") String teacher_id,
            @Field("client_id") String client_id,
            @Field("is_draft") String isDraft,
            @Field("questions_array") String questionsArray,
            @Field("class_subject") String classSubject,
            @Field("name") String homeworkName
    );


    /**
     * The OfClass variant below adds class_id to these same three keys in the same order.
     */
    @GET("getSavedHomeworks/")
    Call<ClassSubjectResponse> getSavedHomeworks(
            @Query("client_user_id") String clientUserId,
            @Query("is_admin") String isAdmin,
            @Query("client_id") String clientId
    );


    @GET("getSavedHomeworksOfClass/")
    Call<ClassSubjectResponse> getSavedHomeworksOfClass(
            @Query("client_user_id") String clientUserId,
            @Query("is_admin") String isAdmin,
            @Query("client_id") String clientId,
            @Query("class_id") String classId
    );

    /**
     * Scoped by one batch and sent with the Authorization header.
     */
    @GET("getSentBatchHomeworksOfTeacher/")
    Call<ClassSubjectResponse> getSentBatchHomeworksOfTeacher(
            @Query("client_user_id") String clientUserId,
            @Query("client_batch_id") String clientBatchId,
            @Query("client_id") String clientId,
            @Header("Authorization") String token
    );

    @GET("getSentHomeworksOfClassOfTeacher/")
    Call<ClassSubjectResponse> getSentHomeworksOfClassOfTeacher(
            @Query("client_user_id") String clientUserId,
            @Query("class_id") String classId,
            @Query("client_id") String clientId,
            @Header("Authorization") String token
    );

    /**
     * Sends only client_user_id, with no client_id or token, unlike the other sent-homework
     * queries.
     */
    @GET("getSentHomeworksOfTeacher/")
    Call<ClassSubjectResponse> getSentHomeworksOfTeacher(
            @Query("client_user_id") String clientUserId
    );

    /**
     * The batch analysis calls here carry the token header; the coaching-wide ones below send only
     * client_id.
     */
    @GET("getOverallAnalysisOfBatch/")
    Call<ClassSubjectResponse> getOverallAnalysisOfBatch(
            @Query("client_batch_id") String clientBatchId,
            @Header("Authorization") String token
    );

    @GET("getOverallAnalysisOfAllTeachersOfCoaching/")
    Call<ClassSubjectResponse> getOverallAnalysisOfAllTeachersOfCoaching(
            @Query("client_id") String clientId
    );

    /**
     * Narrows the all-teachers analysis to one class and adds the Authorization header.
     */
    @GET("getOverallAnalysisOfAllTeachersOfCoachingOfClass/")
    Call<ClassSubjectResponse> getOverallAnalysisOfAllTeachersOfCoachingOfClass(
            @Query("client_id") String clientId,
            @Query("class_id") String classId,
            @Header("Authorization") String token
    );

    @GET("getOverallAnalysisOfAllTeachersOfBatch/")
    Call<ClassSubjectResponse> getOverallAnalysisOfAllTeachersOfBatch(
            @Query("client_batch_id") String clientBatchId,
            @Header("Authorization") String token
    );

    /**
     * Coaching-wide student analysis sends only client_id and no header.
     */
    @GET("getOverallAnalysisOfAllStudentsOfCoaching/")
    Call<ClassSubjectResponse> getOverallAnalysisOfAllStudentsOfCoaching(
            @Query("client_id") String clientId
    );

    @GET("getOverallAnalysisOfAllStudentsOfCoachingOfClass/")
    Call<ClassSubjectResponse> getOverallAnalysisOfAllStudentsOfCoachingOfClass(
            @Query("client_id") String clientId,
            @Query("class_id") String classId,
            @Header("Authorization") String token
    );

    /**
     * This path and the two below have no trailing slash, unlike most paths in this interface, so
     * the resolved URL has no trailing slash either.
     */
    @GET("getSentHomeworksOfClassSubjectOfTeacher")
    Call<ClassSubjectResponse> getSentHomeworksOfClassSubjectOfTeacher(
            @Query("client_user_id") String clientUserId,
            @Query("class_subject_id") String classSubjectId,
            @Query("is_admin") String isAdmin,
            @Query("client_id") String clientId
    );

    /**
     * assignment_type filters the results and is passed as free text chosen by the caller.
     */
    @GET("getSentHomeworksOfBatchByTeacher")
    Call<ClassSubjectResponse> getSentHomeworksOfBatchByTeacher(
            @Query("client_user_id") String clientUserId,
            @Query("client_batch_id") String clientBatchId,
            @Query("is_admin") String isAdmin,
            @Query("client_id") String clientId,
            @Query("assignment_type") String assignmentType
    );

    @GET("getSentHomeworksOfClassByTeacher")
    Call<ClassSubjectResponse> getSentHomeworksOfClassByTeacher(
            @Query("client_user_id") String clientUserId,
            @Query("class_id") String classId,
            @Query("is_admin") String isAdmin,
            @Query("client_id") String clientId,
            @Query("assignment_type") String assignmentType
    );

    /**
     * batch_add and batch_remove are each one serialized String, so a single request can add and
     * remove batches at the same time.
     */
    @FormUrlEncoded
    @POST("changeBatchOfUser/")
    Call<ClassSubjectResponse> changeBatchOfUser(
            @Field("client_user_id") String clientUserId,
            @Field("batch_add") String batchAdd,
            @Field("batch_remove") String batchRemove
    );

    @GET("getSubjectAnalysisOfTestForStudent/")
    Call<ClassSubjectResponse> getSubjectAnalysisOfTestForStudent(
            @Query("test_id") String testId,
            @Query("client_user_id") String clientUserId);


    /**
     * The reply is parsed into ResponseTestAnalysis; the subject-level call above uses
     * ClassSubjectResponse.
     */
    @GET("getTestAnalysisForStudent/")
    Call<ResponseTestAnalysis> getTestAnalysisForStudent(
            @Query("test_id") String testId,
            @Query("client_user_id") String clientUserId);

    @GET("getProfileOfCoaching/")
    Call<SignUpAfterOtpResponse> getProfileOfCoaching(
            @Query("client_id") String clientId);

    /**
     * The token goes in the Authorization header alongside the three scope keys.
     */
    @GET("getAllNoticesOfUser/")
    Call<ClassSubjectResponse> getAllNoticesOfUser(
            @Query("client_user_id") String clientUserId,
            @Query("client_id") String clientId,
            @Query("is_admin") String isAdmin,
            @Header("Authorization") String token);


    @GET("getAllNotificationsOfUser/")
    Call<ClassSubjectResponse> getAllNotificationsOfUser(
            @Query("client_id") String clientId,
            @Query("client_user_id") String clientUserId);

    /**
     * All three sendNotice methods post to sendNotice/. This one targets batch_array, and the type
     * field goes with every variant.
     */
    @FormUrlEncoded
    @POST("sendNotice/")
    Call<SignUpAfterOtpResponse> sendNoticeToBatch(
            @Field("message") String message,
            @Field("batch_array") String batchArray,
            @Field("client_user_id") String clientUserId,
            @Field("client_id") String client_id,
            @Field("type") String type);

    /**
     * Targets individual users through user_array at the same path as sendNoticeToBatch.
     */
    @FormUrlEncoded
    @POST("sendNotice/")
    Call<SignUpAfterOtpResponse> sendNoticeToUser(
            @Field("message") String message,
            @Field("user_array") String userArray,
            @Field("client_user_id") String clientUserId,
            @Field("client_id") String client_id,
            @Field("type") String type);

    /**
     * Sends neither batch_array nor user_array, so the request carries only message, sender,
     * client and type.
     */
    @FormUrlEncoded
    @POST("sendNotice/")
    Call<SignUpAfterOtpResponse> sendNoticeToEveryone(
            @Field("message") String message,
            @Field("client_user_id") String clientUserId,
            @Field("client_id") String client_id,
            @Field("type") String type);

    /**
     * The phone number and the entered OTP go in the URL query string of a GET, so both appear in
     * the request URL.
     */
    @GET("verifyOTP/")
    Call<VerifyOTPResponse> verifyOTP(
            @Query("phone_number") String phone_number,
            @Query("filled_otp") String filled_otp,
            @Query("user_id") String user_id
    );

    /**
     * total_marks and test_date are text fields, and user_array lists the recipients as one
     * serialized string.
     */
    @FormUrlEncoded
    @POST("sendReportsToParent/")
    Call<ClassSubjectResponse> sendReportsToParent(
            @Field("coaching_name") String coaching_name,
            @Field("test_name") String testName,
            @Field("user_array") String userArray,
            @Field("total_marks") String totalMarks,
            @Field("test_date") String testDate
    );

    /**
     * Takes only test_id and returns ClassSubjectResponse, so the score list comes through the
     * shared model.
     */
    @GET("getScoresOfTest/")
    Call<ClassSubjectResponse> getScoresOfTest(
            @Query("test_id") String testId);


}
