/*
 * Declares, as a Retrofit service interface, the HTTP calls the app makes to its backend. The
 * reads cover classes, batches, users, tests, homework, attachments, attendance and analyses. The
 * writes create tests and drafts, send notices, messages and notifications, manage whitelisted
 * users and record student activity. Retrofit turns each abstract method into a Call: the path is
 * resolved against the base URL of the Retrofit instance that creates the interface, and query,
 * header and form values are filled from the arguments. All arguments except the two upload parts
 * are Strings, so list-like values must be serialized by the caller. Nothing is sent until the
 * returned Call is executed or enqueued, and the interface holds no state between calls.
 */
package com.gardanex.ingenium.rankers.Activity.Backend;

import com.gardanex.ingenium.rankers.Activity.Model.BatchList;
import com.gardanex.ingenium.rankers.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.rankers.Activity.Model.ResponseDateAttendance;
import com.gardanex.ingenium.rankers.Activity.Model.ResponsePreviousAttendance;
import com.gardanex.ingenium.rankers.Activity.Model.ResponseResultArrayListDouble;
import com.gardanex.ingenium.rankers.Activity.Model.ResponseStudentsCorner;
import com.gardanex.ingenium.rankers.Activity.Model.ResponseTestAnalysis;
import com.gardanex.ingenium.rankers.Activity.Model.SamplePaperResponse;
import com.gardanex.ingenium.rankers.Activity.Model.SaveDraftResponse;
import com.gardanex.ingenium.rankers.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.rankers.Activity.Model.SignUpResponse;
import com.gardanex.ingenium.rankers.Activity.Model.TestQuestionResponse;
import com.gardanex.ingenium.rankers.Activity.Model.VerifyOTPResponse;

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
 * Instances come from Retrofit.create. Each invocation returns a fresh Call that can be executed
 * only once, so a retry needs Call.clone or a new invocation. The wire keys come from the
 * annotations, not from the Java parameter names, so callers must match arguments by position.
 */
public interface ApiService {

    /**
     * The three values go into the URL query string. Retrofit drops a query parameter whose
     * argument is null, so passing null removes the key rather than sending an empty value.
     */
    @GET("getClassesOfTeacher/")
    Call<ClassSubjectResponse> getClassesOfTeacher(@Query("client_user_id") String userId, @Query("client_id") String client_id, @Query("is_admin") String is_admin);

    /**
     * The Authorization header carries the token string exactly as given, so any scheme prefix
     * must already be part of it. A null token leaves the header out entirely. The reply is
     * converted into BatchList rather than the ClassSubjectResponse used by most calls here.
     */
    @GET("getBatchesOfTeacher/")
    Call<BatchList> getBatchesOfTeacher(@Query("client_user_id") String userId, @Header("Authorization") String token);

    /**
     * Sends only the batch id, with no Authorization header, and parses the reply as
     * ResponsePreviousAttendance. The date-specific variant further down adds a date key.
     */
    @GET("getAttendanceOfBatch/")
    Call<ResponsePreviousAttendance> getAttendanceOfBatch(@Query("client_batch_id")String client_batch_id);

    /**
     * Uses the same client_batch_id key as getAttendanceOfBatch, but adds the header token and
     * parses the reply as ClassSubjectResponse.
     */
    @GET("getAllUsersOfBatch/")
    Call<ClassSubjectResponse> getAllUsersOfBatch(@Query("client_batch_id")String client_batch_id, @Header("Authorization") String token);

    /**
     * The reply is typed as SignUpAfterOtpResponse, while getTestQuestions below uses
     * TestQuestionResponse for the same test_id key. A caller switching between the two must read
     * different model classes.
     */
    @GET("getTestQuestionsForStudent/")
    Call<SignUpAfterOtpResponse> getTestQuestionsForStudent(@Query("test_id")String testID, @Query("client_user_id")String userID);

    @Multipart
    @POST("upload/")
    Call<ResponseBody> postImage(@Part MultipartBody.Part body, @Part("upl") RequestBody name);

    /**
     * Sends the candidate user_name as a query value and parses the reply as SaveDraftResponse.
     */
    @GET("usernameCheck/")
    Call<SaveDraftResponse> usernameCheck(@Query("user_name") String userName);

    /**
     * Takes no arguments, so the request is the bare path with no query string.
     */
    @GET("getClasses/")
    Call<ClassSubjectResponse> getClasses();

    /**
     * Scoped to one teacher by client_user_id. The coaching-wide variant below scopes by client_id
     * instead, and both send the header token.
     */
    @GET("getClassSubjectOfTeacher/")
    Call<ClassSubjectResponse> getClassSubjectOfTeacher(@Query("client_user_id") String userID, @Header("Authorization") String token);

    @GET("getClassSubjectOfCoaching/")
    Call<ClassSubjectResponse> getClassSubjectOfCoaching(@Query("client_id") String clientID, @Header("Authorization") String token);


    /**
     * Returns the subjects of a single class_id. The next call narrows further to chapters.
     */
    @GET("getSubjectsOfClass/")
    Call<ClassSubjectResponse> getSubjectsOfClass(@Query("class_id") String classID);

    /**
     * subject_array is a single query value, so a list of subjects must be joined or serialized
     * into one string before the call. The same holds for every *_array argument in this
     * interface.
     */
    @GET("getChaptersOfClassSubject/")
    Call<ClassSubjectResponse> getChaptersOfClassSubject(@Query("class_id") String classID, @Query("subject_array") String subject_array);

    /**
     * The second argument, named subject_array, is sent as is_admin. The first, named classID, is
     * sent as client_id.
     */
    @GET("getAllBatchesOfTeacherAdmin/")
    Call<ClassSubjectResponse> getAllBatchesOfTeacherAdmin(@Query("client_id") String classID, @Query("is_admin") String subject_array, @Query("client_user_id") String client_user_id);

