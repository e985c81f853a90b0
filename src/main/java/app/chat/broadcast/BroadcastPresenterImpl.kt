/*
 * Sends one broadcast to many recipients and gives the broadcast screen its attachment helpers.
 * sendBroadcast builds a JSON body and posts it on the io scheduler, then handles the result on
 * the ui scheduler. On failure the arguments go into a Bundle, and onRetry reads that Bundle back
 * to send again.
 */
package app.chat.broadcast

import android.os.Bundle
import android.text.TextUtils
import app.data.DataManager
import app.deeplink.ApiStatus
import app.deeplink.StringUtils
import app.deeplink.rx.SchedulerProvider
import co.classplus.app.data.model.chat.Message
import co.classplus.app.ui.base.BasePresenter
import co.classplus.app.ui.base.Selectable
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class BroadcastPresenterImpl<V : BroadcastView> @Inject constructor(dataManager: DataManager,
                                                                    schedulerProvider: SchedulerProvider,
                                                                    compositeDisposable: CompositeDisposable)
    : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), BroadcastPresenter<V> {
    override val userId: Int
        get() = dataManager.userId

    override fun sendBroadcast(recipients: ArrayList<Selectable>, message: Message, attachmentType: String) {
        // The subscription is held in compositeDisposable. The error handler keeps the original
        // arguments so that a retry can rebuild the same request.
        compositeDisposable.add(dataManager.sendBroadcast(dataManager.accessToken, buildRequestBody(recipients, message, attachmentType))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(SendBroadcastSuccessHandler(this), SendBroadcastErrorHandler(this, recipients, message, attachmentType)))
    }

    /** A retry sends the failed broadcast again. */
    override fun onRetry(bundle: Bundle?, tag: String?) {
        // Only the tag set by SendBroadcastErrorHandler causes a resend. The keys match the ones
        // it writes, and a missing attachment type becomes an empty string.
        if (bundle != null && tag == "Send_Broadcast_API") {
            sendBroadcast(bundle.getParcelableArrayList<Selectable>("param_recipients")!!, bundle.getParcelable<Message>("param_message")!!,
                    bundle.getString("param_attachment_type", ""))
        }
    }

    // Inserts the blur transformation right after the "upload/" segment
    override fun getThumbnailUrl(fileUrl: String): String {
        // For ".../image/upload/v1/a.jpg" the text goes just after "upload/", giving
        // ".../upload/w_300,h_300,e_blur:500/v1/a.jpg". If "upload/" is absent, indexOf gives -1
        // and the position becomes 6.
        return StringUtils.insertAt(fileUrl, "w_300,h_300,e_blur:500/", fileUrl.indexOf("upload/") + 7)
    }

    override val toolbarTitle: String?
        get() = null

    override fun getFileExtension(attachment: String): String {
        // The dot is kept: "notes.pdf" gives ".pdf". A name without a dot gives "".
        return if (attachment.contains(".")) attachment.substring(attachment.lastIndexOf(".")) else ""
    }

    /**
     * Takes the text after the last slash: "docs/notes.pdf" gives "notes.pdf". A string with no
     * slash comes back whole, because -1 + 1 is 0.
     */
    override fun getFileName(attachment: String): String {
        return attachment.substring(attachment.lastIndexOf("/") + 1)
    }

    /**
     * Produces conversationType, participantList (the recipients' itemIds) and messageDetails.
     * attachmentType is added only alongside a non-empty attachmentUrl, and empty message text is
     * left out, so a text-only broadcast carries just type and message.
     */
    fun buildRequestBody(recipients: ArrayList<Selectable>, message: Message, attachmentFormat: String): JsonObject {
        val requestBody = JsonObject()
        val jsonArray = JsonArray()
        for (recipient in recipients) {
            jsonArray.add(recipient.itemId)
        }
        val messageObj = JsonObject()
        messageObj.addProperty("type", message.messageType)
        if (!TextUtils.isEmpty(message.attachmentUrl)) {
            messageObj.addProperty("attachmentUrl", message.attachmentUrl)
            if (!TextUtils.isEmpty(attachmentFormat)) messageObj.addProperty("attachmentType", attachmentFormat)
        }
        if (!TextUtils.isEmpty(message.message)) messageObj.addProperty("message", message.message)
        requestBody.addProperty("conversationType", ApiStatus.CONVERSATION_TYPE.BROADCAST.value)
        requestBody.add("participantList", jsonArray)
        requestBody.add("messageDetails", messageObj)
        return requestBody
    }
}
