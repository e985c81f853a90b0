/*
 * Handles the create-conversation response. When the server marks the conversation as existing, it
 * asks the presenter to load its messages with clearOldItems true and lastMessageId -1. Whenever
 * the view is attached, it then hides the loading indicator.
 */
package app.chat.conversation;

import co.classplus.app.data.model.chat.CreateConversationResponse;

import app.deeplink.ApiStatus;

import io.reactivex.functions.Consumer;

public class CreateConversationConsumer implements Consumer<CreateConversationResponse> {

    public final ConversationPresenter presenter;

    public CreateConversationConsumer(final ConversationPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(CreateConversationResponse createConversationResponse) {
        if (!presenter.isViewAttached()) return;

        if (createConversationResponse.getConversationDetail().getIsExisting() == ApiStatus.STATUS.YES.getValue()) {
            // An id of -1 is skipped, so an existing flag without a usable id loads nothing.
            if (createConversationResponse.getConversationDetail().getConversationId() != -1) {
                int conversationId = createConversationResponse.getConversationDetail().getConversationId();
                presenter.loadMessages(true, conversationId, -1);
            }
        }
        ((ConversationView) presenter.getMvpView()).hideLoading();
    }
}