    /**
     * The argument named subject_array is sent as chapter_array.
     */
    @GET("getQuestionsOfChapters/")
    Call<ClassSubjectResponse> getQuestionsOfChapters(@Query("chapter_array") String subject_array);

    /**
     * Uses the same chapter_array key as getQuestionsOfChapters. number_of_questions travels as
     * text, so the caller converts any count to a String first.
     */
    @GET("getQuestionsForChapters/")
    Call<ClassSubjectResponse> getQuestionsForChapters(@Query("chapter_array") String subject_array, @Query("number_of_questions") String number_of_questions);

    /**
     * The first argument, named subject_array, is sent as client_user_id. The token goes into the
     * Authorization header.
     */
    @GET("getSentBatchHomeworksOfTeacher/")
    Call<ClassSubjectResponse> getSentBatchHomeworksOfTeacher(@Query("client_user_id") String subject_array, @Query("client_batch_id") String client_batch_id, @Query("client_id") String client_id, @Header("Authorization") String token);

    @FormUrlEncoded
    @POST("addAttachment/")
    Call<ClassSubjectResponse> addAttachments(@Field("attachment_name") String name, @Field("attachment_url") String attachment_url,
                                              @Field("batch_array") String batch, @Field("teacher_id") String teacher_id,
                                              @Field("attachment_date") String attachment_date,
                                              @Field("type") String type);

    /**
     * Same three keys as getAttachments, plus client_batch_id to narrow the list to one batch. The
     * argument named teacher_id is sent as client_user_id.
     */
    @GET("getAttachmentsOfBatch/")
    Call<ClassSubjectResponse> getAttachmentsOfBatch(@Query("client_id") String client_id, @Query("client_user_id") String teacher_id, @Query("is_admin") String is_admin, @Query("client_batch_id") String client_batch_id);

    /**
     * Filters saved homework by class_id on top of the user, admin flag and client keys used by
     * getSavedHomeworks.
     */
    @GET("getSavedHomeworksOfClass/")
    Call<ClassSubjectResponse> getSavedHomeworksOfClass(@Query("client_user_id") String client_user_id, @Query("is_admin") String is_admin, @Query("client_id") String client_id, @Query("class_id") String class_id);

    /**
     * Unfiltered attachment list for a user within a client. The batch and class variants add one
     * extra key to these three.
     */
    @GET("getAttachments/")
    Call<ClassSubjectResponse> getAttachments(@Query("client_id") String client_id, @Query("client_user_id") String teacher_id, @Query("is_admin") String is_admin);


    /**
     * Same keys as getAttachments, plus class_id.
     */
    @GET("getAttachmentsOfClass/")
    Call<ClassSubjectResponse> getAttachmentsOfClass(@Query("client_id") String client_id, @Query("client_user_id") String teacher_id, @Query("is_admin") String is_admin, @Query("class_id") String class_id);


    /**
     * The argument named subject_array is sent as chapter_array.
     */
    @GET("getMacroskillOfChapter/")
    Call<ClassSubjectResponse> getMacroskillOfChapter(@Query("chapter_array") String subject_array);


    /**
     * The argument named subject_array is sent as macroskill_array, and number_of_questions is
     * sent as text.
     */
    @GET("getQuestionsForMacroskill/")
    Call<ClassSubjectResponse> getQuestionsForMacroskill(@Query("macroskill_array") String subject_array, @Query("number_of_questions") String number_of_questions);

    /**
     * Returns users of one class within one client and sends the token in the Authorization
     * header.
     */
    @GET("getAllUsersOfClass/")
    Call<ClassSubjectResponse> getAllUsersOfClass(@Query("class_id") String classID, @Query("client_id") String client_id, @Header("Authorization") String token);


    /**
     * Arguments and keys are shifted by name: class_id is sent as client_user_id, client_id as
     * class_id, and client_sub_id as client_id.
     */
    @GET("getSentHomeworksOfClassOfTeacher/")
    Call<ClassSubjectResponse> getSentHomeworksOfClassOfTeacher(@Query("client_user_id") String class_id, @Query("class_id") String client_id, @Query("client_id") String client_sub_id, @Header("Authorization") String token);

    /**
     * Looks up the popups of a test; the argument named classID is the test_id value.
     */
    @GET("getTestPopups/")
    Call<SignUpAfterOtpResponse> getTestPopups(@Query("test_id") String classID);

    /**
     * The reply is parsed as SignUpResponse, unlike the other analysis calls, which use
     * ClassSubjectResponse.
     */
    @GET("getOverallAnalysisOfStudent/")
    Call<SignUpResponse> getOverallAnalysisOfStudent(@Query("client_user_id") String classID, @Header("Authorization") String token);

    /**
     * The fourth argument, named clientSubID, is sent as class_id. The first, named classID, is
     * sent as client_user_id.
     */
    @GET("getOfflineTestsOfClass/")
    Call<ClassSubjectResponse> getOfflineTestsOfClass(@Query("client_user_id") String classID, @Query("client_id") String client_id, @Query("is_admin") String is_admin, @Query("class_id") String clientSubID);

    /**
     * date is passed through as plain text, so the server receives whatever format the caller
     * builds.
     */
    @GET("getAttendanceOfBatchOfDate/")
    Call<ResponseDateAttendance> getAttendanceOfBatchOfDate(@Query("client_batch_id") String client_batch_id, @Query("date") String date);

    /**
     * The argument named client_batch_id is sent as client_user_id.
     */
    @GET("getClassWithBatchesOfTeacher/")
    Call<ClassSubjectResponse> getClassWithBatchesOfTeacher(@Query("client_user_id") String client_batch_id);

    /**
     * The argument named client_batch_id is sent as client_user_id. Admin status travels as the
     * is_admin query value, and the token goes in the header.
     */
    @GET("getAllNoticesOfUser/")
    Call<ClassSubjectResponse> getAllNoticesOfUser(@Query("client_user_id")String client_batch_id, @Query("client_id") String client_id, @Query("is_admin") String isAdmin, @Header("Authorization") String token);

