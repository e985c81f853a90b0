/*
 * Handles a failed broadcast send while the view is still attached. It hides the progress, then
 * packs the recipients, message and attachment type into a Bundle, using the keys and tag that
 * BroadcastPresenterImpl.onRetry reads.
 */
package app.chat.broadcast

import android.os.Bundle
import co.classplus.app.data.model.chat.Message
import co.classplus.app.data.network.retrofit.RetrofitException
import co.classplus.app.ui.base.Selectable
import io.reactivex.functions.Consumer

class SendBroadcastErrorHandler(private val presenter: BroadcastPresenterImpl<*>,
                                private val recipients: ArrayList<Selectable>, private val message: Message,
                                private val attachmentType: String): Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        if (!presenter.isViewAttached) return
        presenter.getView().hideProgress()
        // The original recipients and message are handed to handleError along with the error.
        val bundle = Bundle()
        bundle.putParcelableArrayList("param_recipients", recipients)
        bundle.putParcelable("param_message", message)
        bundle.putString("param_attachment_type", attachmentType)
        // An error that is not a RetrofitException is passed on as null.
        presenter.handleError(throwable as? RetrofitException, bundle, "Send_Broadcast_API")
    }
}
