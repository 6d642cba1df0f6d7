/*
 * Declares the backend HTTP endpoints the app calls, as a Retrofit interface. Retrofit generates
 * the implementation: each method builds one request from its annotations and returns an unsent
 * Call, whose body is converted into the declared response type. Paths are relative and resolve
 * against the base URL of the Retrofit instance that creates this service. Reads mostly use GET
 * with query parameters, writes use form-encoded POST fields, and one upload is multipart. Several
 * methods share a path and differ only in which fields they send, and apart from the multipart
 * upload every id, flag and array is passed as a caller-built String.
 */
package com.gardanex.ingenium.gurukulpathsala.Activity.Backend;

import com.gardanex.ingenium.gurukulpathsala.Activity.Model.BatchList;
import com.gardanex.ingenium.gurukulpathsala.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.gurukulpathsala.Activity.Model.ResponseDateAttendance;
import com.gardanex.ingenium.gurukulpathsala.Activity.Model.ResponsePreviousAttendance;
import com.gardanex.ingenium.gurukulpathsala.Activity.Model.ResponseResultArrayListDouble;
import com.gardanex.ingenium.gurukulpathsala.Activity.Model.ResponseStudentsCorner;
import com.gardanex.ingenium.gurukulpathsala.Activity.Model.ResponseTestAnalysis;
import com.gardanex.ingenium.gurukulpathsala.Activity.Model.SamplePaperResponse;
import com.gardanex.ingenium.gurukulpathsala.Activity.Model.SaveDraftResponse;
import com.gardanex.ingenium.gurukulpathsala.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.gurukulpathsala.Activity.Model.SignUpResponse;
import com.gardanex.ingenium.gurukulpathsala.Activity.Model.TestQuestionResponse;
import com.gardanex.ingenium.gurukulpathsala.Activity.Model.VerifyOTPResponse;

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
 * No method here sends anything by itself: the caller must run execute() or enqueue() on the
 * returned Call. A Call runs only once, so a retry needs clone() or a fresh call to the method.
 * Because nearly every argument is a String, the compiler cannot catch two swapped values, and
 * Retrofit binds each one purely by its position.
 */
public interface ApiService {

    /**
     * The body has two parts. One is the file part, whose part name and filename come from how the
     * caller built the MultipartBody.Part. The other is a part named upl holding the RequestBody.
     * The same upload/ path is also the target of the form-encoded upload method further down,
     * which carries text fields only.
     */
    @Multipart
    @POST("upload/")
    Call<ResponseBody> postImage(@Part MultipartBody.Part file, @Part("upl") RequestBody requestBody);

    @GET("usernameCheck/")
    Call<SaveDraftResponse> usernameCheck(@Query("user_name") String user_name);

    /**
     * All three values go into the URL query string in the order phone number, entered code, user
     * id. Since each is a String, passing the user id in the phone slot still compiles.
     */
    @GET("verifyOTP/")
    Call<VerifyOTPResponse> verifyOTP(@Query("phone_number") String phone_number, @Query("filled_otp") String filled_otp, @Query("user_id") String user_id);

    /**
     * This is the first of three methods posting to sendNotice/. This one sends user_array, the
     * everyone variant below leaves the target list out, and the batch variant puts batch_array in
     * its place. The remaining fields and their order match, so the three requests differ only by
     * that one field.
     */
    @FormUrlEncoded
    @POST("sendNotice/")
    Call<SignUpAfterOtpResponse> sendNoticeToUser(@Field("message") String message, @Field("user_array") String user_array, @Field("client_user_id") String client_user_id, @Field("client_id") String client_id, @Field("type") String type);

    /**
     * The form body holds message, client_user_id, client_id and type only. With no target list,
     * nothing in the request narrows who the notice is for.
     */
    @FormUrlEncoded
    @POST("sendNotice/")
    Call<SignUpAfterOtpResponse> sendNoticeToEveryone(@Field("message") String message, @Field("client_user_id") String client_user_id, @Field("client_id") String client_id, @Field("type") String type);

    /**
     * batch_array sits in the same argument slot that user_array has in sendNoticeToUser. A caller
     * moving between the two changes what the second argument holds, not how many arguments there
     * are.
     */
    @FormUrlEncoded
    @POST("sendNotice/")
    Call<SignUpAfterOtpResponse> sendNoticeToBatch(@Field("message") String message, @Field("batch_array") String batch_array, @Field("client_user_id") String client_user_id, @Field("client_id") String client_id, @Field("type") String type);

    /**
     * submitTest and updateTestStatus below take the same three fields in the same order and
     * differ only in path. The chosen method alone decides which endpoint receives the test_status
     * value.
     */
    @FormUrlEncoded
    @POST("submitTest/")
    Call<SignUpAfterOtpResponse> submitTest(@Field("client_user_id") String client_user_id, @Field("test_id") String test_id, @Field("test_status") String test_status);

    @FormUrlEncoded
    @POST("updateTestStatus/")
    Call<SignUpAfterOtpResponse> updateTestStatus(@Field("client_user_id") String client_user_id, @Field("test_id") String test_id, @Field("test_status") String test_status);

    @FormUrlEncoded
    @POST("changePassword/")
    Call<SignUpAfterOtpResponse> changePassword(@Field("user_id") String user_id, @Field("password") String password);

    /**
     * With no parameters the request is just the path. The reply is read into the same response
     * type most write calls here use.
     */
    @GET("getTimeStamp/")
    Call<SignUpAfterOtpResponse> getTimeStamp();