    /**
     * The reply is parsed as ResponseStudentsCorner. The argument named client_batch_id is the
     * client_user_id value.
     */
    @GET("getPaperCategory/")
    Call<ResponseStudentsCorner> getPaperCategory(@Query("client_user_id")String client_batch_id);

    /**
     * Keys map by position: paper_type_id, class_id, client_user_id and is_class, so the argument
     * named clientID is sent as client_user_id.
     */
    @GET("getPapers/")
    Call<SamplePaperResponse> getPapers(@Query("paper_type_id")String client_batch_id, @Query("class_id") String ids, @Query("client_user_id") String clientID, @Query("is_class") String isClass);

    /**
     * The argument named client_batch_id is the test_id value.
     */
    @GET("getTestAvailability/")
    Call<SignUpAfterOtpResponse> getTestAvailability(@Query("test_id")String client_batch_id);

    /**
     * The argument named client_batch_id is the client_id value.
     */
    @GET("getProfileOfCoaching/")
    Call<SignUpAfterOtpResponse> getProfileOfCoaching(@Query("client_id")String client_batch_id);

    /**
     * The argument named client_batch_id is the client_user_id value.
     */
    @GET("getCountForTeacherProfile/")
    Call<ClassSubjectResponse> getCountForTeacherProfile(@Query("client_user_id")String client_batch_id);

    /**
     * Same key set as getOfflineTests, plus client_batch_id to narrow the result to one batch.
     */
    @GET("getOfflineTestsOfBatch/")
    Call<ClassSubjectResponse> getOfflineTestsOfBatch(@Query("client_user_id") String user_id, @Query("client_id") String clientID,
                                                      @Query("is_admin") String isAdmin,
                                                      @Query("client_batch_id") String client_batch_id);


    /**
     * This path, like the next two, has no trailing slash, so the request URL ends at the bare
     * path name. assignment_type narrows the result further.
     */
    @GET("getSentHomeworksOfBatchByTeacher")
    Call<ClassSubjectResponse> getSentHomeworksOfBatchByTeacher(@Query("client_user_id") String user_id, @Query("client_batch_id") String client_batch_id, @Query("is_admin") String isAdmin, @Query("client_id") String clientId, @Query("assignment_type") String assignmentType);

    /**
     * Scoped by class_subject_id; the argument named client_batch_id carries that value.
     */
    @GET("getSentHomeworksOfClassSubjectOfTeacher")
    Call<ClassSubjectResponse> getSentHomeworksOfClassSubjectOfTeacher(@Query("client_user_id") String user_id, @Query("class_subject_id") String client_batch_id, @Query("is_admin") String isAdmin, @Query("client_id") String clientId);

    /**
     * Class-level counterpart of getSentHomeworksOfBatchByTeacher, with class_id in place of
     * client_batch_id and the same assignment_type filter.
     */
    @GET("getSentHomeworksOfClassByTeacher")
    Call<ClassSubjectResponse> getSentHomeworksOfClassByTeacher(@Query("client_user_id") String user_id, @Query("class_id") String classID, @Query("is_admin") String isAdmin, @Query("client_id") String clientId, @Query("assignment_type") String assignmentType);

    /**
     * Unfiltered offline tests. The class and batch variants above add class_id or
     * client_batch_id.
     */
    @GET("getOfflineTests/")
    Call<ClassSubjectResponse> getOfflineTests(@Query("client_user_id") String user_id, @Query("client_id") String clientId, @Query("is_admin") String isAdmin);

    /**
     * Admin edit of another user: sends contact and the parent fields next to the user's own
     * details. Any null argument is left out of the form body.
     */
    @FormUrlEncoded
    @POST("editProfileByAdmin/")
    Call<SignUpAfterOtpResponse> editProfileByAdmin(@Field("first_name") String first_name, @Field("last_name") String last_name, @Field("contact") String contact, @Field("email") String email,
                                                    @Field("address") String address, @Field("birthday") String birthday,
                                                    @Field("gender") String gender, @Field("user_id") String user_id, @Field("parent_contact") String parent_contact, @Field("parent_id") String parent_id);

    /**
     * Self-edit with seven fields. It sends no contact or parent fields, and the reply is parsed
     * as ClassSubjectResponse rather than the SignUpAfterOtpResponse of the admin edit.
     */
    @FormUrlEncoded
    @POST("editProfile/")
    Call<ClassSubjectResponse> editProfile(@Field("first_name") String first_name, @Field("last_name") String last_name,
                                           @Field("gender") String gender, @Field("birthday") String birthday, @Field("email") String email,
                                           @Field("address") String address, @Field("user_id") String user_id);

    /**
     * The new password travels as a form field in the POST body.
     */
    @FormUrlEncoded
    @POST("changePassword/")
    Call<SignUpAfterOtpResponse> changePassword(@Field("user_id") String user_id, @Field("password") String password);


    /**
     * Unfiltered saved homework. getSavedHomeworksOfClass adds class_id to these keys.
     */
    @GET("getSavedHomeworks/")
    Call<ClassSubjectResponse> getSavedHomeworks(@Query("client_user_id") String user_id, @Query("is_admin") String isAdmin, @Query("client_id") String clientId);


    /**
     * Teacher-side question fetch, parsed into TestQuestionResponse.
     */
    @GET("getTestQuestions/")
    Call<TestQuestionResponse> getTestQuestions(@Query("test_id") String testId);

    /**
     * The following five calls split a student's submitted work by kind (test, attendance,
     * homework) and by scope (all, or one client_batch_id).
     */
    @GET("getAllSubmittedTestAnalysisOfStudent/")
    Call<ClassSubjectResponse> getAllSubmittedTestAnalysisOfStudent(@Query("client_user_id") String userId);

