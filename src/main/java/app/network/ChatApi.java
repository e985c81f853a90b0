/*
 * Declares the chat server's Retrofit endpoints. ApiService builds them from
 * RetrofitClient.chatRetrofit(), so paths resolve against the chat base URL rather than Api's.
 * Every call but uploadAttachment carries the session token in x-access-token. Messages page
 * backwards: a null lastMessageId is left out of the query and fetches the newest page, and each
 * later page passes the id of the oldest message already loaded. getChatUsers likewise omits a
 * null groupId, search or excludedIds but always sends its int offset and limit.
 */
package app.network;

import co.classplus.app.data.model.chat.CreateConversationResponse;
import co.classplus.app.data.model.chat.SendMessageResponse;
import co.classplus.app.data.model.chatV2.ConversationDetailsResponse;
import co.classplus.app.data.model.chatV2.MessagesResponse;
import co.classplus.app.data.model.notices.history.Attachment;

import com.google.gson.JsonObject;

import io.reactivex.Observable;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The calls of the chat server (RetrofitClient.chatRetrofit()). Each returns an Observable, the
 * one type the error-handling call adapter wraps.
 */
public interface ChatApi {

    // ---- chat window

    @GET("v1/conversations/participant/{participantId}")
    Observable<CreateConversationResponse> getConversationWithParticipant(@Header("x-access-token") String token,
                                                                         @Path("participantId") int participantId);

    /**
     * Creates a conversation from the caller's JSON params and answers with the same
     * CreateConversationResponse as the participant lookup above.
     */
    @POST("v1/conversations")
    Observable<CreateConversationResponse> startConversation(@Header("x-access-token") String token, @Body JsonObject params);

    @GET("v1/conversations/{conversationId}")
    Observable<ConversationDetailsResponse> getConversationDetails(@Header("x-access-token") String token,
                                                                   @Path("conversationId") int conversationId);

    /** A page of messages older than lastMessageId (the newest page when it is null), newest first. */
    @GET("v1/conversations/{conversationId}/messages")
    Observable<MessagesResponse> getConversationMessages(@Header("x-access-token") String token,
                                                         @Path("conversationId") int conversationId,
                                                         @Query("lastMessageId") Integer lastMessageId);

    /**
     * Unlike the other conversation calls, conversationId is a String here; Retrofit inserts it
     * into the path URL-encoded.
     */
    @POST("v1/conversations/{conversationId}/messages")
    Observable<SendMessageResponse> sendMessage(@Header("x-access-token") String token,
                                                @Path("conversationId") String conversationId, @Body JsonObject params);

    @POST("v1/conversations/messages/delete")
    Observable<JsonObject> deleteMessages(@Header("x-access-token") String token, @Body JsonObject params);

    /**
     * Returns a raw JsonObject, like the delete and permission calls, so callers read its fields
     * by name.
     */
    @POST("v1/conversations/update")
    Observable<JsonObject> updateConversation(@Header("x-access-token") String token, @Body JsonObject params);

    @POST("v1/conversations/permissions")
    Observable<JsonObject> updatePermission(@Header("x-access-token") String token, @Body JsonObject params);

    @Multipart
    @POST("v1/attachments")
    Observable<Attachment> uploadAttachment(@Part MultipartBody.Part file, @Part("upload_preset") RequestBody uploadPreset);

    // ---- chat recipients, groups, broadcast

    @GET("v1/chat/users")
    Observable<co.classplus.app.data.model.chatV2.PageResponse<co.classplus.app.data.model.chatV2.ChatUser>> getChatUsers(
            @Header("x-access-token") String token, @Query("groupId") Integer groupId, @Query("search") String search,
            @Query("excludedIds") String excludedIds, @Query("offset") int offset, @Query("limit") int limit);

    /**
     * Like getChatUsers, a null search is left out of the query while the int offset and limit are
     * always sent.
     */
    @GET("v1/conversations/{conversationId}/participants")
    Observable<co.classplus.app.data.model.chatV2.ParticipantsResponseModel> getParticipants(@Header("x-access-token") String token,
            @Path("conversationId") int conversationId, @Query("search") String search, @Query("offset") int offset,
            @Query("limit") int limit);

    @POST("v1/conversations/{conversationId}/participants")
    Observable<JsonObject> addParticipants(@Header("x-access-token") String token, @Path("conversationId") int conversationId,
                                           @Body JsonObject params);

    /**
     * Both ids are path segments: removing user 7 from conversation 12 sends DELETE
     * v1/conversations/12/participants/7. DELETE is written fully qualified because only the other
     * HTTP annotations are imported.
     */
    @retrofit2.http.DELETE("v1/conversations/{conversationId}/participants/{userId}")
    Observable<JsonObject> removeParticipant(@Header("x-access-token") String token, @Path("conversationId") int conversationId,
                                             @Path("userId") int userId);

    /**
     * Targets one participant through both path ids, with the change in the JSON body.
     */
    @POST("v1/conversations/{conversationId}/participants/{userId}/reply")
    Observable<JsonObject> updateReplyPermission(@Header("x-access-token") String token, @Path("conversationId") int conversationId,
                                                 @Path("userId") int userId, @Body JsonObject params);

    @POST("v1/conversations/{conversationId}/name")
    Observable<JsonObject> updateGroupName(@Header("x-access-token") String token, @Path("conversationId") int conversationId,
                                           @Body JsonObject params);

    @POST("v1/broadcasts")
    Observable<JsonObject> sendBroadcast(@Header("x-access-token") String token, @Body JsonObject params);

    /**
     * A null selected or search is omitted; results come as a page of NameId, the type that
     * Api.getLeaderboardBatches returns as a list.
     */
    @GET("v1/chat/filters")
    Observable<co.classplus.app.data.model.chatV2.PageResponse<co.classplus.app.data.model.base.NameId>> getChatFilters(
            @Header("x-access-token") String token, @Query("selected") String selected, @Query("search") String search,
            @Query("offset") int offset, @Query("limit") int limit);
}
