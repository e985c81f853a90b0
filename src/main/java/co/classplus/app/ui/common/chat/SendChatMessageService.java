package co.classplus.app.ui.common.chat;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;
import android.os.ResultReceiver;
import android.text.TextUtils;

import co.classplus.app.ClassplusApplication;
import co.classplus.app.data.model.chat.DbMessage;
import co.classplus.app.data.model.chatV2.MessageV2;

import app.chat.send.SendChatMessagePresenter;
import app.chat.send.SendChatMessageTask;

/**
 * Sends the chat window's messages: started with "param_message" (MessageV2) and
 * "param_result_receiver"; an attachment is uploaded first by SendChatMessageTask. The receiver
 * hears 5 with the delivered message or 7 when sending failed.
 */
public class SendChatMessageService extends Service implements SendChatMessageTask.OnServiceInteractionListener {

    public SendChatMessagePresenter presenter;

    @Override
    public void onCreate() {
        super.onCreate();
        ((ClassplusApplication) getApplication()).getComponent().inject(this);
        presenter.attachService(this);
        // Nothing is in flight when the service starts, so whatever is still SENDING was lost.
        presenter.getDataManager().markPendingAsNotDelivered();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MessageV2 message = intent.getParcelableExtra("param_message");
        if (TextUtils.isEmpty(message.getMessageAttachmentLocalPath())) {
            send(message, null, intent.getParcelableExtra("param_result_receiver"));
            stopSelf(startId);
        } else {
            Message task = Message.obtain();
            task.setData(intent.getExtras());
            task.arg1 = startId;
            SendChatMessageTask sendTask = new SendChatMessageTask();
            sendTask.setListener(this);
            sendTask.execute(task);
        }
        return START_NOT_STICKY;
    }

    /**
     * Stores the message as SENDING and sends it, with the uploaded attachment's URL if any.
     */
    public void send(MessageV2 message, String attachmentUrl, ResultReceiver resultReceiver) {
        DbMessage dbMessage = new DbMessage();
        dbMessage.setConversationId(String.valueOf(message.getConversationId()));
        dbMessage.setMessageText(message.getMessageText());
        dbMessage.setMessageType(message.getMessageType());
        dbMessage.setAttachmentUrl(attachmentUrl);
        dbMessage.setLocalAttachmentUrl(message.getMessageAttachmentLocalPath());
        dbMessage.setSenderUserId(message.getUserId());
        dbMessage.setMessageCreatedAt(message.getMessageTime());
        dbMessage.setMessageStatus(DbMessage.STATUS.SENDING.getName());
        presenter.getDataManager().insertMessage(dbMessage, dbMessage.getConversationId());
        presenter.sendMessage(dbMessage, resultReceiver);
    }

    @Override
    public void onTaskComplete(int startId) {
        stopSelf(startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
