/*
 * Mirrors the notification message length on a donut progress view as the user types. Only
 * afterTextChanged does anything; the other two TextWatcher callbacks are empty.
 */
package app.notifications.create.listeners

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher

import co.classplus.app.ui.common.notifications.create.CreateNotificationsActivity
import app.notifications.create.CreateNotificationsPresenter

import com.github.lzyzsd.circleprogress.DonutProgress

import app.ViewIds

class MessageTextWatcher(private val activity: CreateNotificationsActivity) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable) {
        // A length up to and including MAX_LENGTH updates the donut. With a limit of, say, 160, a
        // 160-character text sets progress to 160 of 160, and 161 characters only shows the toast.
        // The donut keeps its last value, and the text itself is not trimmed.
        val maxLength = CreateNotificationsPresenter.MAX_LENGTH
        // Empty text resets the donut to emptyProgress and "0" but leaves max unchanged. The donut
        // (circleprogress 1.1.0) draws its progress as its text.
        if (TextUtils.isEmpty(s.toString())) {
            activity.findViewById<DonutProgress>(ViewIds.donut_progress).progress = activity.emptyProgress
        } else if (s.length < maxLength + 1) {
            activity.findViewById<DonutProgress>(ViewIds.donut_progress).max = maxLength
            activity.findViewById<DonutProgress>(ViewIds.donut_progress).progress = s.length
        } else
            activity.showToast("Maximum Character Limit Reached")
    }
}