    /**
     * Batch-scoped attendance analysis; it needs both the user and the batch id.
     */
    @GET("getBatchAttendanceAnalysisOfStudent/")
    Call<ClassSubjectResponse> getBatchAttendanceAnalysisOfStudent(@Query("client_user_id") String userId, @Query("client_batch_id") String batchId);

    @GET("getAllSubmittedHomeworkAnalysisOfStudent/")
    Call<ClassSubjectResponse> getAllSubmittedHomeworkAnalysisOfStudent(@Query("client_user_id") String userId);

    @GET("getAllSubmittedBatchTestAnalysisOfStudent/")
    Call<ClassSubjectResponse> getAllSubmittedBatchTestAnalysisOfStudent(@Query("client_user_id") String userId, @Query("client_batch_id") String batchId);

    @GET("getAllSubmittedBatchHomeworkAnalysisOfStudent/")
    Call<ClassSubjectResponse> getAllSubmittedBatchHomeworkAnalysisOfStudent(@Query("client_user_id") String userId, @Query("client_batch_id") String batchId);

    /**
     * Returns a BatchList. getStudentsOfBatchArray below takes several batches as one batch_array
     * string and returns ClassSubjectResponse.
     */
    @GET("getStudentsOfBatch/")
    Call<BatchList> getStudentsOfBatch(@Query("client_batch_id") String clientBatchId);

    @GET("getStudentsOfBatchArray/")
    Call<ClassSubjectResponse> getStudentsOfBatchArray(@Query("batch_array") String batchArray);

    /**
     * The argument named clientBatchId is sent as client_user_id. The token goes in the
     * Authorization header.
     */
    @GET("getAllTestOfStudent/")
    Call<ClassSubjectResponse> getAllTestOfStudent(@Query("client_user_id") String clientBatchId , @Header("Authorization") String token);

    /**
     * Same key and header layout as getAllTestOfStudent, aimed at homework.
     */
    @GET("getHomeworkOfStudent/")
    Call<ClassSubjectResponse> getHomeworkOfStudent(@Query("client_user_id") String clientBatchId , @Header("Authorization") String token);

    /**
     * The second argument, named token, is a query value sent as client_user_id, not a header. The
     * reply is parsed as ResponseTestAnalysis.
     */
    @GET("getTestAnalysisForStudent/")
    Call<ResponseTestAnalysis> getTestAnalysisForStudent(@Query("test_id") String clientBatchId , @Query("client_user_id") String token);

    /**
     * Same two query keys as getTestAnalysisForStudent, but the reply is parsed as
     * ClassSubjectResponse.
     */
    @GET("getSubjectAnalysisOfTestForStudent/")
    Call<ClassSubjectResponse> getSubjectAnalysisOfTestForStudent(@Query("test_id") String clientBatchId , @Query("client_user_id") String token);

    @GET("getChapterwiseAnalysisOfStudent/")
    Call<ClassSubjectResponse> getChapterwiseAnalysisOfStudent(@Query("client_user_id") String clientBatchId);

    @GET("getOverallAnalysis/")
    Call<ClassSubjectResponse> getOverallAnalysis(@Query("client_user_id") String clientBatchId);

    /**
     * The argument named clientBatchId is the client_user_id value. The token goes in the header.
     */
    @GET("getAttachmentsOfStudent/")
    Call<ClassSubjectResponse> getAttachmentsOfStudent(@Query("client_user_id") String clientBatchId, @Header("Authorization") String token);

    /**
     * Posts to addTest/, the path shared with the other add*, saveDraft and addTest methods below.
     * Each method sends only its own declared fields, so the set of fields the server sees depends
     * on which method is called. This one carries language_type and no test_id.
     */
    @FormUrlEncoded
    @POST("addTest/")
    Call<SaveDraftResponse> addHomework(@Field("test_date") String test_date, @Field("test_type") String test_type, @Field("teacher_id") String teacher_id,
                                        @Field("client_id") String client_id,
                                        @Field("is_draft") String is_draft,
                                        @Field("batch_array") String batch_array,
                                        @Field("questions_array") String questions_array,
                                        @Field("class_subject") String class_subject,
                                        @Field("name") String name,
                                        @Field("language_type") String language_type);

    /**
     * The three sendNotice methods post to the same path and differ only in the recipient field:
     * user_array here, batch_array next, and none for everyone.
     */
    @FormUrlEncoded
    @POST("sendNotice/")
    Call<SignUpAfterOtpResponse> sendNoticeToUser(@Field("message") String message, @Field("user_array") String user_array,
                                                  @Field("client_user_id") String client_user_id, @Field("client_id") String client_id, @Field("type") String type);

    @FormUrlEncoded
    @POST("sendNotice/")
    Call<SignUpAfterOtpResponse> sendNoticeToBatch(@Field("message") String message, @Field("batch_array") String batch_array,
                                                   @Field("client_user_id") String client_user_id, @Field("client_id") String client_id, @Field("type") String type);

    /**
     * Sends no recipient array at all, so the request reaches the server with only message,
     * sender, client and type.
     */
    @FormUrlEncoded
    @POST("sendNotice/")
    Call<SignUpAfterOtpResponse> sendNoticeToEveryone(@Field("message") String message,
                                                      @Field("client_user_id") String client_user_id, @Field("client_id") String client_id, @Field("type") String type);

    /**
     * Posts to a separate endpoint from sendNotice/ and includes client_name in the form body.
     */
    @FormUrlEncoded
    @POST("sendNoticeMessageToEveryone/")
    Call<ClassSubjectResponse> sendNoticeMessageToEveryone(@Field("message") String message, @Field("client_id") String client_id, @Field("client_name") String client_name);

    /**
     * The argument named contact is sent as the message field. The reply is parsed as
     * ResponseResultArrayListDouble.
     */
    @FormUrlEncoded
    @POST("sendNoticeMessageToParent/")
    Call<ResponseResultArrayListDouble> sendNoticeMessageToParent(@Field("message") String contact, @Field("client_id") String client_id, @Field("batch_array") String batch_array, @Field("client_name") String client_name);


