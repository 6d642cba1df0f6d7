/*
 * Declares the backend's HTTP endpoints as a Retrofit service interface. Retrofit generates the
 * implementation at runtime, resolves each relative path against its base URL, and hands response
 * bodies to its converter to build the model type named in each Call. GET methods send their
 * arguments as URL query parameters. @FormUrlEncoded POST methods send them as form fields in the
 * request body. Some methods also pass an Authorization header through unchanged. Each method
 * returns a lazy Call that sends nothing until execute() or enqueue() runs, and one Call instance
 * can run only once, so a retry needs clone().
 */
package com.gardanex.ingenium.calibre.Activity.Backend;

import com.gardanex.ingenium.calibre.Activity.Model.BatchList;
import com.gardanex.ingenium.calibre.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.calibre.Activity.Model.ResponseDateAttendance;
import com.gardanex.ingenium.calibre.Activity.Model.ResponsePreviousAttendance;
import com.gardanex.ingenium.calibre.Activity.Model.ResponseResultArrayListDouble;
import com.gardanex.ingenium.calibre.Activity.Model.ResponseStudentsCorner;
import com.gardanex.ingenium.calibre.Activity.Model.ResponseTestAnalysis;
import com.gardanex.ingenium.calibre.Activity.Model.SamplePaperResponse;
import com.gardanex.ingenium.calibre.Activity.Model.SaveDraftResponse;
import com.gardanex.ingenium.calibre.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.calibre.Activity.Model.SignUpResponse;
import com.gardanex.ingenium.calibre.Activity.Model.TestQuestionResponse;
import com.gardanex.ingenium.calibre.Activity.Model.VerifyOTPResponse;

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
 * Every path is relative, with no leading slash, so Retrofit appends it to the path of the base
 * URL. Retrofit's builder rejects a base URL whose path does not end in a slash. Many methods
 * share one path and differ only in the set of fields they send, most of all addTest/,
 * addUserInWhitelist/, sendNotice/ and sendNotification/.
 */
public interface ApiService {

    /**
     * All three credentials go into the URL query string, each URL-encoded by Retrofit, not into a
     * body. If an argument is null, Retrofit drops that parameter instead of sending it empty. The
     * reply is read as SignUpAfterOtpResponse, the same model signupAfterOtp uses.
     */
    @GET("loginUser/")
    Call<SignUpAfterOtpResponse> logInUser( @Query("user_name") String username,
                                            @Query("password") String password, @Query("client_id") String clientId );

    /**
     * No arguments, so the request URL is just the base URL plus this path. getSubjectsOfClass
     * hits a different path with a class_id query.
     */
    @GET("getSubjects/")
    Call<ClassSubjectResponse> getSubjects();

    /**
     * class_id is a String query parameter that Retrofit URL-encodes. A null argument leaves the
     * parameter out of the URL completely.
     */
    @GET("getSubjectsOfClass/")
    Call<ClassSubjectResponse> getSubjectsOfClass( @Query("class_id") String classId );

    @GET("getClasses/")
    Call<ClassSubjectResponse> getClasses();

    /**
     * subject_array is one string that the caller has already serialized. Retrofit only
     * URL-encodes it, so the list must be formatted the way the server expects before the call.
     */
    @GET("getChaptersOfClassSubject/")
    Call<ClassSubjectResponse> getChaptersOfClassSubject( @Query("class_id") String classId,
                                                          @Query("subject_array") String subjectArray );

    /**
     * number_of_questions is typed as a String, not an int, so the caller formats the number.
     * chapter_array follows the same pre-serialized convention as every other *_array argument in
     * this interface.
     */
    @GET("getQuestionsForChapters/")
    Call<ClassSubjectResponse> getQuestionsForChapters( @Query("chapter_array") String chapters,
                                                        @Query("number_of_questions") String numberOfQuestions );

    /**
     * Same shape as getQuestionsForChapters, but the selection list goes under macroskill_array
     * instead of chapter_array. Both replies are read into ClassSubjectResponse.
     */
    @GET("getQuestionsForMacroskill/")
    Call<ClassSubjectResponse> getQuestionsForMacroskill( @Query("macroskill_array") String macroskills,
                                                          @Query("number_of_questions") String numberOfQuestions );


    /**
     * Unlike getQuestionsForChapters, only the chapter list is sent here; there is no
     * number_of_questions parameter.
     */
    @GET("getQuestionsOfChapters/")
    Call<ClassSubjectResponse> getQuestionsOfChapters( @Query("chapter_array") String chapters );


    /**
     * Takes the same chapter_array query as getQuestionsOfChapters but calls a different path.
     */
    @GET("getMacroskillOfChapter/")
    Call<ClassSubjectResponse> getMacroskillOfChapter( @Query("chapter_array") String chapters );


    @FormUrlEncoded
    @POST("addBatch/")
    Call<ClassSubjectResponse> addBatch( @Field("batch_name") String batchName,
                                         @Field("client_id") String clientId,
                                         @Field("class_subject_id") String classSubjectId );


    /**
     * The Authorization header carries the jwttoken argument exactly as given, so the caller must
     * add any scheme prefix the server needs. If the value is null, Retrofit sends no header at
     * all.
     */
    @GET("getClassSubjectOfTeacher/")
    Call<ClassSubjectResponse> getClassSubjectOfTeacher( @Query("client_user_id") String userId, @Header("Authorization") String jwttoken );


    /**
     * Same header rule as getClassSubjectOfTeacher, but the coaching is chosen by client_id
     * instead of client_user_id.
     */
    @GET("getClassSubjectOfCoaching/")
    Call<ClassSubjectResponse> getClassSubjectOfCoaching( @Query("client_id") String clientId, @Header("Authorization") String jwttoken );


    /**
     * is_admin is sent as a plain string query value, and nothing here checks it. The same flag
     * appears on several listing methods below.
     */
    @GET("getClassesOfTeacher/")
    Call<ClassSubjectResponse> getClassesOfTeacher( @Query("client_user_id") String clientUserId,
                                                    @Query("client_id") String clientId,
                                                    @Query("is_admin") String isAdmin );

