/*
 * Sends a stored chat message to the server and brings the local database in line with the result.
 * sendMessage posts the parameters from buildParams on the io scheduler and handles the response
 * on the ui scheduler. On success it replaces the local row with a delivered copy and reports code
 * 5 to the ResultReceiver. On failure it reports code 7, marks the message not delivered and hands
 * a retry bundle to handleError. onRetry reads that same bundle back for the Send_Message_API tag,
 * so both sides must use the same bundle keys.
 */
package app.chat.send;

import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import co.classplus.app.data.model.chat.DbMessage;
import co.classplus.app.data.model.chat.DbMessageDao;
import co.classplus.app.data.model.chat.Message;
import co.classplus.app.data.network.retrofit.RetrofitException;
import co.classplus.app.ui.common.chat.SendChatMessageService;

import app.data.DataManager;
import co.classplus.app.ui.base.BasePresenter;
import app.deeplink.rx.SchedulerProvider;

import com.google.gson.JsonObject;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Inject;

public class SendChatMessagePresenter extends BasePresenter implements SendChatMessageServiceAware {

    /**
     * Set by attachService, and null until then.
     */
    public SendChatMessageService mService;

    @Inject
    public SendChatMessagePresenter(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public void attachService(SendChatMessageService service) {
        this.mService = service;
    }

    @Override
    public void onRetry(Bundle bundle, String tag) {
        // The tag must be non-null, and any other tag is ignored.
        if (tag.equals("Send_Message_API")) {
            // These are the keys that sendMessage's error path writes.
            DbMessage message = bundle.getParcelable("Parcel_Message");
            ResultReceiver resultReceiver = bundle.getParcelable("Parcel_Result_Receiver");

            sendMessage(message, resultReceiver);
        }
    }

    /**
     * Builds the request body using DAO column names as the JSON keys. Type and text are always
     * present, and the attachment URL is added only when it is neither null nor empty.
     */
    public final JsonObject buildParams(DbMessage message) {
        JsonObject params = new JsonObject();
        params.addProperty(DbMessageDao.Properties.MessageType.name, message.getMessageType());
        params.addProperty(DbMessageDao.Properties.MessageText.name, message.getMessageText());

        if (!TextUtils.isEmpty(message.getAttachmentUrl())) {
            params.addProperty(DbMessageDao.Properties.AttachmentUrl.name, message.getAttachmentUrl());
        }

        return params;
    }


    public void sendMessage(DbMessage message, ResultReceiver resultReceiver) {
        getDataManager().sendMessage(getDataManager().getAccessToken(), message.getConversationId(), buildParams(message))
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {

                    // The delivered message from the server supplies the message id, creation time
                    // and attachment URL, and every other field comes from the local message.
                    Message msg = response.getDeliveredMessage();

                    int messageId = msg.getMessageId();
                    String createdAt = msg.getMessageCreatedAt();
                    String attachmentUrl = msg.getAttachmentUrl();

                    DbMessage dbMessage = new DbMessage();
                    dbMessage.setMessageText(message.getMessageText());
                    dbMessage.setConversationId(message.getConversationId());
                    dbMessage.setMessageStatus(DbMessage.STATUS.DELIVERED.getName());
                    dbMessage.setId(message.getId());
                    dbMessage.setAttachmentUrl(attachmentUrl);
                    dbMessage.setMessageCreatedAt(createdAt);
                    dbMessage.setMessageId(messageId);
                    dbMessage.setMessageType(message.getMessageType());
                    dbMessage.setSenderUserId(message.getSenderUserId());
                    dbMessage.setLocalAttachmentUrl(message.getLocalAttachmentUrl());

                    // replace the local copy with the delivered one
                    getDataManager().deleteMessage(message.getId());
                    getDataManager().insertMessage(dbMessage, dbMessage.getConversationId());

                    Bundle bundle = new Bundle();
                    bundle.putParcelable("param_message", dbMessage);
                    resultReceiver.send(5, bundle);
                }, error -> {
                    // The receiver gets code 7 with no data before the status is saved.
                    resultReceiver.send(7, null);
                    message.setMessageStatus(DbMessage.STATUS.NOT_DELIVERED.getName());
                    // Both the in-memory message and the stored row get NOT_DELIVERED, so the
                    // bundle built below carries the updated status.
                    updateMessageStatus(message.getId(), DbMessage.STATUS.NOT_DELIVERED.getName());

                    // keep the request parameters so the call can be repeated
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("Parcel_Message", message);
                    bundle.putParcelable("Parcel_Result_Receiver", resultReceiver);

                    // Any error other than a RetrofitException is passed on as null. The tag matches
                    // the one onRetry checks.
                    handleError(error instanceof RetrofitException ? (RetrofitException) error : null, bundle, "Send_Message_API");
                });
    }

    /**
     * Delegates to the data manager, keyed by the local database id.
     */
    public void updateMessageStatus(Long messageId, String status) {
        getDataManager().updateMessageStatus(messageId, status);
    }
}
