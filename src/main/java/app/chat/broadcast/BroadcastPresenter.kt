/*
 * Presenter contract for broadcasts: it exposes the current user's id and sends one message, with
 * an attachment type, to a list of recipients.
 */
package app.chat.broadcast

import app.mvp.AttachmentMvpPresenter
import app.ui.base.MvpView
import co.classplus.app.data.model.chat.Message
import co.classplus.app.ui.base.Selectable

interface BroadcastPresenter<V : MvpView> : AttachmentMvpPresenter<V> {
    val userId: Int

    fun sendBroadcast(recipients: ArrayList<Selectable>, message: Message, attachmentType: String)
}