    /**
     * Posts to addTest/, the path shared by every add*Assignment, addHomework*, saveDraft,
     * addDemoTest and addLiveTest method. Requests from these methods differ only in the fields
     * they carry. This is the only one that sends student_array and test_description, and it sends
     * no language_type or chapter_array.
     */
    @FormUrlEncoded
    @POST("addTest/")
    Call<SignUpAfterOtpResponse> addTest( @Field("test_duration") String testDuration,
                                          @Field("test_date") String testDate,
                                          @Field("test_name") String testName,
                                          @Field("test_description") String testDescription,
                                          @Field("start_time") String startTime,
                                          @Field("student_array") String studentArray,
                                          @Field("test_type") String testType,
                                          @Field("teacher_id") String teacherId,
                                          @Field("client_id") String clientId,
                                          @Field("is_draft") String isDraft,
                                          @Field("test_id") String testId,
                                          @Field("batch_array") String batchArray,
                                          @Field("questions_array") String questionArray,
                                          @Field("class_subject") String classSubject,
                                          @Field("name") String name );

    /**
     * Same addTest/ path. Compared with addTest it adds language_type and chapter_array and drops
     * start_time, student_array and test_description. The form body lists the fields in parameter
     * order.
     */
    @FormUrlEncoded
    @POST("addTest/")
    Call<SignUpAfterOtpResponse> addDemoAssignment( @Field("test_id") String testId,
                                                    @Field("test_name") String testName,
                                                    @Field("test_date") String testDate,
                                                    @Field("test_type") String testType,
                                                    @Field("language_type") String languageType,
                                                    @Field("test_duration") String testDuration,
                                                    @Field("is_draft") String isDraft,
                                                    @Field("teacher_id") String teacherId,
                                                    @Field("client_id") String clientId,
                                                    @Field("name") String name,
                                                    @Field("batch_array") String batchArray,
                                                    @Field("questions_array") String questionsArray,
                                                    @Field("class_subject") String classSubject,
                                                    @Field("chapter_array") String chapterArray );


    /**
     * Identical to addDemoAssignment except that start_time is sent between test_duration and
     * is_draft.
     */
    @FormUrlEncoded
    @POST("addTest/")
    Call<SignUpAfterOtpResponse> addLiveAssignment( @Field("test_id") String testId,
                                                    @Field("test_name") String testName,
                                                    @Field("test_date") String testDate,
                                                    @Field("test_type") String testType,
                                                    @Field("language_type") String languageType,
                                                    @Field("test_duration") String testDuration,
                                                    @Field("start_time") String startTime,
                                                    @Field("is_draft") String isDraft,
                                                    @Field("teacher_id") String teacherId,
                                                    @Field("client_id") String clientId,
                                                    @Field("name") String name,
                                                    @Field("batch_array") String batchArray,
                                                    @Field("questions_array") String questionsArray,
                                                    @Field("class_subject") String classSubject,
                                                    @Field("chapter_array") String chapterArray );

    /**
     * Sends every field of addLiveAssignment plus answer_key as the last form field. An
     * empty-string answer key is still sent as a field, but a null one is left out of the body.
     */
    @FormUrlEncoded
    @POST("addTest/")
    Call<SignUpAfterOtpResponse> addLiveAssignmentWithAnalysisDate(@Field("test_id") String testId,
                                                                   @Field("test_name") String testName,
                                                                   @Field("test_date") String testDate,
                                                                   @Field("test_type") String testType,
                                                                   @Field("language_type") String languageType,
                                                                   @Field("test_duration") String testDuration,
                                                                   @Field("start_time") String startTime,
                                                                   @Field("is_draft") String isDraft,
                                                                   @Field("teacher_id") String teacherId,
                                                                   @Field("client_id") String clientId,
                                                                   @Field("name") String name,
                                                                   @Field("batch_array") String batchArray,
                                                                   @Field("questions_array") String questionsArray,
                                                                   @Field("class_subject") String classSubject,
                                                                   @Field("chapter_array") String chapterArray,
                                                                   @Field("answer_key") String answerKey);




    /**
     * Also targets addTest/, but the reply is read as SaveDraftResponse instead of
     * SignUpAfterOtpResponse. It sends no test_id, test_name or test_duration, and language_type
     * comes last.
     */
    @FormUrlEncoded
    @POST( "addTest/" )
    Call<SaveDraftResponse> addHomework( @Field( "test_date" ) String testDate,
                                         @Field( "test_type" ) String testType,
                                         @Field( "teacher_id" ) String teacherId,
                                         @Field( "client_id" ) String clientId,
                                         @Field( "is_draft" ) String isDraft,
                                         @Field( "batch_array" ) String batchArray,
                                         @Field( "questions_array" ) String questionArray,
                                         @Field( "class_subject" ) String classSubject,
                                         @Field( "name" ) String name, @Field("language_type") String languageType );


    /**
     * The field set of addDemoAssignment without test_duration. Its reply type is
     * SignUpAfterOtpResponse, not the SaveDraftResponse that addHomework and addHomeworkDraft use.
     */
    @FormUrlEncoded
    @POST( "addTest/" )
    Call<SignUpAfterOtpResponse> addHomeworkAssignment( @Field( "test_id" ) String testId,
                                                        @Field( "test_name" ) String testName,
                                                        @Field( "test_date" ) String testDate,
                                                        @Field( "test_type" ) String testType,
                                                        @Field("language_type") String languageType,
                                                        @Field( "is_draft" ) String isDraft,
                                                        @Field( "teacher_id" ) String teacherId,
                                                        @Field( "client_id" ) String clientId,
                                                        @Field( "name" ) String name,
                                                        @Field( "batch_array" ) String batchArray,
                                                        @Field( "questions_array" ) String questionsArray,
                                                        @Field( "class_subject" ) String classSubject,
                                                        @Field( "chapter_array" ) String chapterArray );



    /**
     * Sends only eight fields. client_id, questions_array and class_subject are absent, so the
     * body names the existing test by test_id, test_date, batches, test_name and the draft flag.
     */
    @FormUrlEncoded
    @POST( "addTest/" )
    Call<SaveDraftResponse> addHomeworkDraft( @Field( "test_id" ) String testId,
                                              @Field( "test_date" ) String testDate,
                                              @Field( "test_type" ) String testType,
                                              @Field( "is_draft" ) String isDraft,
                                              @Field( "batch_array" ) String batchArray,
                                              @Field( "name" ) String name,
                                              @Field( "test_name" ) String testName,
                                              @Field( "teacher_id" ) String teacherId );


    /**
     * Sends no test_id, test_date or batch_array, only the type, owner, draft flag, questions,
     * class subject and name. The reply is read as SaveDraftResponse.
     */
    @FormUrlEncoded
    @POST( "addTest/" )
    Call<SaveDraftResponse> saveDraft( @Field( "test_type" ) String testType,
                                       @Field( "teacher_id" ) String teacherId,
                                       @Field( "client_id" ) String clientId,
                                       @Field( "is_draft" ) String isDraft,
                                       @Field( "questions_array" ) String questionArray,
                                       @Field( "class_subject" ) String classSubject,
                                       @Field( "name" ) String name );


