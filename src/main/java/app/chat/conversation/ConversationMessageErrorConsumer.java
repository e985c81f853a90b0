/*
 * Handles a failed conversation lookup in RxJava. If the presenter's view is still attached, it
 * hides loading and then hands the error to the presenter's handleError, along with a bundle
 * holding the participant id and a fixed tag.
 */
package app.chat.conversation;

import android.os.Bundle;

import co.classplus.app.data.network.retrofit.RetrofitException;

import io.reactivex.functions.Consumer;

public class ConversationMessageErrorConsumer implements Consumer<Throwable> {
    public final ConversationPresenter presenter;
    public final int participantId;

    public ConversationMessageErrorConsumer(final ConversationPresenter presenter, final int participantId) {
        this.presenter = presenter;
        this.participantId = participantId;
    }

    @Override
    public void accept(Throwable throwable) {
        if (!presenter.isViewAttached()) return;

        ((ConversationView) presenter.getMvpView()).hideLoading();
        Bundle bundle = new Bundle();
        bundle.putInt("PARAM_PARTICIPANT_ID", participantId);
        // Any error that is not a RetrofitException is passed on as null.
        presenter.handleError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, bundle, "Get_Check_Conversation_API");
    }
}