    /**
     * Demo variant on addTest/: sends test_duration but no start_time, test_id or language_type.
     */
    @FormUrlEncoded
    @POST("addTest/")
    Call<SignUpAfterOtpResponse> addDemoTest(@Field("test_duration") String test_duration, @Field("test_date") String test_date, @Field("test_type") String test_type, @Field("teacher_id") String teacher_id,
                                             @Field("client_id") String client_id,
                                             @Field("is_draft") String is_draft,
                                             @Field("batch_array") String batch_array,
                                             @Field("questions_array") String questions_array,
                                             @Field("class_subject") String class_subject,
                                             @Field("name") String name);

    /**
     * Draft update that carries test_id along with both name and test_name. It sends no
     * questions_array or class_subject.
     */
    @FormUrlEncoded
    @POST("addTest/")
    Call<SaveDraftResponse> addHomeworkDraft(@Field("test_id") String test_id, @Field("test_date") String test_date, @Field("test_type") String test_type, @Field("is_draft") String is_draft, @Field("batch_array") String batch_array, @Field("name") String name, @Field("test_name") String test_name, @Field("teacher_id") String teacher_id);

    /**
     * The arguments map by position: batch_array is sent as client_user_id, questions_array as
     * test_id, and questions_array1 as questions_array.
     */
    @FormUrlEncoded
    @POST("studentTestActivity/")
    Call<SignUpAfterOtpResponse> studentTestActivity(@Field("client_user_id") String batch_array, @Field("test_id") String questions_array, @Field("questions_array") String questions_array1);


    @GET("getScoresOfTest/")
    Call<ClassSubjectResponse> getScoresOfTest(@Query("test_id") String testID);

    /**
     * Sends chapter_array and language_type alongside test_id, with no duration or start time.
     */
    @FormUrlEncoded
    @POST("addTest/")
    Call<SignUpAfterOtpResponse> addHomeworkAssignment(@Field("test_id") String test_id, @Field("test_name") String test_name, @Field("test_date") String test_date, @Field("test_type") String test_type,
                                                       @Field("language_type") String language_type, @Field("is_draft") String is_draft, @Field("teacher_id") String teacher_id,
                                                       @Field("client_id") String client_id,  @Field("name") String name, @Field("batch_array") String batch_array,
                                                       @Field("questions_array") String questions_array,
                                                       @Field("class_subject") String class_subject,
                                                       @Field("chapter_array") String chapter_array);

    /**
     * Same fields as addHomeworkAssignment, plus test_duration placed after language_type.
     */
    @FormUrlEncoded
    @POST("addTest/")
    Call<SignUpAfterOtpResponse> addDemoAssignment(@Field("test_id") String test_id, @Field("test_name") String test_name, @Field("test_date") String test_date, @Field("test_type") String test_type,
                                                   @Field("language_type") String language_type,  @Field("test_duration") String test_duration, @Field("is_draft") String is_draft, @Field("teacher_id") String teacher_id,
                                                   @Field("client_id") String client_id, @Field("name") String name, @Field("batch_array") String batch_array,@Field("questions_array") String questions_array,
                                                   @Field("class_subject") String class_subject,
                                                   @Field("chapter_array") String chapter_array);

    /**
     * Same field set as addLiveAssignment, plus answer_key. No field in this request carries a
     * separate date besides test_date.
     */
    @FormUrlEncoded
    @POST("addTest/")
    Call<SignUpAfterOtpResponse> addLiveAssignmentWithAnalysisDate(@Field("test_id") String test_id, @Field("test_name") String test_name, @Field("test_date") String test_date, @Field("test_type") String test_type,
                                                                   @Field("language_type") String language_type,  @Field("test_duration") String test_duration, @Field("start_time") String start_time, @Field("is_draft") String is_draft, @Field("teacher_id") String teacher_id,
                                                                   @Field("client_id") String client_id, @Field("name") String name, @Field("batch_array") String batch_array,@Field("questions_array") String questions_array,
                                                                   @Field("class_subject") String class_subject,
                                                                   @Field("chapter_array") String chapter_array,
                                                                   @Field("answer_key") String answer_key);

    /**
     * Live variant: adds start_time to the fields of addDemoAssignment.
     */
    @FormUrlEncoded
    @POST("addTest/")
    Call<SignUpAfterOtpResponse> addLiveAssignment(@Field("test_id") String test_id, @Field("test_name") String test_name, @Field("test_date") String test_date, @Field("test_type") String test_type,
                                                   @Field("language_type") String language_type,  @Field("test_duration") String test_duration, @Field("start_time") String start_time, @Field("is_draft") String is_draft, @Field("teacher_id") String teacher_id,
                                                   @Field("client_id") String client_id, @Field("name") String name, @Field("batch_array") String batch_array,@Field("questions_array") String questions_array,
                                                   @Field("class_subject") String class_subject,
                                                   @Field("chapter_array") String chapter_array);

    /**
     * Live test without test_id, chapter_array or language_type. It does send start_time, unlike
     * addDemoTest.
     */
    @FormUrlEncoded
    @POST("addTest/")
    Call<SignUpAfterOtpResponse> addLiveTest(@Field("test_duration") String test_duration, @Field("test_date") String test_date, @Field("start_time") String start_time, @Field("test_type") String test_type,
                                             @Field("teacher_id") String teacher_id,
                                             @Field("client_id") String client_id,
                                             @Field("is_draft") String is_draft,
                                             @Field("batch_array") String batch_array,
                                             @Field("questions_array") String questions_array,
                                             @Field("class_subject") String class_subject,
                                             @Field("name") String name);

    /**
     * Sends one message to the single contact given.
     */
    @FormUrlEncoded
    @POST("sendMessage/")
    Call<ClassSubjectResponse> sendMessage(@Field("message") String message,
                                           @Field("contact") String contact);