    @GET("getProfileOfCoaching/")
    Call<SignUpAfterOtpResponse> getProfileOfCoaching(@Query("client_id") String client_id);

    /**
     * Like getTestPopups below, this keys only on test_id and sends no user id, so nothing in this
     * request varies by student.
     */
    @GET("getTestAvailability/")
    Call<SignUpAfterOtpResponse> getTestAvailability(@Query("test_id") String test_id);

    @GET("getTestPopups/")
    Call<SignUpAfterOtpResponse> getTestPopups(@Query("test_id") String test_id);

    /**
     * The three values go into the form body exactly as given. test_has_popup_id and option_order
     * are plain Strings, so any numeric value must already be text.
     */
    @FormUrlEncoded
    @POST("studentPopupActivity/")
    Call<SignUpAfterOtpResponse> studentPopupActivity(@Field("client_user_id") String client_user_id, @Field("test_has_popup_id") String test_has_popup_id, @Field("option_order") String option_order);

    /**
     * questions_array is posted as one form field. Any structure it has must already be serialized
     * into that String by the caller, since Retrofit only URL-encodes String field values and does
     * not convert them further.
     */
    @FormUrlEncoded
    @POST("studentTestActivity/")
    Call<SignUpAfterOtpResponse> studentTestActivity(@Field("client_user_id") String client_user_id, @Field("test_id") String test_id, @Field("questions_array") String questions_array);

    @GET("getBatchInformationOfUser/")
    Call<SignUpAfterOtpResponse> getBatchInformationOfUser(@Query("client_id") String client_id, @Query("client_user_id") String client_user_id);

    /**
     * Three methods post to addUserInWhitelist/. addTeacher sends batch_id, addAdmin sends no
     * batch, and addStudent adds batch_id plus parent fields. The method name puts nothing on the
     * wire: role_id is whatever the caller passes, so the role comes only from that argument.
     */
    @FormUrlEncoded
    @POST("addUserInWhitelist/")
    Call<SignUpAfterOtpResponse> addTeacher(@Field("client_id") String client_id, @Field("name") String name, @Field("contact") String contact, @Field("role_id") String role_id, @Field("batch_id") String batch_id);

    @FormUrlEncoded
    @POST("addUserInWhitelist/")
    Call<SignUpAfterOtpResponse> addAdmin(@Field("client_id") String client_id, @Field("name") String name, @Field("contact") String contact, @Field("role_id") String role_id);

    /**
     * The parent fields come last and in the order contact, then name. That is the reverse of the
     * name-then-contact order used for the user earlier in the same argument list.
     */
    @FormUrlEncoded
    @POST("addUserInWhitelist/")
    Call<SignUpAfterOtpResponse> addStudent(@Field("client_id") String client_id, @Field("name") String name, @Field("contact") String contact, @Field("role_id") String role_id, @Field("batch_id") String batch_id, @Field("parent_contact") String parent_contact, @Field("parent_name") String parent_name);

    @FormUrlEncoded
    @POST("forgotPassword/")
    Call<SignUpAfterOtpResponse> forgotPassword(@Field("user_name") String user_name);

    /**
     * This is a GET, so user_name, password and client_id all become URL query parameters in that
     * order. A null client_id leaves that parameter out of the URL.
     */
    @GET("loginUser/")
    Call<SignUpAfterOtpResponse> logInUser(@Query("user_name") String user_name, @Query("password") String password, @Query("client_id") String client_id);

    /**
     * The order here is first name, last name, gender, birthday, email, address, user_id.
     * editProfileByAdmin instead takes contact, email, address, birthday, gender after the names,
     * so copying arguments between the two compiles but sends values under different keys.
     */
    @FormUrlEncoded
    @POST("editProfile/")
    Call<ClassSubjectResponse> editProfile(@Field("first_name") String first_name, @Field("last_name") String last_name, @Field("gender") String gender, @Field("birthday") String birthday, @Field("email") String email, @Field("address") String address, @Field("user_id") String user_id);

    /**
     * Beyond the profile fields this also sends parent_contact and parent_id. It returns
     * SignUpAfterOtpResponse, while editProfile returns ClassSubjectResponse, so callbacks written
     * for one do not fit the other.
     */
    @FormUrlEncoded
    @POST("editProfileByAdmin/")
    Call<SignUpAfterOtpResponse> editProfileByAdmin(@Field("first_name") String first_name, @Field("last_name") String last_name, @Field("contact") String contact, @Field("email") String email, @Field("address") String address, @Field("birthday") String birthday, @Field("gender") String gender, @Field("user_id") String user_id, @Field("parent_contact") String parent_contact, @Field("parent_id") String parent_id);

    /**
     * profile_image is a String form field, so no file content is part of this request; only the
     * String the caller passes is sent.
     */
    @FormUrlEncoded
    @POST("editProfilePicture/")
    Call<ClassSubjectResponse> editProfilePicture(@Field("user_id") String user_id, @Field("profile_image") String profile_image);

    /**
     * white_list_id identifies the record being edited, and the other four fields carry its new
     * values.
     */
    @FormUrlEncoded
    @POST("editUserWhitelistData/")
    Call<SignUpAfterOtpResponse> editUserWhitelistData(@Field("white_list_id") String white_list_id, @Field("client_id") String client_id, @Field("name") String name, @Field("contact") String contact, @Field("parent_contact") String parent_contact);

