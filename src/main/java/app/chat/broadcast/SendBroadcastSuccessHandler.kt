/*
 * An Rx success consumer that ends the send on the broadcast screen. The response body is never
 * read, and nothing is shown once the view has gone.
 */
package app.chat.broadcast

import com.google.gson.JsonObject
import io.reactivex.functions.Consumer

/**
 * The broadcast reached its recipients: the screen shows it is done.
 */
class SendBroadcastSuccessHandler(private val presenter: BroadcastPresenterImpl<*>) : Consumer<JsonObject> {
    override fun accept(response: JsonObject) {
        if (!presenter.isViewAttached) return
        presenter.getView().hideProgress()
        presenter.getView().onSuccess()
    }
}
