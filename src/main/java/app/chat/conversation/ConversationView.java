/*
 * The callbacks the conversation presenter drives: load, update and failure results, message
 * display, loading, refresh and empty states. It also declares the activity, current time and
 * message identifier key that the presenter reads back from the screen.
 */
package app.chat.conversation;

import co.classplus.app.data.model.chatV2.Conversation;
import co.classplus.app.data.model.chatV2.MessageV2;
import co.classplus.app.ui.base.BaseActivity;

import app.ui.base.MvpView;

import java.util.ArrayList;

public interface ConversationView extends MvpView {

    void onConversationLoaded(Conversation conversation);

    void onConversationUpdated(int type, int actionType);

    void sendPendingMessage(MessageV2 message);

    void onStartConversationFailed();

    /**
     * Receives the clearOldItems flag that loadMessages was called with, and a page that has
     * already been reversed.
     */
    void showMessages(boolean clearOldItems, ArrayList<MessageV2> messageObject);

    BaseActivity getActivity();

    void showToast(String message);

    void onConversationNotStarted();

    void addNewMessage(MessageV2 message);

    String getMessageIdentifierKey();

    void setRefreshing(boolean loading);

    void showEmptyState();

    String getCurrentTime();

}
