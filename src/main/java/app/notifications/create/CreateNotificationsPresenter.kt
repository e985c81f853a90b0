/*
 * Two steps make up the flow. validateNotification checks the input and shows a toast for the
 * first rule it breaks, and only after it returns true should createNotification be called.
 * createNotification builds a JSON body from the form, posts it through dataManager on the io
 * scheduler and handles the answer on the ui scheduler. The subscription joins
 * compositeDisposable, so it ends along with the presenter's other calls.
 */
package app.notifications.create

import android.os.Bundle
import app.data.DataManager
import app.deeplink.rx.SchedulerProvider
import app.notifications.create.listeners.CreateNotificationsView
import app.notifications.create.listeners.ScheduleTimeValidator
import co.classplus.app.data.model.common.deeplink.DeeplinkModel
import co.classplus.app.data.model.notifications.RecipientModel
import co.classplus.app.data.model.notifications.landing.SelectedLandingModel
import co.classplus.app.data.network.retrofit.RetrofitException
import co.classplus.app.ui.base.BasePresenter
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/**
 * Checks a composed notification and creates it on the server: sent at once, or scheduled for a
 * time ahead. A failed create goes to the view's handleError under [API_CREATE_NOTIFICATION].
 */
class CreateNotificationsPresenter<V : CreateNotificationsView>(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), ScheduleTimeValidator<V> {

    /**
     * The comparison is strict, so a time equal to the current millisecond already counts as past
     * and fails.
     */
    override fun isValidTime(calendar: Calendar): Boolean = calendar.timeInMillis > System.currentTimeMillis()

    /**
     * True when the message and, if scheduled, the time may be sent; otherwise the view shows why.
     */
    fun validateNotification(message: String, scheduled: Boolean, scheduleCalendar: Calendar?): Boolean {
        // The checks run in order and the first match wins. Valid input hits the else branch,
        // which returns true from the function before showToast runs, so no toast appears. A
        // message of only spaces gets "Type a message", not the length error.
        mvpView.showToast(when {
            message.isBlank() -> "Type a message"
            // Length counts UTF-16 chars, so 200 passes and 201 fails.
            message.length > MAX_LENGTH -> "Maximum Character Limit Reached"
            // A scheduled notification with a null calendar fails here. When scheduled is false
            // the calendar is never checked.
            scheduled && (scheduleCalendar == null || !isValidTime(scheduleCalendar)) -> "Schedule time must be in the future"
            else -> return true
        })
        return false
    }

    /**
     * Posts the notification; the landing screen goes as a deep link (first parameter's id, then
     * the second's id or else the first's name), the image as base64.
     */
    fun createNotification(title: String, message: String, sendToAll: Boolean, recipients: List<RecipientModel>, sms: Boolean,
                           landing: SelectedLandingModel?, scheduleCalendar: Calendar?, imageData: String?) {
        val body = JsonObject()
        body.addProperty("title", title)
        body.addProperty("message", message)
        body.addProperty("sendToAll", sendToAll)
        // Each recipient's getValue is added in list order, and an empty list still sends an empty
        // array.
        body.add("recipients", JsonArray().also { array -> recipients.forEach { array.add(it.getValue()) } })
        body.addProperty("sms", sms)
        if (landing != null) {
            val deeplink = DeeplinkModel()
            deeplink.screen = landing.screen
            deeplink.paramOne = landing.primaryParam?.id?.toString()
            // Example: with primaryParam id 7 and name "Maths" and no secondaryParam, paramOne is
            // "7" and paramTwo is "Maths". With no primaryParam either, both are null.
            deeplink.paramTwo = landing.secondaryParam?.id?.toString() ?: landing.primaryParam?.name
            // The deep link is stored as a JSON string inside the body, not as a nested object.
            body.addProperty("deeplink", Gson().toJson(deeplink))
        }
        if (scheduleCalendar != null) {
            // Formats in GMT with a literal Z. For example, 15:30:00.000 local time in a zone five
            // and a half hours ahead of GMT is sent as T10:00:00.000Z on the same day.
            val gmt = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
            gmt.timeZone = TimeZone.getTimeZone("GMT")
            body.addProperty("scheduledAt", gmt.format(scheduleCalendar.time))
        }
        // Gson's addProperty stores a null String as JSON null, so the "image" key is always sent.
        body.addProperty("image", imageData)
        mvpView.showLoading()
        compositeDisposable.add(dataManager.createNotification(dataManager.accessToken, body)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({
                // The view may have detached while the call ran, so nothing is touched on it
                // unless it is still attached.
                if (isViewAttached) {
                    mvpView.hideLoading()
                    mvpView.onSuccess()
                }
            }, {
                // An error that is not a RetrofitException reaches handleError as null. The Bundle
                // is always empty.
                if (isViewAttached) handleError(it as? RetrofitException, Bundle(), API_CREATE_NOTIFICATION)
            }))
    }

    companion object {
        const val API_CREATE_NOTIFICATION = "API_CREATE_NOTIFICATION"
        const val MAX_LENGTH = 200
    }
}
