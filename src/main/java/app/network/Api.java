/*
 * Declares the main API's Retrofit endpoints. ApiService builds the implementation from
 * RetrofitClient.apiRetrofit(), so each path is relative to that base URL, and nothing is
 * requested until the returned Observable is subscribed. Authenticated calls carry the session
 * token in x-access-token; getOrgSettings sends the org code as an Org-Code header instead.
 * Retrofit leaves a null String or boxed Integer out of the query but always sends a primitive
 * int, even 0. So a null type in getNotificationRecipients asks for every kind, and null
 * leaderboard filters are omitted. batchIds takes a comma list such as StringUtils.joinIds builds.
 */
package app.network;

import co.classplus.app.data.model.base.BaseResponseModel;
import co.classplus.app.data.model.base.NameId;
import co.classplus.app.data.model.leaderboard.LeaderboardResponse;
import co.classplus.app.data.model.notifications.NotificationRecipientsModel;
import co.classplus.app.data.model.notifications.NotificationResponseModel;
import co.classplus.app.data.model.notifications.landing.LandingScreenModel;
import co.classplus.app.data.model.signups.AddStudentModel;
import co.classplus.app.data.model.signups.SignUpsModel;
import co.classplus.app.data.model.signups.TutorBatchesModel;
import co.classplus.app.data.model.splash.OrgSettingsResponse;

import com.google.gson.JsonObject;

import io.reactivex.Observable;

import java.util.ArrayList;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The API calls of the app. Each returns an Observable, the one type the error-handling call
 * adapter wraps.
 */
public interface Api {

    /**
     * orgCode is both a path segment and a header value; the caller passes it twice.
     */
    @GET("v1/orgs/{orgCode}/settings")
    Observable<OrgSettingsResponse> getOrgSettings(@Path("orgCode") String orgCode, @Query("orgName") String orgName,
                                                   @Query("orgId") int orgId, @Header("Org-Code") String headerOrgCode);

    // ---- notifications

    /**
     * A page of one tab; type is received, sent or scheduled, in any case.
     */
    @GET("v1/notifications")
    Observable<NotificationResponseModel> getNotifications(
            @Header("x-access-token") String token, @Query("limit") int limit, @Query("offset") int offset, @Query("type") String type);

    /**
     * {id} is filled with the decimal id, so id 42 posts to v1/notifications/42/read.
     */
    @POST("v1/notifications/{id}/read")
    Observable<BaseResponseModel> markNotificationRead(@Header("x-access-token") String token, @Path("id") int id);

    @POST("v1/notifications/read")
    Observable<BaseResponseModel> markAllNotificationsRead(@Header("x-access-token") String token);

    /**
     * Same path shape as markNotificationRead's, minus the read suffix, sent as HTTP DELETE.
     */
    @DELETE("v1/notifications/{id}")
    Observable<BaseResponseModel> deleteNotification(@Header("x-access-token") String token, @Path("id") int id);

    // ---- create notification, recipients, landing

    @GET("v1/notifications/landing-screens")
    Observable<LandingScreenModel.Response> getLandingScreens(@Header("x-access-token") String token);

    /**
     * type batch, course or app for one kind; null for all.
     */
    @GET("v1/notifications/recipients")
    Observable<NotificationRecipientsModel> getNotificationRecipients(
            @Header("x-access-token") String token, @Query("type") String type);

    /**
     * The caller builds the JsonObject, which is sent as the request body; the reply is only a
     * BaseResponseModel.
     */
    @POST("v1/notifications")
    Observable<BaseResponseModel> createNotification(
            @Header("x-access-token") String token, @Body JsonObject notification);

    // ---- sign-ups

    @GET("v1/batches")
    Observable<TutorBatchesModel> fetchTutorBatches(
            @Header("x-access-token") String token, @Query("canManageStudents") int canManageStudents,
            @Query("batchType") String batchType);

    /**
     * page, limit and skip are boxed, so any of them may be null and is then omitted; newStudents
     * is primitive and always sent.
     */
    @GET("v1/signups")
    Observable<SignUpsModel> fetchSignUps(
            @Header("x-access-token") String token, @Query("page") Integer page, @Query("limit") Integer limit,
            @Query("skip") Integer skip, @Query("search") String search, @Query("newStudents") int newStudents);

    /**
     * Both student posts take a caller-built JsonObject body and answer with the same
     * AddStudentModel.
     */
    @POST("v1/batches/students")
    Observable<AddStudentModel> postStudentsToBatches(
            @Header("x-access-token") String token, @Body JsonObject payload);

    @POST("v1/students")
    Observable<AddStudentModel> postNewStudent(
            @Header("x-access-token") String token, @Body JsonObject payload);

    /**
     * batchCode is a string, URL-encoded into the path by Retrofit by default.
     */
    @POST("v1/batches/{batchCode}/students/contacts")
    Observable<AddStudentModel> postStudentContacts(
            @Header("x-access-token") String token, @Path("batchCode") String batchCode,
            @Body JsonObject payload);

    // ---- leaderboard
    /**
     * A page of a test's leaderboard: of one batch's test (batchTestId) or of the institute,
     * optionally only the batches in batchIds (comma-separated).
     */
    @GET("v2/tests/{testId}/leaderboard")
    Observable<LeaderboardResponse> getLeaderboard(
            @Header("x-access-token") String token, @Path("testId") int testId, @Query("limit") int limit,
            @Query("offset") int offset, @Query("batchTestId") String batchTestId, @Query("batchIds") String batchIds);

    /** The user's batches, as the leaderboard's batch filter offers them. */
    @GET("v2/leaderboard/batches")
    Observable<ArrayList<NameId>> getLeaderboardBatches(
            @Header("x-access-token") String token);
}
