/*
 * Presenter contract that adds a single hook for handing the presenter the send-message service.
 */
package app.chat.send;

import co.classplus.app.ui.common.chat.SendChatMessageService;

import app.ui.base.MvpPresenter;

public interface SendChatMessageServiceAware extends MvpPresenter {
    void attachService(SendChatMessageService sendChatMessageService);
}