    /**
     * batch_add and batch_remove travel in the same request as separate fields. Passing null for
     * either leaves that field out of the body entirely.
     */
    @FormUrlEncoded
    @POST("changeBatchOfUser/")
    Call<ClassSubjectResponse> changeBatchOfUser(@Field("client_user_id") String client_user_id, @Field("batch_add") String batch_add, @Field("batch_remove") String batch_remove);

    @FormUrlEncoded
    @POST("deleteUser/")
    Call<ClassSubjectResponse> deleteUser(@Field("user_id") String user_id);

    /**
     * Posts four metadata strings to the same upload/ path as the multipart postImage. This form
     * body holds no file bytes, only those text values.
     */
    @FormUrlEncoded
    @POST("upload/")
    Call<SaveDraftResponse> upload(@Field("fieldname") String fieldname, @Field("originalname") String originalname, @Field("encoding") String encoding, @Field("mimetype") String mimetype);

    @GET("getMacroskillOfChapter/")
    Call<ClassSubjectResponse> getMacroskillOfChapter(@Query("chapter_array") String chapter_array);

    /**
     * number_of_questions is a String, so a count such as 20 is sent as the text 20 next to the
     * encoded macroskill_array.
     */
    @GET("getQuestionsForMacroskill/")
    Call<ClassSubjectResponse> getQuestionsForMacroskill(@Query("macroskill_array") String macroskill_array, @Query("number_of_questions") String number_of_questions);

    /**
     * addTest/ is the target of many methods that differ only in which fields they send.
     * addLiveTest sends test_duration, test_date and start_time. addDemoTest drops start_time,
     * addHomework drops both duration and start time but adds language_type, and saveDraft omits
     * test_date and batch_array. is_draft is a caller-supplied String in every one of them.
     */
    @FormUrlEncoded
    @POST("addTest/")
    Call<SignUpAfterOtpResponse> addLiveTest(@Field("test_duration") String test_duration, @Field("test_date") String test_date, @Field("start_time") String start_time, @Field("test_type") String test_type, @Field("teacher_id") String teacher_id, @Field("client_id") String client_id, @Field("is_draft") String is_draft, @Field("batch_array") String batch_array, @Field("questions_array") String questions_array, @Field("class_subject") String class_subject, @Field("name") String name);

    /**
     * Ten fields: the same as addLiveTest minus start_time, with the rest in the same relative
     * order.
     */
    @FormUrlEncoded
    @POST("addTest/")
    Call<SignUpAfterOtpResponse> addDemoTest(@Field("test_duration") String test_duration, @Field("test_date") String test_date, @Field("test_type") String test_type, @Field("teacher_id") String teacher_id, @Field("client_id") String client_id, @Field("is_draft") String is_draft, @Field("batch_array") String batch_array, @Field("questions_array") String questions_array, @Field("class_subject") String class_subject, @Field("name") String name);

    /**
     * Unlike the live and demo variants, this returns SaveDraftResponse. Its language_type field
     * comes last, after name.
     */
    @FormUrlEncoded
    @POST("addTest/")
    Call<SaveDraftResponse> addHomework(@Field("test_date") String test_date, @Field("test_type") String test_type, @Field("teacher_id") String teacher_id, @Field("client_id") String client_id, @Field("is_draft") String is_draft, @Field("batch_array") String batch_array, @Field("questions_array") String questions_array, @Field("class_subject") String class_subject, @Field("name") String name, @Field("language_type") String language_type);

    /**
     * Only seven fields are sent, with no date, duration or batch list. The reply is read as
     * SaveDraftResponse, like addHomework.
     */
    @FormUrlEncoded
    @POST("addTest/")
    Call<SaveDraftResponse> saveDraft(@Field("test_type") String test_type, @Field("teacher_id") String teacher_id, @Field("client_id") String client_id, @Field("is_draft") String is_draft, @Field("questions_array") String questions_array, @Field("class_subject") String class_subject, @Field("name") String name);

    /**
     * This sends only chapter_array, while getQuestionsForChapters below also sends
     * number_of_questions. The two names differ by one word, so check which endpoint is meant.
     */
    @GET("getQuestionsOfChapters/")
    Call<ClassSubjectResponse> getQuestionsOfChapters(@Query("chapter_array") String chapter_array);

    @GET("getQuestionsForChapters/")
    Call<ClassSubjectResponse> getQuestionsForChapters(@Query("chapter_array") String chapter_array, @Query("number_of_questions") String number_of_questions);

    @GET("getSubjectsOfClass/")
    Call<ClassSubjectResponse> getSubjectsOfClass(@Query("class_id") String class_id);

    /**
     * subject_array is a single query value. Whatever list it holds must be encoded into the
     * String before the call.
     */
    @GET("getChaptersOfClassSubject/")
    Call<ClassSubjectResponse> getChaptersOfClassSubject(@Query("class_id") String class_id, @Query("subject_array") String subject_array);

    @GET("getSubjects/")
    Call<ClassSubjectResponse> getSubjects();

    @GET("getClasses/")
    Call<ClassSubjectResponse> getClasses();