    /**
     * Same fields as addTest minus test_id, test_name, test_description, start_time and
     * student_array. addLiveTest below adds start_time back.
     */
    @FormUrlEncoded
    @POST( "addTest/" )
    Call<SignUpAfterOtpResponse> addDemoTest( @Field( "test_duration" ) String testDuration,
                                              @Field( "test_date" ) String testDate,
                                              @Field( "test_type" ) String testType,
                                              @Field( "teacher_id" ) String teacherId,
                                              @Field( "client_id" ) String clientId,
                                              @Field( "is_draft" ) String isDraft,
                                              @Field( "batch_array" ) String batchArray,
                                              @Field( "questions_array" ) String questionArray,
                                              @Field( "class_subject" ) String classSubject,
                                              @Field( "name" ) String name );


    /**
     * addDemoTest's fields with start_time added after test_date.
     */
    @FormUrlEncoded
    @POST( "addTest/" )
    Call<SignUpAfterOtpResponse> addLiveTest( @Field( "test_duration" ) String testDuration,
                                              @Field( "test_date" ) String testDate,
                                              @Field( "start_time" ) String startTime,
                                              @Field( "test_type" ) String testType,
                                              @Field( "teacher_id" ) String teacherId,
                                              @Field( "client_id" ) String clientId,
                                              @Field( "is_draft" ) String isDraft,
                                              @Field( "batch_array" ) String batchArray,
                                              @Field( "questions_array" ) String questionArray,
                                              @Field( "class_subject" ) String classSubject,
                                              @Field( "name" ) String name );

    /**
     * Posts to addUserInWhitelist/, which addAdmin and addStudent share. role_id is whatever the
     * caller passes, and the three methods differ in fields: this one sends batch_id, addAdmin
     * sends no batch, and addStudent also sends parent_contact and parent_name.
     */
    @FormUrlEncoded
    @POST( "addUserInWhitelist/" )
    Call<SignUpAfterOtpResponse> addTeacher( @Field( "client_id" ) String clientId,
                                             @Field( "name" ) String name,
                                             @Field( "contact" ) String contact,
                                             @Field( "role_id" ) String roleId,
                                             @Field( "batch_id" ) String batchId);

    /**
     * Sends only client_id, name, contact and role_id. There is no batch_id, so the request ties
     * the user to no batch.
     */
    @FormUrlEncoded
    @POST( "addUserInWhitelist/" )
    Call<SignUpAfterOtpResponse> addAdmin( @Field( "client_id" ) String clientId,
                                           @Field( "name" ) String name,
                                           @Field( "contact" ) String contact,
                                           @Field( "role_id" ) String roleId );


    /**
     * The widest whitelist request. It sends the teacher fields plus parent_contact and
     * parent_name, and a null parent argument drops that field from the body.
     */
    @FormUrlEncoded
    @POST( "addUserInWhitelist/" )
    Call<SignUpAfterOtpResponse> addStudent( @Field( "client_id" ) String clientId,
                                             @Field( "name" ) String name,
                                             @Field( "contact" ) String contact,
                                             @Field( "role_id" ) String roleId,
                                             @Field( "batch_id" ) String batchId,
                                             @Field( "parent_contact" ) String parentContact,
                                             @Field( "parent_name" ) String parentName );

    /**
     * Needs the caller's token in the Authorization header, like getHomeworkOfStudent. Several
     * student analysis methods below send no header.
     */
    @GET("getAllTestOfStudent/")
    Call<ClassSubjectResponse> getAllTestOfStudent( @Query("client_user_id") String userId, @Header("Authorization") String jwttoken );


    @GET("getHomeworkOfStudent/")
    Call<ClassSubjectResponse> getHomeworkOfStudent( @Query("client_user_id") String userId, @Header("Authorization") String jwttoken );


    /**
     * Selects by client_id only and sends no Authorization header, unlike getAllUsersOfBatch and
     * getAllUsersOfClass.
     */
    @GET("getAllUsersOfCoaching/")
    Call<ClassSubjectResponse> getAllUsersOfCoaching( @Query("client_id") String clientId );


    /**
     * The reply is read as SignUpResponse, not the ClassSubjectResponse used by the other analysis
     * methods, and the request sends the token header.
     */
    @GET("getOverallAnalysisOfStudent/")
    Call<SignUpResponse> getOverallAnalysisOfStudent( @Query("client_user_id") String userId, @Header("Authorization") String jwttoken );

    @GET("getCountForTeacherProfile/")
    Call<ClassSubjectResponse> getCountForTeacherProfile( @Query("client_user_id") String userId );


    /**
     * getAllSubmittedBatchTestAnalysisOfStudent narrows this with an added client_batch_id;
     * neither request sends a token header.
     */
    @GET("getAllSubmittedTestAnalysisOfStudent/")
    Call<ClassSubjectResponse> getAllSubmittedTestAnalysisOfStudent( @Query("client_user_id") String userId );

    @GET("getAllSubmittedBatchTestAnalysisOfStudent/")
    Call<ClassSubjectResponse> getAllSubmittedBatchTestAnalysisOfStudent( @Query("client_user_id") String userId,
                                                                          @Query("client_batch_id") String clientBatchId );

    /**
     * The homework version of the batch-scoped test analysis above, with the same two query
     * parameters.
     */
    @GET("getAllSubmittedBatchHomeworkAnalysisOfStudent/")
    Call<ClassSubjectResponse> getAllSubmittedBatchHomeworkAnalysisOfStudent( @Query("client_user_id") String userId,
                                                                              @Query("client_batch_id") String clientBatchId );

    @GET("getAllSubmittedHomeworkAnalysisOfStudent/")
    Call<ClassSubjectResponse> getAllSubmittedHomeworkAnalysisOfStudent( @Query("client_user_id") String userId );

    @GET("getChapterwiseAnalysisOfStudent/")
    Call<ClassSubjectResponse> getChapterwiseAnalysisOfStudent( @Query("client_user_id") String userId );


    /**
     * The Java argument is named classBatchId but is sent as client_batch_id.
     */
    @GET("getBatchAttendanceAnalysisOfStudent/")
    Call<ClassSubjectResponse> getBatchAttendanceAnalysisOfStudent( @Query("client_user_id") String userId,
                                                                    @Query("client_batch_id") String classBatchId );

