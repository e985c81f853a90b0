/*
 * Switches the notification screen between sending now and scheduling when the schedule toggle
 * changes. Checking it logs the event, relabels the done button to "Schedule" and reveals the
 * schedule section. Unchecking restores the "Send" label and hides that section.
 */
package app.notifications.create.listeners

import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView

import co.classplus.app.ui.common.notifications.create.CreateNotificationsActivity
import co.nedstark.ede.R

import app.ViewIds

import app.deeplink.StringUtils

import java.util.Calendar

class ScheduleToggleListener(private val activity: CreateNotificationsActivity) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            activity.trackEvent("Notif schedule click")
            activity.findViewById<Button>(ViewIds.b_done).text = "Schedule"
            activity.findViewById<LinearLayout>(ViewIds.ll_schedule_later).visibility = View.VISIBLE
            // Only when not sending to all is scheduleCalendar reset to the current time and
            // shown. So each re-check discards a previously picked date and time, while sending to
            // all leaves the calendar untouched. Unchecking never clears the calendar.
            if (!activity.isSendToAll) {
                activity.scheduleCalendar = Calendar.getInstance()
                activity.findViewById<TextView>(ViewIds.tv_data_time_schedule).text =
                        StringUtils.formatDate(activity.scheduleCalendar?.time,
                                (activity.resources.getString(R.string.date_format_hour_minute_month_name)))
            }
        } else {
            activity.findViewById<Button>(ViewIds.b_done).text = "Send"
            activity.findViewById<LinearLayout>(ViewIds.ll_schedule_later).visibility = View.GONE
        }
    }
}