    /**
     * is_updated travels as text next to the attendance value and the user list. The caller
     * chooses its string form.
     */
    @FormUrlEncoded
    @POST("sendAttendanceMessageToParent/")
    Call<ClassSubjectResponse> sendAttendanceMessageToParent(@Field("attendance_value") String attendance_value,
                                                             @Field("user_array") String user_array,
                                                             @Field("coaching_name") String coaching_name,
                                                             @Field("client_id") String client_id,
                                                             @Field("is_updated") String is_updated);

    /**
     * total_marks and test_date are strings, so the caller formats the numbers and dates.
     */
    @FormUrlEncoded
    @POST("sendReportsToParent/")
    Call<ClassSubjectResponse> sendReportsToParent(@Field("coaching_name") String coaching_name,
                                                   @Field("test_name") String test_name,
                                                   @Field("user_array") String user_array,
                                                   @Field("total_marks") String total_marks,
                                                   @Field("test_date") String test_date);

    @FormUrlEncoded
    @POST("sendMessageToParent/")
    Call<ClassSubjectResponse> sendMessageToParent(@Field("message") String message,
                                                   @Field("user_array") String user_array,@Field("coaching_name") String coaching_name);

    /**
     * The phone number, the entered OTP and the user id are all query values of a GET. The reply
     * is parsed into VerifyOTPResponse.
     */
    @GET("verifyOTP/")
    Call<VerifyOTPResponse> verifyOTP(@Query("phone_number") String phone_number, @Query("filled_otp") String filled_otp, @Query("user_id") String user_id);

    /**
     * The parameter names are reused from verifyOTP: phone_number is sent as client_id and
     * filled_otp as client_user_id.
     */
    @GET("getBatchInformationOfUser/")
    Call<SignUpAfterOtpResponse> getBatchInformationOfUser(@Query("client_id") String phone_number, @Query("client_user_id") String filled_otp);

    /**
     * phone_number is sent as test_id and filled_otp as client_user_id.
     */
    @GET("getDemoTestEndTime/")
    Call<SignUpAfterOtpResponse> getDemoTestEndTime(@Query("test_id") String phone_number, @Query("client_user_id") String filled_otp);

    /**
     * No arguments. The reply is parsed as SignUpAfterOtpResponse.
     */
    @GET("getTimeStamp/")
    Call<SignUpAfterOtpResponse> getTimeStamp();

    /**
     * Needs both the offline test id and a serialized subject_array.
     */
    @GET("getStudentsOfOfflineTest/")
    Call<ClassSubjectResponse> getStudentsOfOfflineTest(@Query("offline_test_id") String offline_test_id, @Query("subject_array") String subject_array);

    /**
     * marks_array is one form value, so all students' marks must be serialized into a single
     * string before the call.
     */
    @FormUrlEncoded
    @POST("addOfflineTestMarks/")
    Call<ClassSubjectResponse> addOfflineTestMarks(@Field("offline_test_id") String offline_test_id,
                                                   @Field("marks_array") String marks_array);

    /**
     * The argument named offline_test_id is the client_id value, as in the three coaching-level
     * analysis calls below.
     */
    @GET("getAllUsersOfCoaching/")
    Call<ClassSubjectResponse> getAllUsersOfCoaching(@Query("client_id") String offline_test_id);

    @GET("getOverallAnalysisOfAllStudentsOfCoaching/")
    Call<ClassSubjectResponse> getOverallAnalysisOfAllStudentsOfCoaching(@Query("client_id") String offline_test_id);

    /**
     * The argument named offline_test_id is sent as client_user_id. The token goes in the header.
     */
    @GET("getOverallAnalysisOfClass/")
    Call<ClassSubjectResponse> getOverallAnalysisOfClass(@Query("client_user_id") String offline_test_id, @Query("class_id") String class_id, @Header("Authorization") String token);

    @GET("getOverallAnalysisOfAllStudentsOfCoachingOfClass/")
    Call<ClassSubjectResponse> getOverallAnalysisOfAllStudentsOfCoachingOfClass(@Query("client_id") String offline_test_id, @Query("class_id") String class_id, @Header("Authorization") String token);

    @GET("getOverallAnalysisOfAllTeachersOfCoaching/")
    Call<ClassSubjectResponse> getOverallAnalysisOfAllTeachersOfCoaching(@Query("client_id") String offline_test_id);

    /**
     * Batch-level analyses take client_batch_id (here named offline_test_id) and the header token.
     */
    @GET("getOverallAnalysisOfAllTeachersOfBatch/")
    Call<ClassSubjectResponse> getOverallAnalysisOfAllTeachersOfBatch(@Query("client_batch_id") String offline_test_id, @Header("Authorization") String token);

    @GET("getOverallAnalysisOfBatch/")
    Call<ClassSubjectResponse> getOverallAnalysisOfBatch(@Query("client_batch_id") String offline_test_id, @Header("Authorization") String token);

    /**
     * The second argument, named token, is the subject_array query value, not a header. The
     * argument named id is sent as client_id.
     */
    @GET("getBatchWithStudentsOfTeacher/")
    Call<ClassSubjectResponse> getBatchWithStudentsOfTeacher(@Query("client_user_id") String offline_test_id, @Query("subject_array") String token,
                                                             @Query("class_id") String class_id, @Query("client_id") String id);

    @GET("getAllBatchesOfCoaching/")
    Call<ClassSubjectResponse> getAllBatchesOfCoaching(@Query("client_id") String class_id);

    /**
     * Creates a batch from a name, a client and one class_subject_id.
     */
    @FormUrlEncoded
    @POST("addBatch/")
    Call<ClassSubjectResponse> addBatch(@Field("batch_name") String batch_name, @Field("client_id") String client_id,
                                        @Field("class_subject_id") String class_subject_id);