    @GET("getOverallAnalysis/")
    Call<ClassSubjectResponse> getOverallAnalysis( @Query("client_user_id") String userId );

    /**
     * client_user_id and class_id go in the query and the token goes in the Authorization header.
     * getOverallAnalysis above sends only client_user_id and no header.
     */
    @GET("getOverallAnalysisOfClass/")
    Call<ClassSubjectResponse> getOverallAnalysisOfClass( @Query("client_user_id") String userId,
                                                          @Query("class_id") String classId, @Header("Authorization") String jwttoken );

    /**
     * Batch-level analysis keyed only by client_batch_id, with the token header required.
     */
    @GET("getOverallAnalysisOfBatch/")
    Call<ClassSubjectResponse> getOverallAnalysisOfBatch( @Query("client_batch_id") String classBatchId, @Header("Authorization") String jwttoken );


    /**
     * Same query and header as getOverallAnalysisOfBatch, on a path that covers the batch's
     * teachers.
     */
    @GET("getOverallAnalysisOfAllTeachersOfBatch/")
    Call<ClassSubjectResponse> getOverallAnalysisOfAllTeachersOfBatch( @Query("client_batch_id") String clientBatchId, @Header("Authorization") String jwttoken );


    /**
     * Lists the users of one batch. The token header here is handled the same way as in
     * getClassSubjectOfTeacher.
     */
    @GET("getAllUsersOfBatch/")
    Call<ClassSubjectResponse> getAllUsersOfBatch( @Query("client_batch_id") String clientBatchId, @Header("Authorization") String jwttoken );


    /**
     * Coaching-wide teacher analysis keyed only by client_id, with no token header. The
     * class-scoped version below adds class_id and the header.
     */
    @GET("getOverallAnalysisOfAllTeachersOfCoaching/")
    Call<ClassSubjectResponse> getOverallAnalysisOfAllTeachersOfCoaching( @Query("client_id") String clientId );


    /**
     * Adds class_id and the Authorization header to the coaching-wide teacher request.
     */
    @GET("getOverallAnalysisOfAllTeachersOfCoachingOfClass/")
    Call<ClassSubjectResponse> getOverallAnalysisOfAllTeachersOfCoachingOfClass( @Query("client_id") String clientId,
                                                          @Query("class_id") String classId, @Header("Authorization") String jwttoken );


    /**
     * Student counterpart of getOverallAnalysisOfAllTeachersOfCoaching: client_id only, no header.
     */
    @GET("getOverallAnalysisOfAllStudentsOfCoaching/")
    Call<ClassSubjectResponse> getOverallAnalysisOfAllStudentsOfCoaching( @Query("client_id") String clientId );


    /**
     * Student counterpart of the class-scoped teacher analysis, with the same three inputs.
     */
    @GET("getOverallAnalysisOfAllStudentsOfCoachingOfClass/")
    Call<ClassSubjectResponse> getOverallAnalysisOfAllStudentsOfCoachingOfClass( @Query("client_id") String clientId,
                                                                                 @Query("class_id") String classId, @Header("Authorization") String jwttoken );


    /**
     * Both class_id and client_id are sent, together with the token header.
     */
    @GET("getAllUsersOfClass/")
    Call<ClassSubjectResponse> getAllUsersOfClass( @Query("class_id") String classId, @Query("client_id") String clientId, @Header("Authorization") String jwttoken );


    /**
     * The reply is read as SignUpAfterOtpResponse even though this is a profile lookup.
     */
    @GET( "getProfileOfCoaching/" )
    Call<SignUpAfterOtpResponse> getProfileOfCoaching( @Query( "client_id" ) String clientId );


    @GET("getClassWithBatchesOfTeacher/")
    Call<ClassSubjectResponse> getClassWithBatchesOfTeacher( @Query("client_user_id") String clientUserId );


    /**
     * Filters a teacher's batches by subject list, class and coaching.
     * getBatchWithStudentsOfCoaching sends the same filters without client_user_id.
     */
    @GET("getBatchWithStudentsOfTeacher/")
    Call<ClassSubjectResponse> getBatchWithStudentsOfTeacher( @Query("client_user_id") String clientUserId,
                                                              @Query("subject_array") String subjectArray,
                                                              @Query("class_id") String classId,
                                                              @Query("client_id")String clientId );


    @GET("getBatchWithStudentsOfCoaching/")
    Call<ClassSubjectResponse> getBatchWithStudentsOfCoaching( @Query("subject_array") String subjectArray,
                                                               @Query("class_id") String classId,
                                                               @Query("client_id")String clientId );


    /**
     * is_admin and client_user_id travel together, so the same path serves both the admin and the
     * non-admin request. The meaning of the flag is decided outside this interface.
     */
    @GET("getAllBatchesOfTeacherAdmin/")
    Call<ClassSubjectResponse> getAllBatchesOfTeacherAdmin( @Query("client_id") String clientId,
                                                            @Query("is_admin") String isAdmin,
                                                            @Query("client_user_id") String clientUserId );


    @GET("getAllBatchesOfCoaching/")
    Call<ClassSubjectResponse> getAllBatchesOfCoaching( @Query("client_id") String clientId );


    /**
     * user_id and the new password are sent as form fields in the POST body, not in the URL.
     */
    @FormUrlEncoded
    @POST("changePassword/")
    Call<SignUpAfterOtpResponse> changePassword( @Field("user_id") String userId,
                                                 @Field("password") String password );


    /**
     * profile_image is sent as a form string, not as a file part. File bytes go only through the
     * multipart postImage method.
     */
    @FormUrlEncoded
    @POST("editProfilePicture/")
    Call<ClassSubjectResponse> editProfilePicture( @Field("user_id") String userId,
                                                   @Field("profile_image") String profileImage );


    /**
     * Sends all seven profile fields every time. Passing null leaves that field out of the body,
     * while an empty string sends it with an empty value, so callers must choose which they mean.
     */
    @FormUrlEncoded
    @POST("editProfile/")
    Call<ClassSubjectResponse> editProfile( @Field("first_name") String firstName,
                                            @Field("last_name") String lastName,
                                            @Field("gender") String gender,
                                            @Field("birthday") String birthday,
                                            @Field("email") String email,
                                            @Field("address") String address,
                                            @Field("user_id") String userId );