    /**
     * Fifteen String arguments are sent in this order, including both test_name and name as
     * separate fields and a trailing chapter_array. The three assignment variants below keep this
     * order and only remove or add fields.
     */
    @FormUrlEncoded
    @POST("addTest/")
    Call<SignUpAfterOtpResponse> addLiveAssignment(@Field("test_id") String test_id, @Field("test_name") String test_name, @Field("test_date") String test_date, @Field("test_type") String test_type, @Field("language_type") String language_type, @Field("test_duration") String test_duration, @Field("start_time") String start_time, @Field("is_draft") String is_draft, @Field("teacher_id") String teacher_id, @Field("client_id") String client_id, @Field("name") String name, @Field("batch_array") String batch_array, @Field("questions_array") String questions_array, @Field("class_subject") String class_subject, @Field("chapter_array") String chapter_array);

    /**
     * The fields and their order are identical to addLiveAssignment, plus one trailing answer_key
     * field. That extra field is the only difference in the request body, taking the count to
     * sixteen.
     */
    @FormUrlEncoded
    @POST("addTest/")
    Call<SignUpAfterOtpResponse> addLiveAssignmentWithAnalysisDate(@Field("test_id") String test_id, @Field("test_name") String test_name, @Field("test_date") String test_date, @Field("test_type") String test_type, @Field("language_type") String language_type, @Field("test_duration") String test_duration, @Field("start_time") String start_time, @Field("is_draft") String is_draft, @Field("teacher_id") String teacher_id, @Field("client_id") String client_id, @Field("name") String name, @Field("batch_array") String batch_array, @Field("questions_array") String questions_array, @Field("class_subject") String class_subject, @Field("chapter_array") String chapter_array, @Field("answer_key") String answer_key);

    /**
     * This is addLiveAssignment without start_time, leaving fourteen fields. test_duration is
     * still sent.
     */
    @FormUrlEncoded
    @POST("addTest/")
    Call<SignUpAfterOtpResponse> addDemoAssignment(@Field("test_id") String test_id, @Field("test_name") String test_name, @Field("test_date") String test_date, @Field("test_type") String test_type, @Field("language_type") String language_type, @Field("test_duration") String test_duration, @Field("is_draft") String is_draft, @Field("teacher_id") String teacher_id, @Field("client_id") String client_id, @Field("name") String name, @Field("batch_array") String batch_array, @Field("questions_array") String questions_array, @Field("class_subject") String class_subject, @Field("chapter_array") String chapter_array);

    /**
     * This also drops test_duration, leaving thirteen fields. The order otherwise matches
     * addLiveAssignment.
     */
    @FormUrlEncoded
    @POST("addTest/")
    Call<SignUpAfterOtpResponse> addHomeworkAssignment(@Field("test_id") String test_id, @Field("test_name") String test_name, @Field("test_date") String test_date, @Field("test_type") String test_type, @Field("language_type") String language_type, @Field("is_draft") String is_draft, @Field("teacher_id") String teacher_id, @Field("client_id") String client_id, @Field("name") String name, @Field("batch_array") String batch_array, @Field("questions_array") String questions_array, @Field("class_subject") String class_subject, @Field("chapter_array") String chapter_array);

    /**
     * Only eight fields are sent: no client_id, questions_array or class_subject. The reply is
     * read as SaveDraftResponse rather than SignUpAfterOtpResponse.
     */
    @FormUrlEncoded
    @POST("addTest/")
    Call<SaveDraftResponse> addHomeworkDraft(@Field("test_id") String test_id, @Field("test_date") String test_date, @Field("test_type") String test_type, @Field("is_draft") String is_draft, @Field("batch_array") String batch_array, @Field("name") String name, @Field("test_name") String test_name, @Field("teacher_id") String teacher_id);

    /**
     * This is the only addTest/ variant that sends test_description and student_array. Its fifteen
     * arguments follow an order unlike the assignment methods, with test_id placed after is_draft.
     */
    @FormUrlEncoded
    @POST("addTest/")
    Call<SignUpAfterOtpResponse> addTest(@Field("test_duration") String test_duration, @Field("test_date") String test_date, @Field("test_name") String test_name, @Field("test_description") String test_description, @Field("start_time") String start_time, @Field("student_array") String student_array, @Field("test_type") String test_type, @Field("teacher_id") String teacher_id, @Field("client_id") String client_id, @Field("is_draft") String is_draft, @Field("test_id") String test_id, @Field("batch_array") String batch_array, @Field("questions_array") String questions_array, @Field("class_subject") String class_subject, @Field("name") String name);

    /**
     * auth_token becomes the Authorization header verbatim, so any scheme prefix must already be
     * in the String. A null value sends no header at all.
     */
    @GET("getHomeworkOfStudent/")
    Call<ClassSubjectResponse> getHomeworkOfStudent(@Query("client_user_id") String client_user_id, @Header("Authorization") String auth_token);

    /**
     * This returns TestQuestionResponse keyed on test_id alone. getTestQuestionsForStudent below
     * adds client_user_id and is read as SignUpAfterOtpResponse instead.
     */
    @GET("getTestQuestions/")
    Call<TestQuestionResponse> getTestQuestions(@Query("test_id") String test_id);

    @GET("getTestQuestionsForStudent/")
    Call<SignUpAfterOtpResponse> getTestQuestionsForStudent(@Query("test_id") String test_id, @Query("client_user_id") String client_user_id);

    @GET("getDemoTestEndTime/")
    Call<SignUpAfterOtpResponse> getDemoTestEndTime(@Query("test_id") String test_id, @Query("client_user_id") String client_user_id);

