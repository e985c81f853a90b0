package app.network;

import co.classplus.app.data.model.splash.OrgSettingsResponse;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The API calls of the app. Each returns an Observable, the one type the error-handling call
 * adapter wraps.
 */
public interface Api {

    @GET("v1/orgs/{orgCode}/settings")
    Observable<OrgSettingsResponse> getOrgSettings(@Path("orgCode") String orgCode, @Query("orgName") String orgName,
                                                   @Query("orgId") int orgId, @Header("Org-Code") String headerOrgCode);

    // ---- notifications (issue 4)

    /**
     * A page of one tab; type is received, sent or scheduled, in any case.
     */
    @GET("v1/notifications")
    Observable<co.classplus.app.data.model.notifications.NotificationResponseModel> getNotifications(
            @Header("x-access-token") String token, @Query("limit") int limit, @Query("offset") int offset, @Query("type") String type);

    @retrofit2.http.POST("v1/notifications/{id}/read")
    Observable<co.classplus.app.data.model.base.BaseResponseModel> markNotificationRead(@Header("x-access-token") String token, @Path("id") int id);

    @retrofit2.http.POST("v1/notifications/read")
    Observable<co.classplus.app.data.model.base.BaseResponseModel> markAllNotificationsRead(@Header("x-access-token") String token);

    @retrofit2.http.DELETE("v1/notifications/{id}")
    Observable<co.classplus.app.data.model.base.BaseResponseModel> deleteNotification(@Header("x-access-token") String token, @Path("id") int id);

    // ---- create notification, recipients, landing (issue 5)

    @GET("v1/notifications/landing-screens")
    Observable<co.classplus.app.data.model.notifications.landing.LandingScreenModel.Response> getLandingScreens(@Header("x-access-token") String token);

    /**
     * type batch, course or app for one kind; null for all.
     */
    @GET("v1/notifications/recipients")
    Observable<co.classplus.app.data.model.notifications.NotificationRecipientsModel> getNotificationRecipients(
            @Header("x-access-token") String token, @Query("type") String type);

    @retrofit2.http.POST("v1/notifications")
    Observable<co.classplus.app.data.model.base.BaseResponseModel> createNotification(
            @Header("x-access-token") String token, @retrofit2.http.Body com.google.gson.JsonObject notification);

    // ---- chat window (issue 6)

    // ---- chat recipients, groups, broadcast (issue 7)

    // ---- sign-ups (issue 8)

    @GET("v1/batches")
    Observable<co.classplus.app.data.model.signups.TutorBatchesModel> fetchTutorBatches(
            @Header("x-access-token") String token, @Query("canManageStudents") int canManageStudents,
            @Query("batchType") String batchType);

    @GET("v1/signups")
    Observable<co.classplus.app.data.model.signups.SignUpsModel> fetchSignUps(
            @Header("x-access-token") String token, @Query("page") Integer page, @Query("limit") Integer limit,
            @Query("skip") Integer skip, @Query("search") String search, @Query("newStudents") int newStudents);

    @retrofit2.http.POST("v1/batches/students")
    Observable<co.classplus.app.data.model.signups.AddStudentModel> postStudentsToBatches(
            @Header("x-access-token") String token, @retrofit2.http.Body com.google.gson.JsonObject payload);

    @retrofit2.http.POST("v1/students")
    Observable<co.classplus.app.data.model.signups.AddStudentModel> postNewStudent(
            @Header("x-access-token") String token, @retrofit2.http.Body com.google.gson.JsonObject payload);

    @retrofit2.http.POST("v1/batches/{batchCode}/students/contacts")
    Observable<co.classplus.app.data.model.signups.AddStudentModel> postStudentContacts(
            @Header("x-access-token") String token, @Path("batchCode") String batchCode,
            @retrofit2.http.Body com.google.gson.JsonObject payload);

    // ---- leaderboard (issue 9)
    /**
     * A page of a test's leaderboard: of one batch's test (batchTestId) or of the institute,
     * optionally only the batches in batchIds (comma-separated).
     */
    @GET("v2/tests/{testId}/leaderboard")
    Observable<co.classplus.app.data.model.leaderboard.LeaderboardResponse> getLeaderboard(
            @Header("x-access-token") String token, @Path("testId") int testId, @Query("limit") int limit,
            @Query("offset") int offset, @Query("batchTestId") String batchTestId, @Query("batchIds") String batchIds);

    /** The user's batches, as the leaderboard's batch filter offers them. */
    @GET("v2/leaderboard/batches")
    Observable<java.util.ArrayList<co.classplus.app.data.model.base.NameId>> getLeaderboardBatches(
            @Header("x-access-token") String token);
}