    /**
     * Unlike editProfile it also carries contact, parent_contact and parent_id. The reply is read
     * as SignUpAfterOtpResponse instead of ClassSubjectResponse.
     */
    @FormUrlEncoded
    @POST("editProfileByAdmin/")
    Call<SignUpAfterOtpResponse> editProfileByAdmin( @Field("first_name") String firstName,
                                                     @Field("last_name") String lastName,
                                                     @Field("contact") String contact,
                                                     @Field("email") String email,
                                                     @Field("address") String address,
                                                     @Field("birthday") String birthday,
                                                     @Field("gender") String gender,
                                                     @Field("user_id") String userId,
                                                     @Field("parent_contact") String parentContact,
                                                     @Field("parent_id") String parentId );


    /**
     * The delete is sent as a form-encoded POST carrying only user_id.
     */
    @FormUrlEncoded
    @POST("deleteUser/")
    Call<ClassSubjectResponse> deleteUser( @Field("user_id") String userId );

    /**
     * Both batch changes go in one request: batch_add and batch_remove are separate serialized
     * strings. Passing null for one omits that field, so the request can carry only an addition or
     * only a removal.
     */
    @FormUrlEncoded
    @POST("changeBatchOfUser/")
    Call<ClassSubjectResponse> changeBatchOfUser(@Field("client_user_id") String clientUserId,
                                                 @Field("batch_add") String batchAdd,
                                                 @Field("batch_remove") String batchRemove );

    /**
     * date is sent as a string, so the caller must supply it already in the format the server
     * parses. The reply is read as ResponseDateAttendance.
     */
    @GET("getAttendanceOfBatchOfDate/")
    Call<ResponseDateAttendance> getAttendanceOfBatchOfDate( @Query("client_batch_id") String batchId,
                                                             @Query("date") String date );


    /**
     * The Java argument studentArray is sent as attendance_array. updateAttendance and
     * submitOrUpdateAttendance send the same two fields to different paths.
     */
    @FormUrlEncoded
    @POST("submitAttendance/")
    Call<SignUpAfterOtpResponse> submitAttendance( @Field("attendance_array") String studentArray, @Field("client_batch_id") String batchId );




    /**
     * Same two fields as submitAttendance, posted to updateAttendance/.
     */
    @FormUrlEncoded
    @POST("updateAttendance/")
    Call<SignUpAfterOtpResponse> updateAttendance( @Field("attendance_array") String studentArray, @Field("client_batch_id") String batchId );


    /**
     * Same two fields again. The caller picks this path instead of choosing between
     * submitAttendance and updateAttendance.
     */
    @FormUrlEncoded
    @POST("submitOrUpdateAttendance/")
    Call<SignUpAfterOtpResponse> submitOrUpdateAttendance( @Field("attendance_array") String studentArray, @Field("client_batch_id") String batchId );


    /**
     * Takes no date, unlike getAttendanceOfBatchOfDate, and reads the reply as
     * ResponsePreviousAttendance.
     */
    @GET("getAttendanceOfBatch/")
    Call<ResponsePreviousAttendance> getAttendanceOfBatch( @Query("client_batch_id") String batchId);



    @GET("getScoresOfTest/")
    Call<ClassSubjectResponse> getScoresOfTest( @Query("test_id") String testId );

    /**
     * Needs four inputs: teacher, batch and coaching ids as query parameters, and the token as a
     * header. getSentHomeworksOfTeacher below sends only client_user_id.
     */
    @GET("getSentBatchHomeworksOfTeacher/")
    Call<ClassSubjectResponse> getSentBatchHomeworksOfTeacher( @Query("client_user_id") String clientUserId, @Query("client_batch_id") String clientBatchId,
                                                               @Query("client_id") String clientId, @Header("Authorization") String jwttoken );

    @GET("getSentHomeworksOfTeacher/")
    Call<ClassSubjectResponse> getSentHomeworksOfTeacher( @Query("client_user_id") String clientUserId );


    /**
     * This path has no trailing slash, so the request URL ends at the endpoint name, unlike the
     * slash-ended paths elsewhere. assignment_type is an extra filter sent as a string.
     */
    @GET("getSentHomeworksOfBatchByTeacher")
    Call<ClassSubjectResponse> getSentHomeworksOfBatchByTeacher( @Query("client_user_id") String clientUserId,
                                                                 @Query("client_batch_id") String clientBatchId,
                                                                 @Query("is_admin") String isAdmin,
                                                                 @Query("client_id") String clientId,
                                                                 @Query("assignment_type") String assignmentType );

    /**
     * Same parameters as the batch version except class_id in place of client_batch_id. Like it,
     * the path has no trailing slash.
     */
    @GET("getSentHomeworksOfClassByTeacher")
    Call<ClassSubjectResponse> getSentHomeworksOfClassByTeacher( @Query("client_user_id") String clientUserId,
                                                                 @Query("class_id") String classId,
                                                                 @Query("is_admin") String isAdmin,
                                                                 @Query("client_id") String clientId,
                                                                 @Query("assignment_type") String assignmentType );


    /**
     * Scoped by class_subject_id and sends no assignment_type. This path also has no trailing
     * slash.
     */
    @GET("getSentHomeworksOfClassSubjectOfTeacher")
    Call<ClassSubjectResponse> getSentHomeworksOfClassSubjectOfTeacher( @Query( "client_user_id" ) String clientUserId,
                                                                        @Query( "class_subject_id" ) String classSubjectId,
                                                                        @Query( "is_admin" ) String isAdmin,
                                                                        @Query( "client_id" ) String clientId );


    /**
     * Class-scoped list with the token header. Unlike getSentHomeworksOfClassByTeacher it sends no
     * is_admin or assignment_type.
     */
    @GET("getSentHomeworksOfClassOfTeacher/")
    Call<ClassSubjectResponse> getSentHomeworksOfClassOfTeacher( @Query("client_user_id") String clientUserId,
                                                                 @Query("class_id") String classId,
                                                                 @Query("client_id") String clientId,
                                                                 @Header("Authorization") String jwttoken);




    /**
     * batch_array is one pre-serialized string sent as a single query parameter, so a long list
     * makes the URL longer.
     */
    @GET("getStudentsOfBatchArray/")
    Call<ClassSubjectResponse> getStudentsOfBatchArray( @Query("batch_array") String batchArray );



    /**
     * The message and a single contact value are sent as form fields.
     */
    @FormUrlEncoded
    @POST("sendMessage/")
    Call<ClassSubjectResponse> sendMessage( @Field( "message" ) String message, @Field( "contact" ) String contact );


    /**
     * Keyed by test_id alone and read as TestQuestionResponse. getTestQuestionsForStudent adds
     * client_user_id and reads a different model.
     */
    @GET("getTestQuestions/")
    Call<TestQuestionResponse> getTestQuestions( @Query("test_id") String testId );