    /**
     * The query order here is client_id then client_user_id. getAllNoticesOfUser below takes them
     * the other way round, followed by is_admin and a header.
     */
    @GET("getAllNotificationsOfUser/")
    Call<ClassSubjectResponse> getAllNotificationsOfUser(@Query("client_id") String client_id, @Query("client_user_id") String client_user_id);

    @GET("getAllNoticesOfUser/")
    Call<ClassSubjectResponse> getAllNoticesOfUser(@Query("client_user_id") String client_user_id, @Query("client_id") String client_id, @Query("is_admin") String is_admin, @Header("Authorization") String auth_token);

    /**
     * This is the only test list for a student that takes an Authorization header. The analysis
     * endpoints below send just the ids.
     */
    @GET("getAllTestOfStudent/")
    Call<ClassSubjectResponse> getAllTestOfStudent(@Query("client_user_id") String client_user_id, @Header("Authorization") String auth_token);

    @GET("getAllSubmittedTestAnalysisOfStudent/")
    Call<ClassSubjectResponse> getAllSubmittedTestAnalysisOfStudent(@Query("client_user_id") String client_user_id);

    @GET("getAllSubmittedHomeworkAnalysisOfStudent/")
    Call<ClassSubjectResponse> getAllSubmittedHomeworkAnalysisOfStudent(@Query("client_user_id") String client_user_id);

    /**
     * The batch variants of test and homework analysis add client_batch_id as a second query
     * parameter after client_user_id.
     */
    @GET("getAllSubmittedBatchTestAnalysisOfStudent/")
    Call<ClassSubjectResponse> getAllSubmittedBatchTestAnalysisOfStudent(@Query("client_user_id") String client_user_id, @Query("client_batch_id") String client_batch_id);

    @GET("getAllSubmittedBatchHomeworkAnalysisOfStudent/")
    Call<ClassSubjectResponse> getAllSubmittedBatchHomeworkAnalysisOfStudent(@Query("client_user_id") String client_user_id, @Query("client_batch_id") String client_batch_id);

    /**
     * is_admin is a String flag sent as given. Retrofit does no boolean conversion here, so the
     * caller decides its text form.
     */
    @GET("getAllBatchesOfTeacherAdmin/")
    Call<ClassSubjectResponse> getAllBatchesOfTeacherAdmin(@Query("client_id") String client_id, @Query("is_admin") String is_admin, @Query("client_user_id") String client_user_id);

    @GET("getAllBatchesOfCoaching/")
    Call<ClassSubjectResponse> getAllBatchesOfCoaching(@Query("client_id") String client_id);

    @GET("getAllUsersOfCoaching/")
    Call<ClassSubjectResponse> getAllUsersOfCoaching(@Query("client_id") String client_id);

    /**
     * getStudentsOfBatch is read as BatchList and takes one batch id. The array variant below
     * takes batch_array and is read as ClassSubjectResponse.
     */
    @GET("getStudentsOfBatch/")
    Call<BatchList> getStudentsOfBatch(@Query("client_batch_id") String client_batch_id);

    @GET("getStudentsOfBatchArray/")
    Call<ClassSubjectResponse> getStudentsOfBatchArray(@Query("batch_array") String batch_array);

    /**
     * getBatchesOfTeacher sends an Authorization header, while getBatchesOfStudent below sends
     * only the query parameter. Both are read as BatchList.
     */
    @GET("getBatchesOfTeacher/")
    Call<BatchList> getBatchesOfTeacher(@Query("client_user_id") String client_user_id, @Header("Authorization") String authentication);

    @GET("getBatchesOfStudent/")
    Call<BatchList> getBatchesOfStudent(@Query("client_user_id") String client_user_id);

    @GET("getSavedHomeworks/")
    Call<ClassSubjectResponse> getSavedHomeworks(@Query("client_user_id") String client_user_id, @Query("is_admin") String is_admin, @Query("client_id") String client_id);

    /**
     * This adds class_id to the three parameters of getSavedHomeworks. The offline-test methods
     * below follow the same pattern, adding client_batch_id or class_id.
     */
    @GET("getSavedHomeworksOfClass/")
    Call<ClassSubjectResponse> getSavedHomeworksOfClass(@Query("client_user_id") String client_user_id, @Query("is_admin") String is_admin, @Query("client_id") String client_id, @Query("class_id") String class_id);

    @GET("getClassesOfTeacher/")
    Call<ClassSubjectResponse> getClassesOfTeacher(@Query("client_user_id") String client_user_id, @Query("client_id") String client_id, @Query("is_admin") String is_admin);

    @GET("getOfflineTests/")
    Call<ClassSubjectResponse> getOfflineTests(@Query("client_user_id") String client_user_id, @Query("client_id") String client_id, @Query("is_admin") String is_admin);

    @GET("getOfflineTestsOfBatch/")
    Call<ClassSubjectResponse> getOfflineTestsOfBatch(@Query("client_user_id") String client_user_id, @Query("client_id") String client_id, @Query("is_admin") String is_admin, @Query("client_batch_id") String client_batch_id);

    @GET("getOfflineTestsOfClass/")
    Call<ClassSubjectResponse> getOfflineTestsOfClass(@Query("client_user_id") String client_user_id, @Query("client_id") String client_id, @Query("is_admin") String is_admin, @Query("class_id") String class_id);

    @GET("getSentHomeworksOfTeacher/")
    Call<ClassSubjectResponse> getSentHomeworksOfTeacher(@Query("client_user_id") String client_user_id);