    /**
     * Coaching-wide counterpart of getBatchWithStudentsOfTeacher, without client_user_id.
     */
    @GET("getBatchWithStudentsOfCoaching/")
    Call<ClassSubjectResponse> getBatchWithStudentsOfCoaching(@Query("subject_array") String subjectArray,
                                                             @Query("class_id") String classID, @Query("client_id") String clientID);

    /**
     * The largest field set on addTest/: it adds test_description and student_array to the timing,
     * batch, question and draft fields.
     */
    @FormUrlEncoded
    @POST("addTest/")
    Call<SignUpAfterOtpResponse> addTest(@Field("test_duration") String test_duration, @Field("test_date") String test_date, @Field("test_name") String test_name, @Field("test_description") String test_description,
                                         @Field("start_time") String start_time, @Field("student_array") String student_array,
                                         @Field("test_type") String test_type, @Field("teacher_id") String teacher_id,
                                         @Field("client_id") String client_id,
                                         @Field("is_draft") String is_draft,
                                         @Field("test_id") String test_id,
                                         @Field("batch_array") String batch_array,
                                         @Field("questions_array") String questions_array,
                                         @Field("class_subject") String class_subject,
                                         @Field("name") String name);


    /**
     * Minimal draft save: no date, test_id or batch_array. The reply is parsed as
     * SaveDraftResponse.
     */
    @FormUrlEncoded
    @POST("addTest/")
    Call<SaveDraftResponse> saveDraft(@Field("test_type") String test_type, @Field("teacher_id") String teacher_id,
                                      @Field("client_id") String client_id,
                                      @Field("is_draft") String is_draft,
                                      @Field("questions_array") String questions_array,
                                      @Field("class_subject") String class_subject,
                                      @Field("name") String name);

    /**
     * Offline tests use their own endpoint. total_marks and subject_array travel as strings.
     */
    @FormUrlEncoded
    @POST("addOfflineTest/")
    Call<SignUpAfterOtpResponse> addOfflineTest(@Field("test_details") String test_details, @Field("test_date") String test_date,
                                                @Field("test_name") String test_name, @Field("total_marks") String total_marks,
                                                @Field("batch_array") String batch_array, @Field("teacher_id") String teacher_id,
                                                @Field("subject_array") String subject_array);

    /**
     * The argument named teacher_id is sent as user_name.
     */
    @FormUrlEncoded
    @POST("forgotPassword/")
    Call<SignUpAfterOtpResponse> forgotPassword(@Field("user_name") String teacher_id);

    /**
     * The argument named teacher_id is sent as user_name, together with the password and user_id
     * fields.
     */
    @FormUrlEncoded
    @POST("signupAfterOtp/")
    Call<SignUpAfterOtpResponse> signupAfterOtp(@Field("user_name") String teacher_id, @Field("password") String password, @Field("user_id") String user_id);


    @FormUrlEncoded
    @POST("signupByPin/")
    Call<SignUpResponse> signupByPin(@Field("pin") String pin, @Query("client_id") String client_id);

    /**
     * GET with credentials as query values: client_id is sent as user_name, pin as password, and
     * client_id_ as client_id.
     */
    @GET("loginUser/")
    Call<SignUpAfterOtpResponse> logInUser(@Query("user_name") String client_id, @Query("password") String pin, @Query("client_id") String client_id_);

    @GET("getSubjects/")
    Call<ClassSubjectResponse> getSubjects();

    /**
     * No arguments. The reply is parsed into SignUpResponse.
     */
    @GET("getAwsCredentials/")
    Call<SignUpResponse> getAwsCredentials();

    /**
     * Four methods post to sendNotification/ with different field sets: batch, institute, single
     * topic and user. This one targets batch_array along with topic_array.
     */
    @FormUrlEncoded
    @POST("sendNotification/")
    Call<ClassSubjectResponse> sendNotificationForBatch(@Field("message") String message,
                                                        @Field("title") String title,
                                                        @Field("type") String type,
                                                        @Field("batch_array") String batch_array,
                                                        @Field("topic_array") String topic_array,
                                                        @Field("client_id") String id,
                                                        @Field("client_user_id") String client_user_id);

    /**
     * Institute-wide variant: the same fields as sendNotificationForBatch without batch_array.
     */
    @FormUrlEncoded
    @POST("sendNotification/")
    Call<ClassSubjectResponse> sendNotificationForInstitute(@Field("message") String message,
                                                            @Field("title") String title,
                                                            @Field("type") String type,
                                                            @Field("topic_array") String topic_array,
                                                            @Field("client_id") String id,
                                                            @Field("client_user_id") String client_user_id);

    /**
     * Uses the singular key topic. The argument named type is the topic value, and the one named
     * batch_array is sent as client_user_id.
     */
    @FormUrlEncoded
    @POST("sendNotification/")
    Call<SignUpAfterOtpResponse> sendNotification(@Field("message") String message,
                                                  @Field("title") String title,
                                                  @Field("topic") String type,
                                                  @Field("client_user_id") String batch_array);

    /**
     * User-targeted variant: user_array takes the place of batch_array.
     */
    @FormUrlEncoded
    @POST("sendNotification/")
    Call<ClassSubjectResponse> sendNotificationForUser(@Field("message") String message,
                                                       @Field("title") String title,
                                                       @Field("type") String type,
                                                       @Field("user_array") String user_array,
                                                       @Field("topic_array") String topic_array,@Field("client_id") String id,
                                                       @Field("client_user_id") String client_user_id);

    @FormUrlEncoded
    @POST("sendNoticeMessageToStudents/")
    Call<ClassSubjectResponse> sendNoticeMessageToStudents(@Field("message") String message,
                                                       @Field("batch_array") String batch_array,@Field("client_id") String client_id,@Field("coaching_name") String coaching_name);


    /**
     * Posts file metadata as form fields to the same upload/ path that postImage uses for
     * multipart data.
     */
    @FormUrlEncoded
    @POST("upload/")
    Call<SaveDraftResponse> upload(@Field("fieldname") String fieldname,
                                   @Field("originalname") String originalname,
                                   @Field("encoding") String encoding,
                                   @Field("mimetype") String mimetype);