    /**
     * Asks with both test_id and client_user_id, so the end time returned can depend on the
     * student as well as the test.
     */
    @GET("getDemoTestEndTime/")
    Call<SignUpAfterOtpResponse> getDemoTestEndTime( @Query("test_id") String testId, @Query("client_user_id") String clientUserId );


    /**
     * updateTestStatus and submitTest send the same three fields (client_user_id, test_id,
     * test_status) and differ only in path.
     */
    @FormUrlEncoded
    @POST("updateTestStatus/")
    Call<SignUpAfterOtpResponse> updateTestStatus( @Field( "client_user_id" ) String clientUserId,
                                                   @Field( "test_id" ) String testId,
                                                   @Field( "test_status" ) String testStatus );

    /**
     * The reply is read as SignUpAfterOtpResponse, not TestQuestionResponse, so callers must take
     * the questions from that model.
     */
    @GET("getTestQuestionsForStudent/")
    Call<SignUpAfterOtpResponse> getTestQuestionsForStudent(@Query( "test_id" ) String testId,
                                                            @Query("client_user_id") String clientUserId );


    /**
     * Keyed by test_id only; no user is sent.
     */
    @GET("getTestAvailability/")
    Call<SignUpAfterOtpResponse> getTestAvailability( @Query("test_id") String testId );



    /**
     * The per-student test analysis is read as ResponseTestAnalysis. The subject breakdown below
     * uses the same two parameters but reads ClassSubjectResponse.
     */
    @GET("getTestAnalysisForStudent/")
    Call<ResponseTestAnalysis> getTestAnalysisForStudent( @Query( "test_id" ) String testId,
                                                          @Query( "client_user_id" ) String clientUserId );


    @GET("getSubjectAnalysisOfTestForStudent/")
    Call<ClassSubjectResponse> getSubjectAnalysisOfTestForStudent( @Query( "test_id" ) String testId,
                                                                   @Query( "client_user_id" ) String clientUserId );



    /**
     * Same fields as updateTestStatus, posted to submitTest/.
     */
    @FormUrlEncoded
    @POST("submitTest/")
    Call<SignUpAfterOtpResponse> submitTest( @Field( "client_user_id" ) String clientUserId,
                                             @Field( "test_id" ) String testId,
                                             @Field( "test_status" ) String testStatus );


    /**
     * Fetches the popups of one test. studentPopupActivity below reports a student's choice
     * against a test_has_popup_id.
     */
    @GET("getTestPopups/")
    Call<SignUpAfterOtpResponse> getTestPopups( @Query("test_id") String testId );


    /**
     * No parameters; the request is just the path.
     */
    @GET("getTimeStamp/")
    Call<SignUpAfterOtpResponse> getTimeStamp();

    /**
     * The Java argument testPopupId is sent as test_has_popup_id. option_order is passed through
     * as a string.
     */
    @FormUrlEncoded
    @POST("studentPopupActivity/")
    Call<SignUpAfterOtpResponse> studentPopupActivity( @Field( "client_user_id" ) String clientUserId,
                                                       @Field( "test_has_popup_id" ) String testPopupId,
                                                       @Field( "option_order" ) String optionOrder );


    /**
     * The Java argument questions is sent as questions_array. It holds the student's activity for
     * the whole test, serialized into one string.
     */
    @FormUrlEncoded
    @POST("studentTestActivity/")
    Call<SignUpAfterOtpResponse> studentTestActivity( @Field( "client_user_id" ) String clientUserId,
                                                      @Field( "test_id" ) String testId,
                                                      @Field( "questions_array" ) String questions );


    /**
     * The phone number, entered OTP and user id are all query parameters. The reply is read as
     * VerifyOTPResponse.
     */
    @GET( "verifyOTP/" )
    Call<VerifyOTPResponse> verifyOTP( @Query( "phone_number" ) String phone, @Query( "filled_otp" ) String filledOtp,
                                       @Query( "user_id" ) String userId );

    /**
     * Fields are matched by annotation, not by Java name: the phone argument is sent as user_name
     * and filledOtp is sent as password.
     */
    @FormUrlEncoded
    @POST( "signupAfterOtp/" )
    Call<SignUpAfterOtpResponse> signupAfterOtp( @Field( "user_name" ) String phone, @Field( "password" ) String filledOtp,
                                       @Field( "user_id" ) String userId);


    @FormUrlEncoded
    @POST("signupByPin/")
    Call<SignUpResponse> signupByPin( @Field("pin") String pin, @Query("client_id") String clientId );


    /**
     * No parameters. The reply is read as SignUpResponse, the same model
     * getOverallAnalysisOfStudent and signupByPin use.
     */
    @GET("getAwsCredentials/")
    Call<SignUpResponse> getAwsCredentials();


    /**
     * Sends client_id before client_user_id in the query; no token header.
     */
    @GET("getAllNotificationsOfUser/")
    Call<ClassSubjectResponse> getAllNotificationsOfUser( @Query( "client_id" ) String clientId, @Query("client_user_id") String clientUserId );


    /**
     * Needs the user, coaching and is_admin values plus the token header.
     */
    @GET( "getAllNoticesOfUser/" )
    Call<ClassSubjectResponse> getAllNoticesOfUser( @Query( "client_user_id" ) String clientUserId, @Query( "client_id" ) String clientId,
                                                    @Query( "is_admin" ) String isAdmin, @Header("Authorization") String jwttoken );


    /**
     * Read as BatchList, the model shared with getStudentsOfBatch and getBatchesOfTeacher.
     */
    @GET( "getBatchesOfStudent/" )
    Call<BatchList> getBatchesOfStudent( @Query( "client_user_id" ) String clientUserId );


    /**
     * The only method read as ResponseResultArrayListDouble. Its client_name field corresponds to
     * coaching_name in the student and parent message methods.
     */
    @FormUrlEncoded
    @POST("sendNoticeMessageToParent/")
    Call<ResponseResultArrayListDouble> sendNoticeMessageToParent( @Field("message") String message, @Field("client_id") String clientId,
                                                             @Field("batch_array") String batchArray, @Field("client_name") String clientName );


    /**
     * Sends no batch or user list, only the message, client_id and client_name.
     */
    @FormUrlEncoded
    @POST("sendNoticeMessageToEveryone/")
    Call<ClassSubjectResponse> sendNoticeMessageToEveryone( @Field("message") String message, @Field("client_id") String clientId,
                                                   @Field("client_name") String clientName );