    /**
     * The class and batch variants of sent homeworks both send assignment_type as a fifth query
     * parameter after client_id.
     */
    @GET("getSentHomeworksOfClassByTeacher")
    Call<ClassSubjectResponse> getSentHomeworksOfClassByTeacher(@Query("client_user_id") String client_user_id, @Query("class_id") String class_id, @Query("is_admin") String is_admin, @Query("client_id") String client_id, @Query("assignment_type") String assignment_type);

    @GET("getSentHomeworksOfBatchByTeacher")
    Call<ClassSubjectResponse> getSentHomeworksOfBatchByTeacher(@Query("client_user_id") String client_user_id, @Query("client_batch_id") String client_batch_id, @Query("is_admin") String is_admin, @Query("client_id") String client_id, @Query("assignment_type") String assignment_type);

    @GET("getSentHomeworksOfClassSubjectOfTeacher")
    Call<ClassSubjectResponse> getSentHomeworksOfClassSubjectOfTeacher(@Query("client_user_id") String client_user_id, @Query("class_subject_id") String class_subject_id, @Query("is_admin") String is_admin, @Query("client_id") String client_id);

    /**
     * The coaching variant below takes the same parameters except client_user_id, so it is not
     * scoped to one teacher by anything in the request.
     */
    @GET("getBatchWithStudentsOfTeacher/")
    Call<ClassSubjectResponse> getBatchWithStudentsOfTeacher(@Query("client_user_id") String client_user_id, @Query("subject_array") String subject_array, @Query("class_id") String class_id, @Query("client_id") String client_id);

    @GET("getBatchWithStudentsOfCoaching/")
    Call<ClassSubjectResponse> getBatchWithStudentsOfCoaching(@Query("subject_array") String subject_array, @Query("class_id") String class_id, @Query("client_id") String client_id);

    @GET("getAllUsersOfClass/")
    Call<ClassSubjectResponse> getAllUsersOfClass(@Query("class_id") String class_id, @Query("client_id") String client_id, @Header("Authorization") String authentication);

    @GET("getAllUsersOfBatch/")
    Call<ClassSubjectResponse> getAllUsersOfBatch(@Query("client_batch_id") String client_batch_id, @Header("Authorization") String authentication);

    @FormUrlEncoded
    @POST("signupAfterOtp/")
    Call<SignUpAfterOtpResponse> signupAfterOtp(@Field("user_name") String user_name, @Field("password") String password, @Field("user_id") String user_id);

    @FormUrlEncoded
    @POST("signupByPin/")
    Call<SignUpResponse> signupByPin(@Field("pin") String pin, @Query("client_id") String client_id);

    /**
     * Four arguments, with the header last. The batch variant below swaps class_id for
     * client_batch_id in the same slot.
     */
    @GET("getSentHomeworksOfClassOfTeacher/")
    Call<ClassSubjectResponse> getSentHomeworksOfClassOfTeacher(@Query("client_user_id") String client_user_id, @Query("class_id") String class_id, @Query("client_id") String client_id, @Header("Authorization") String authentication);

    @GET("getSentBatchHomeworksOfTeacher/")
    Call<ClassSubjectResponse> getSentBatchHomeworksOfTeacher(@Query("client_user_id") String client_user_id, @Query("client_batch_id") String client_batch_id, @Query("client_id") String client_id, @Header("Authorization") String authentication);

    @GET("getClassSubjectOfTeacher/")
    Call<ClassSubjectResponse> getClassSubjectOfTeacher(@Query("client_user_id") String client_user_id, @Header("Authorization") String auth);

    @GET("getClassSubjectOfCoaching/")
    Call<ClassSubjectResponse> getClassSubjectOfCoaching(@Query("client_id") String client_id, @Header("Authorization") String auth);

    @GET("getOverallAnalysis/")
    Call<ClassSubjectResponse> getOverallAnalysis(@Query("client_user_id") String client_user_id);

    @GET("getOverallAnalysisOfAllStudentsOfCoaching/")
    Call<ClassSubjectResponse> getOverallAnalysisOfAllStudentsOfCoaching(@Query("client_id") String client_id);

    /**
     * Some overall-analysis methods send an Authorization header and some do not; those that do
     * take it as their final argument.
     */
    @GET("getOverallAnalysisOfAllStudentsOfCoachingOfClass/")
    Call<ClassSubjectResponse> getOverallAnalysisOfAllStudentsOfCoachingOfClass(@Query("client_id") String client_id, @Query("class_id") String class_id, @Header("Authorization") String auth);

    @GET("getOverallAnalysisOfClass/")
    Call<ClassSubjectResponse> getOverallAnalysisOfClass(@Query("client_user_id") String client_user_id, @Query("class_id") String class_id, @Header("Authorization") String auth);

    @GET("getOverallAnalysisOfBatch/")
    Call<ClassSubjectResponse> getOverallAnalysisOfBatch(@Query("client_batch_id") String client_batch_id, @Header("Authorization") String auth);

    @GET("getOverallAnalysisOfAllTeachersOfCoaching/")
    Call<ClassSubjectResponse> getOverallAnalysisOfAllTeachersOfCoaching(@Query("client_id") String client_id);

    @GET("getOverallAnalysisOfAllTeachersOfCoachingOfClass/")
    Call<ClassSubjectResponse> getOverallAnalysisOfAllTeachersOfCoachingOfClass(@Query("client_id") String client_id, @Query("class_id") String class_id, @Header("Authorization") String auth);

