/*
 * Shows a typing notice in the chat window's subtitle for a socket typing event. It does nothing
 * unless the event carries a conversation id other than -1 that matches the activity's open
 * conversation, along with a non-empty user name. It also needs the subtitle view to exist and the
 * presenter to hold a conversation. One-to-one conversations get a fixed text, and every other
 * type gets the typing user's name in front of it.
 */
package app.chat.conversation;

import android.text.TextUtils;

import co.classplus.app.data.model.chatV2.events.TypingSocketEvent;
import co.classplus.app.ui.common.chat.chatwindow.ChatWindowActivity;

import app.deeplink.ApiStatus;

public class TypingIndicatorRunnable implements Runnable {

    public final ChatWindowActivity activity;
    public final TypingSocketEvent event;

    /**
     * Only keeps references; the checks run when run() executes, so they see the activity's state
     * at that moment.
     */
    public TypingIndicatorRunnable(ChatWindowActivity activity, TypingSocketEvent socketEvent) {
        this.activity = activity;
        this.event = socketEvent;
    }

    @Override
    public void run() {
        if (event.getConversationId() == -1
                || event.getConversationId() != ChatWindowActivity.getConversationId(activity)
                || TextUtils.isEmpty(event.getUserName()))
            return;

        if (activity.textViewChatsSubTitle != null) {
            if (activity.presenter.getConversation() == null)
                return;
            if (activity.presenter.getConversation().getConversationType() == ApiStatus.CONVERSATION_TYPE.ONE_2_ONE.getValue())
                activity.textViewChatsSubTitle.setText("is typing...");
            else
                activity.textViewChatsSubTitle.setText(String.format("%s is typing...", event.getUserName()));
        }
    }
}