    /**
     * Field order is message, batch_array, client_id, coaching_name. The name field here is
     * coaching_name, not client_name.
     */
    @FormUrlEncoded
    @POST("sendNoticeMessageToStudents/")
    Call<ClassSubjectResponse> sendNoticeMessageToStudents( @Field("message") String message, @Field("batch_array") String batchArray,
                                                            @Field("client_id") String clientId, @Field("coaching_name") String coachingName );


    /**
     * Targets users through user_array rather than batches.
     */
    @FormUrlEncoded
    @POST("sendMessageToParent/")
    Call<ClassSubjectResponse> sendMessageToParent( @Field("message") String message, @Field("user_array") String userArray,
                                                    @Field("coaching_name") String coachingName );


    /**
     * total_marks and test_date are strings formatted by the caller, and the report goes to every
     * user in user_array.
     */
    @FormUrlEncoded
    @POST("sendReportsToParent/")
    Call<ClassSubjectResponse> sendReportsToParent( @Field("coaching_name") String coachingName,
                                                    @Field("test_name") String testName, @Field("user_array") String userArray,
                                                    @Field("total_marks") String totalMarks, @Field("test_date") String testDate );



    @GET("getStudentsOfBatch/")
    Call<BatchList> getStudentsOfBatch( @Query("client_batch_id") String clientBatchId );


    /**
     * Posts only file metadata as form fields to upload/, the same path that postImage sends
     * multipart data to. The reply is read as SaveDraftResponse.
     */
    @FormUrlEncoded
    @POST("upload/")
    Call<SaveDraftResponse> upload(@Field("fieldname") String fieldName,
    @Field("originalname") String originalName,
    @Field("encoding") String encoding,
    @Field("mimetype") String mimeType );


    /**
     * Unscoped offline-test listing. The OfBatch and OfClass versions add client_batch_id or
     * class_id to the same three parameters.
     */
    @GET("getOfflineTests/")
    Call<ClassSubjectResponse> getOfflineTests( @Query("client_user_id") String clientUserId, @Query("client_id") String clientId, @Query("is_admin") String isAdmin );

    @GET("getOfflineTestsOfBatch/")
    Call<ClassSubjectResponse> getOfflineTestsOfBatch( @Query("client_user_id") String clientUserId, @Query("client_id") String clientId,
                                                       @Query("is_admin") String isAdmin, @Query("client_batch_id") String clientBatchId );

    @GET("getOfflineTestsOfClass/")
    Call<ClassSubjectResponse> getOfflineTestsOfClass( @Query("client_user_id") String clientUserId, @Query("client_id") String clientId,
                                                       @Query("is_admin") String isAdmin, @Query("class_id") String classId );


    /**
     * subject_array limits the students of one offline test by subject, sent as a pre-serialized
     * string.
     */
    @GET("getStudentsOfOfflineTest/")
    Call<ClassSubjectResponse> getStudentsOfOfflineTest( @Query( "offline_test_id" ) String offlineTestId, @Query( "subject_array" ) String subjectArray );


    /**
     * The Java argument marks is sent as total_marks. Batches and subjects go as serialized
     * strings in batch_array and subject_array.
     */
    @FormUrlEncoded
    @POST("addOfflineTest/")
    Call<SignUpAfterOtpResponse> addOfflineTest( @Field("test_details") String testDetails, @Field("test_date") String testDate,
                                                 @Field("test_name") String testName, @Field("total_marks") String marks,
                                                 @Field("batch_array") String batchArray, @Field("teacher_id") String teacherId,
                                                 @Field("subject_array") String subjectArray );


    /**
     * All marks of one offline test go in a single marks_array string keyed by offline_test_id.
     */
    @FormUrlEncoded
    @POST("addOfflineTestMarks/")
    Call<ClassSubjectResponse> addOfflineTestMarks( @Field("offline_test_id") String offlineTestId, @Field("marks_array") String marksArray );


    /**
     * The attachment listings follow the offline-test pattern: an unscoped call, then batch and
     * class variants with one extra id.
     */
    @GET("getAttachments/")
    Call<ClassSubjectResponse> getAttachments( @Query("client_id") String clientId, @Query("client_user_id") String clientUserId, @Query("is_admin") String isAdmin );

    @GET("getAttachmentsOfBatch/")
    Call<ClassSubjectResponse> getAttachmentsOfBatch( @Query("client_id") String clientId, @Query("client_user_id") String clientUserId,
                                                        @Query("is_admin") String isAdmin, @Query("client_batch_id") String clientBatchId );

    @GET("getAttachmentsOfClass/")
    Call<ClassSubjectResponse> getAttachmentsOfClass( @Query("client_id") String clientId, @Query("client_user_id") String clientUserId,
                                                                @Query("is_admin") String isAdmin, @Query("class_id") String classId );

    /**
     * The student version needs only client_user_id plus the token header.
     */
    @GET("getAttachmentsOfStudent/")
    Call<ClassSubjectResponse> getAttachmentsOfStudent( @Query("client_user_id") String clientUserId, @Header("Authorization") String jwttoken );


    @Multipart
    @POST("upload/")
    Call<ResponseBody> postImage(@Part MultipartBody.Part file,
                                 @Part("upl") RequestBody folderName );


    /**
     * Lists saved homeworks by user, admin flag and coaching. The OfClass version adds class_id.
     */
    @GET("getSavedHomeworks/")
    Call<ClassSubjectResponse> getSavedHomeworks( @Query("client_user_id") String clientUserId, @Query("is_admin") String isAdmin,
                                                  @Query("client_id") String clientId );

    @GET("getSavedHomeworksOfClass/")
    Call<ClassSubjectResponse> getSavedHomeworksOfClass( @Query("client_user_id") String clientUserId, @Query("is_admin") String isAdmin,
                                                         @Query("client_id") String clientId, @Query("class_id") String classId );


    /**
     * Fields are matched by annotation, not by Java name: testDate is sent as title, teacherId as
     * type, questionArray as batch_array and classSubject as topic_array.
     */
    @FormUrlEncoded
    @POST( "sendNotification/" )
    Call<ClassSubjectResponse> sendNotificationForBatch( @Field( "message" ) String message,
                                                         @Field( "title" ) String testDate,
                                                         @Field( "type" ) String teacherId,
                                                         @Field( "batch_array" ) String questionArray,
                                                         @Field( "topic_array" ) String classSubject,
                                                         @Field( "client_id" ) String clientId,
                                                         @Field( "client_user_id" ) String clientUserId);