    @GET("getOverallAnalysisOfAllTeachersOfBatch/")
    Call<ClassSubjectResponse> getOverallAnalysisOfAllTeachersOfBatch(@Query("client_batch_id") String client_batch_id, @Header("Authorization") String auth);

    @GET("getStudentsOfOfflineTest/")
    Call<ClassSubjectResponse> getStudentsOfOfflineTest(@Query("offline_test_id") String offline_test_id, @Query("subject_array") String subject_array);

    @GET("getSubjectAnalysisOfTestForStudent/")
    Call<ClassSubjectResponse> getSubjectAnalysisOfTestForStudent(@Query("test_id") String test_id, @Query("client_user_id") String client_user_id);

    /**
     * The same two ids as getSubjectAnalysisOfTestForStudent above, but read as
     * ResponseTestAnalysis rather than ClassSubjectResponse.
     */
    @GET("getTestAnalysisForStudent/")
    Call<ResponseTestAnalysis> getTestAnalysisForStudent(@Query("test_id") String test_id, @Query("client_user_id") String client_user_id);

    @GET("getScoresOfTest/")
    Call<ClassSubjectResponse> getScoresOfTest(@Query("test_id") String test_id);

    @GET("getPaperCategory/")
    Call<ResponseStudentsCorner> getPaperCategory(@Query("client_user_id") String client_user_id);

    @GET("getChapterwiseAnalysisOfStudent/")
    Call<ClassSubjectResponse> getChapterwiseAnalysisOfStudent(@Query("client_user_id") String client_user_id);

    @GET("getBatchAttendanceAnalysisOfStudent/")
    Call<ClassSubjectResponse> getBatchAttendanceAnalysisOfStudent(@Query("client_user_id") String client_user_id, @Query("client_batch_id") String client_batch_id);

    /**
     * Although this is an analysis call, it is read as SignUpResponse. Its callback must therefore
     * be typed for that model.
     */
    @GET("getOverallAnalysisOfStudent/")
    Call<SignUpResponse> getOverallAnalysisOfStudent(@Query("client_user_id") String client_user_id, @Header("Authorization") String auth);

    @GET("getAttendanceOfBatch/")
    Call<ResponsePreviousAttendance> getAttendanceOfBatch(@Query("client_batch_id") String client_batch_id);

    /**
     * date is a String sent as given, so its format is fixed by the caller, not by this interface.
     */
    @GET("getAttendanceOfBatchOfDate/")
    Call<ResponseDateAttendance> getAttendanceOfBatchOfDate(@Query("client_batch_id") String client_batch_id, @Query("date") String date);

    /**
     * is_class is the fourth query parameter, and paper_type_id comes first. Swapping them still
     * compiles.
     */
    @GET("getPapers/")
    Call<SamplePaperResponse> getPapers(@Query("paper_type_id") String paper_type_id, @Query("class_id") String class_id, @Query("client_user_id") String client_user_id, @Query("is_class") String is_class);

    @GET("getAttachments/")
    Call<ClassSubjectResponse> getAttachments(@Query("client_id") String client_id, @Query("client_user_id") String client_user_id, @Query("is_admin") String is_admin);

    @GET("getAttachmentsOfStudent/")
    Call<ClassSubjectResponse> getAttachmentsOfStudent(@Query("client_user_id") String client_user_id, @Header("Authorization") String auth);

    @GET("getAttachmentsOfBatch/")
    Call<ClassSubjectResponse> getAttachmentsOfBatch(@Query("client_id") String client_id, @Query("client_user_id") String client_user_id, @Query("is_admin") String is_admin, @Query("client_batch_id") String client_batch_id);

    @GET("getAttachmentsOfClass/")
    Call<ClassSubjectResponse> getAttachmentsOfClass(@Query("client_id") String client_id, @Query("client_user_id") String client_user_id, @Query("is_admin") String is_admin, @Query("class_id") String class_id);

    /**
     * The method is named addAttachments while the path is addAttachment/. attachment_url is
     * posted as text, so no file content is part of this request.
     */
    @FormUrlEncoded
    @POST("addAttachment/")
    Call<ClassSubjectResponse> addAttachments(@Field("attachment_name") String attachment_name, @Field("attachment_url") String attachment_url, @Field("batch_array") String batch_array, @Field("teacher_id") String teacher_id, @Field("attachment_date") String attachment_date, @Field("type") String type);

    @FormUrlEncoded
    @POST("submitPaperActivity/")
    Call<ClassSubjectResponse> submitPaperActivity(@Field("client_user_id") String client_user_id, @Field("paper_type_id") String paper_type_id);

    @FormUrlEncoded
    @POST("addOfflineTest/")
    Call<SignUpAfterOtpResponse> addOfflineTest(@Field("test_details") String test_details, @Field("test_date") String test_date, @Field("test_name") String test_name, @Field("total_marks") String total_marks, @Field("batch_array") String batch_array, @Field("teacher_id") String teacher_id, @Field("subject_array") String subject_array);

    /**
     * marks_array is one form field holding every student's marks as a single caller-built String
     * for the given offline_test_id.
     */
    @FormUrlEncoded
    @POST("addOfflineTestMarks/")
    Call<ClassSubjectResponse> addOfflineTestMarks(@Field("offline_test_id") String offline_test_id, @Field("marks_array") String marks_array);