    /**
     * The argument named token is sent as the client_user_id query value, not as a header.
     */
    @GET("getBatchesOfStudent/")
    Call<BatchList> getBatchesOfStudent(@Query("client_user_id") String token);

    /**
     * Records that a user opened a paper type, sending the user and the paper_type_id.
     */
    @FormUrlEncoded
    @POST("submitPaperActivity/")
    Call<ClassSubjectResponse> submitPaperActivity(@Field("client_user_id") String client_user_id,
                                                   @Field("paper_type_id") String paper_type_id);

    @GET("getAllNotificationsOfUser/")
    Call<ClassSubjectResponse> getAllNotificationsOfUser(@Query("client_id")String id, @Query("client_user_id")String client_user_id);

    /**
     * addTeacher, addAdmin and addStudent all post to addUserInWhitelist/ and are told apart by
     * role_id plus their extra fields. Teachers add batch_id.
     */
    @FormUrlEncoded
    @POST("addUserInWhitelist/")
    Call<SignUpAfterOtpResponse> addTeacher(@Field("client_id") String client_id,
                                            @Field("name") String name,
                                            @Field("contact") String contact,
                                            @Field("role_id") String role_id,
                                            @Field("batch_id") String batch_id
    );


    /**
     * The header argument fills Authorization, as the token parameters do elsewhere.
     */
    @GET("getOverallAnalysisOfAllTeachersOfCoachingOfClass/")
    Call<ClassSubjectResponse> getOverallAnalysisOfAllTeachersOfCoachingOfClass(@Query("client_id") String client_id,
                                                                                @Query("class_id") String class_id,
                                                                                @Header("Authorization") String header
    );

    /**
     * Admin entry with no batch_id or parent fields.
     */
    @FormUrlEncoded
    @POST("addUserInWhitelist/")
    Call<SignUpAfterOtpResponse> addAdmin(@Field("client_id") String client_id,
                                          @Field("name") String name,
                                          @Field("contact") String contact,
                                          @Field("role_id") String role_id
    );

    /**
     * Student entry: adds parent_contact and parent_name to the teacher fields.
     */
    @FormUrlEncoded
    @POST("addUserInWhitelist/")
    Call<SignUpAfterOtpResponse> addStudent(@Field("client_id") String client_id,
                                            @Field("name") String name,
                                            @Field("contact") String contact,
                                            @Field("role_id") String role_id,
                                            @Field("batch_id") String batch_id,
                                            @Field("parent_contact") String parent_contact,
                                            @Field("parent_name") String parent_name
    );

    /**
     * Batches to add and to remove travel together in one request as batch_add and batch_remove.
     */
    @FormUrlEncoded
    @POST("changeBatchOfUser/")
    Call<ClassSubjectResponse> changeBatchOfUser(@Field("client_user_id") String id, @Field("batch_add") String batchAdd
                                            , @Field("batch_remove") String batch_remove);


    /**
     * Edits a whitelist entry by white_list_id. It sends parent_contact, but no parent_name or
     * role_id.
     */
    @FormUrlEncoded
    @POST("editUserWhitelistData/")
    Call<SignUpAfterOtpResponse> editUserWhitelistData(@Field("white_list_id")String id, @Field("client_id")String clientID ,  @Field("name")String name,
                                                       @Field("contact")String contact,@Field("parent_contact")  String parent_contact);

    /**
     * Same three fields as updateTestStatus, but posted to submitTest/.
     */
    @FormUrlEncoded
    @POST("submitTest/")
    Call<SignUpAfterOtpResponse> submitTest(@Field("client_user_id")String clientUserId
                                            , @Field("test_id")String testId
                                            ,@Field("test_status")String test_status);

    /**
     * submitAttendance, updateAttendance and submitOrUpdateAttendance send identical fields and
     * differ only in path. In all three, the argument named testId is sent as client_batch_id.
     */
    @FormUrlEncoded
    @POST("submitAttendance/")
    Call<SignUpAfterOtpResponse> submitAttendance(@Field("attendance_array")String id
                                                  , @Field("client_batch_id")String testId);

    @FormUrlEncoded
    @POST("updateAttendance/")
    Call<SignUpAfterOtpResponse> updateAttendance(@Field("attendance_array")String id
            , @Field("client_batch_id")String testId);

    /**
     * The argument named idBatch is sent as client_user_id, and option is sent as option_order.
     */
    @FormUrlEncoded
    @POST("studentPopupActivity/")
    Call<SignUpAfterOtpResponse> studentPopupActivity(@Field("client_user_id")String idBatch
            , @Field("test_has_popup_id")String popId,
                                                      @Field("option_order")String option);

    @FormUrlEncoded
    @POST("updateTestStatus/")
    Call<SignUpAfterOtpResponse> updateTestStatus(@Field("client_user_id")String idBatch
            , @Field("test_id")String popId,
                                                  @Field("test_status")String option);

    @FormUrlEncoded
    @POST("submitOrUpdateAttendance/")
    Call<SignUpAfterOtpResponse> submitOrUpdateAttendance(@Field("attendance_array")String id
            , @Field("client_batch_id")String testId);

    /**
     * profile_image is sent as a form string, not as a multipart file part.
     */
    @FormUrlEncoded
    @POST("editProfilePicture/")
    Call<ClassSubjectResponse> editProfilePicture(@Field("user_id")String id
            , @Field("profile_image")String testId);

    @GET("getSentHomeworksOfTeacher/")
    Call<ClassSubjectResponse> getSentHomeworksOfTeacher(@Query("client_user_id") String id);

    /**
     * Deletes by user_id alone. The reply is parsed as ClassSubjectResponse.
     */
    @FormUrlEncoded
    @POST("deleteUser/")
    Call<ClassSubjectResponse> deleteUser(@Field("user_id")String id);
}