    /**
     * Same mapping as sendNotificationForBatch, except questionArray is sent as user_array instead
     * of batch_array.
     */
    @FormUrlEncoded
    @POST( "sendNotification/" )
    Call<ClassSubjectResponse> sendNotificationForUser(@Field( "message" ) String message,
                                                      @Field( "title" ) String testDate,
                                                      @Field( "type" ) String teacherId,
                                                      @Field( "user_array" ) String questionArray,
                                                      @Field( "topic_array" ) String classSubject,
                                                      @Field( "client_id" ) String clientId,
                                                      @Field( "client_user_id" ) String clientUserId );


    /**
     * Sends no batch or user list. Only topic_array, taken from the classSubject argument, says
     * who receives it.
     */
    @FormUrlEncoded
    @POST( "sendNotification/" )
    Call<ClassSubjectResponse> sendNotificationForInstitute( @Field( "message" ) String message,
                                                        @Field( "title" ) String testDate,
                                                        @Field( "type" ) String teacherId,
                                                        @Field( "topic_array" ) String classSubject,
                                                        @Field( "client_id" ) String clientId,
                                                        @Field( "client_user_id" ) String clientUserId);




    /**
     * Identifies the entry by white_list_id and resends name, contact and parent_contact.
     */
    @FormUrlEncoded
    @POST( "editUserWhitelistData/" )
    Call<SignUpAfterOtpResponse> editUserWhitelistData( @Field( "white_list_id" ) String whiteListId,
                                                        @Field( "client_id" ) String clientId,
                                                        @Field( "name" ) String name,
                                                        @Field( "contact" ) String contact,
                                                        @Field( "parent_contact" ) String parentContact);


    /**
     * Posts to addAttachment/ (singular). The Java argument currentDate is sent as attachment_date
     * and isPrivate is sent as type.
     */
    @FormUrlEncoded
    @POST( "addAttachment/" )
    Call<ClassSubjectResponse> addAttachments( @Field( "attachment_name" ) String attachmentName,
                                               @Field( "attachment_url" ) String attachmentUrl,
                                               @Field( "batch_array" ) String batchArray,
                                               @Field( "teacher_id" ) String teacherId,
                                               @Field( "attachment_date" ) String currentDate,
                                               @Field( "type" ) String isPrivate );


    /**
     * Reads batch details for one user as SignUpAfterOtpResponse, selected by client_id and
     * client_user_id.
     */
    @GET( "getBatchInformationOfUser/" )
    Call<SignUpAfterOtpResponse> getBatchInformationOfUser( @Query( "client_id" ) String clientId, @Query( "client_user_id" ) String userId );


    /**
     * Checks one user_name through a GET query and reads the result as SaveDraftResponse.
     */
    @GET( "usernameCheck/" )
    Call<SaveDraftResponse> usernameCheck( @Query( "user_name" ) String username );


    /**
     * Sends only user_name as a form field.
     */
    @FormUrlEncoded
    @POST( "forgotPassword/" )
    Call<SignUpAfterOtpResponse> forgotPassword( @Field( "user_name" ) String userName );



    /**
     * The three sendNotice/ methods differ only in the target field. Here the argument named
     * batchArray is sent as user_array.
     */
    @FormUrlEncoded
    @POST("sendNotice/")
    Call<SignUpAfterOtpResponse> sendNoticeToUser(@Field("message") String message,
                                                  @Field("user_array") String batchArray,
                                                  @Field("client_user_id") String clientUserId,
                                                  @Field("client_id") String clientId,
                                                  @Field("type") String type );


    /**
     * Same as sendNoticeToUser, but the list is sent as batch_array.
     */
    @FormUrlEncoded
    @POST("sendNotice/")
    Call<SignUpAfterOtpResponse> sendNoticeToBatch(@Field("message") String message,
                                                  @Field("batch_array") String batchArray,
                                                  @Field("client_user_id") String clientUserId,
                                                  @Field("client_id") String clientId,
                                                  @Field("type") String type );



    /**
     * Sends no target list at all, only message, sender, coaching and type.
     */
    @FormUrlEncoded
    @POST("sendNotice/")
    Call<SignUpAfterOtpResponse> sendNoticeToEveryone( @Field("message") String message,
                                                       @Field("client_user_id") String clientUserId,
                                                       @Field("client_id") String clientId,
                                                       @Field("type") String type );


    /**
     * Uses a single topic field, not topic_array, and reads the reply as SignUpAfterOtpResponse.
     * The sendNotificationFor* methods on the same path read ClassSubjectResponse.
     */
    @FormUrlEncoded
    @POST("sendNotification/")
    Call<SignUpAfterOtpResponse> sendNotification(@Field("message") String message,
                                                  @Field("title") String title,
                                                  @Field("topic") String topic,
                                                  @Field("client_user_id") String clientUserId );


    /**
     * The argument named clientUserId is sent as user_array, so it must hold the serialized list
     * of users. is_updated is a string flag sent with it.
     */
    @FormUrlEncoded
    @POST("sendAttendanceMessageToParent/")
    Call<ClassSubjectResponse> sendAttendanceMessageToParent(@Field("attendance_value") String attendanceValue,
                                                  @Field("user_array") String clientUserId,
                                                  @Field("coaching_name") String coachingName,
                                                  @Field("client_id") String clientId,
                                                  @Field("is_updated") String isUpdated );


    /**
     * Batches of a teacher, read as BatchList, with the token header required.
     */
    @GET( "getBatchesOfTeacher/" )
    Call<BatchList> getBatchesOfTeacher( @Query( "client_user_id" ) String clientUserId, @Header("Authorization") String jwttoken );


    /**
     * The paperType argument is sent as paper_type_id. is_class is a string flag sent alongside
     * class_id.
     */
    @GET( "getPapers/" )
    Call<SamplePaperResponse> getPapers( @Query( "paper_type_id" ) String paperType,
                                         @Query( "class_id" ) String classId,
                                         @Query( "client_user_id" ) String clientUserId,
                                         @Query( "is_class" ) String isClass );


    /**
     * The reply is read as ResponseStudentsCorner, a model no other method here uses.
     */
    @GET("getPaperCategory/")
    Call<ResponseStudentsCorner>  getPaperCategory( @Query("client_user_id")String clientUserId );


    /**
     * The argument named clientId is sent as client_user_id, so callers must pass the user id, not
     * the coaching id.
     */
    @FormUrlEncoded
    @POST("submitPaperActivity/")
    Call<ClassSubjectResponse> submitPaperActivity(@Field("client_user_id") String clientId,
                                                  @Field("paper_type_id") String paperTypeId );

}