    @FormUrlEncoded
    @POST("addBatch/")
    Call<ClassSubjectResponse> addBatch(@Field("batch_name") String batch_name, @Field("client_id") String client_id, @Field("class_subject_id") String class_subject_id);

    @GET("getCountForTeacherProfile/")
    Call<ClassSubjectResponse> getCountForTeacherProfile(@Query("client_user_id") String client_user_id);

    /**
     * submitAttendance, updateAttendance and submitOrUpdateAttendance send the same two fields in
     * the same order. Only the path differs between them.
     */
    @FormUrlEncoded
    @POST("submitAttendance/")
    Call<SignUpAfterOtpResponse> submitAttendance(@Field("attendance_array") String attendance_array, @Field("client_batch_id") String client_batch_id);

    @FormUrlEncoded
    @POST("updateAttendance/")
    Call<SignUpAfterOtpResponse> updateAttendance(@Field("attendance_array") String attendance_array, @Field("client_batch_id") String client_batch_id);

    @FormUrlEncoded
    @POST("submitOrUpdateAttendance/")
    Call<SignUpAfterOtpResponse> submitOrUpdateAttendance(@Field("attendance_array") String attendance_array, @Field("client_batch_id") String client_batch_id);

    @FormUrlEncoded
    @POST("sendMessageToParent/")
    Call<ClassSubjectResponse> sendMessageToParent(@Field("message") String message, @Field("user_array") String user_array, @Field("coaching_name") String coaching_name);

    @FormUrlEncoded
    @POST("sendNoticeMessageToParent/")
    Call<ResponseResultArrayListDouble> sendNoticeMessageToParent(@Field("message") String message, @Field("client_id") String client_id, @Field("batch_array") String batch_array, @Field("client_name") String client_name);

    @FormUrlEncoded
    @POST("sendNoticeMessageToStudents/")
    Call<ClassSubjectResponse> sendNoticeMessageToStudents(@Field("message") String message, @Field("batch_array") String batch_array, @Field("client_id") String client_id, @Field("coaching_name") String client_name);

    /**
     * client_name is likewise sent as coaching_name here. is_updated is the last of five fields.
     */
    @FormUrlEncoded
    @POST("sendAttendanceMessageToParent/")
    Call<ClassSubjectResponse> sendAttendanceMessageToParent(@Field("attendance_value") String attendance_value, @Field("user_array") String user_array, @Field("coaching_name") String client_name, @Field("client_id") String client_id, @Field("is_updated") String is_updated);

    /**
     * total_marks and test_date are Strings posted after user_array, in that order.
     */
    @FormUrlEncoded
    @POST("sendReportsToParent/")
    Call<ClassSubjectResponse> sendReportsToParent(@Field("coaching_name") String coaching_name, @Field("test_name") String test_name, @Field("user_array") String user_array, @Field("total_marks") String total_marks, @Field("test_date") String test_date);

    @FormUrlEncoded
    @POST("sendNoticeMessageToEveryone/")
    Call<ClassSubjectResponse> sendNoticeMessageToEveryone(@Field("message") String message, @Field("client_id") String client_id, @Field("client_name") String client_name);

    /*Notification Messages*/

    @FormUrlEncoded
    @POST("sendNotification/")
    Call<ClassSubjectResponse> sendNotificationForInstitute(@Field("message") String message, @Field("title") String title, @Field("type") String type, @Field("topic_array") String topic_array, @Field("client_id") String client_id, @Field("client_user_id") String client_user_id);

    /**
     * Four methods post to sendNotification/. The institute variant above sends topic_array with
     * no user list, this one adds user_array, and the batch variant adds batch_array.
     * sendNotification sends a single topic with no type or client_id.
     */
    @FormUrlEncoded
    @POST("sendNotification/")
    Call<ClassSubjectResponse> sendNotificationForUser(@Field("message") String message, @Field("title") String title, @Field("type") String type, @Field("user_array") String user_array, @Field("topic_array") String topic_array, @Field("client_id") String client_id, @Field("client_user_id") String client_user_id);

    /**
     * This is the only notification call read as SignUpAfterOtpResponse. It sends topic, singular,
     * instead of topic_array.
     */
    @FormUrlEncoded
    @POST("sendNotification/")
    Call<SignUpAfterOtpResponse> sendNotification(@Field("message") String message, @Field("title") String title, @Field("topic") String topic, @Field("client_user_id") String client_user_id);

    /**
     * batch_array sits in the slot where sendNotificationForUser has user_array. The remaining
     * fields match that method in name and order.
     */
    @FormUrlEncoded
    @POST("sendNotification/")
    Call<ClassSubjectResponse> sendNotificationForBatch(@Field("message") String message, @Field("title") String title, @Field("type") String type, @Field("batch_array") String batch_array, @Field("topic_array") String topic_array, @Field("client_id") String client_id, @Field("client_user_id") String client_user_id);


    @FormUrlEncoded
    @POST("sendMessage/")
    Call<ClassSubjectResponse> sendMessage(@Field("message") String message, @Field("contact") String contact);

    @GET("getClassWithBatchesOfTeacher/")
    Call<ClassSubjectResponse> getClassWithBatchesOfTeacher(@Query("client_user_id") String client_user_id);

    /**
     * No query, field or header is declared, so the request carries only the path and whatever the
     * shared Retrofit client adds. The reply is read as SignUpResponse.
     */
    @GET("getAwsCredentials/")
    Call<SignUpResponse> getAwsCredentials();

}
