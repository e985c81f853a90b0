/*
 * Writes a picked hour and minute into the activity's schedule calendar, then redisplays the date
 * and time with the hour-minute-month-name format. Unlike the date listener, it sets the text view
 * directly instead of calling updateScheduleDisplay. Seconds and milliseconds keep their earlier
 * values.
 */
package app.notifications.create.listeners

import android.widget.TextView

import co.classplus.app.ui.common.notifications.create.CreateNotificationsActivity
import co.nedstark.ede.R

import app.ViewIds
import app.dialogs.pickers.OnTimeSetCallback

import app.deeplink.StringUtils

import java.util.Calendar

class TimePickerListener(private val activity: CreateNotificationsActivity) : OnTimeSetCallback {

    override fun onTimeSet(hourOfDay: Int, minute: Int) {
        activity.scheduleCalendar?.set(Calendar.HOUR_OF_DAY, hourOfDay)
        activity.scheduleCalendar?.set(Calendar.MINUTE, minute)
        activity.findViewById<TextView>(ViewIds.tv_data_time_schedule).text =
                StringUtils.formatDate(activity.scheduleCalendar?.time,
                        (activity.resources.getString(R.string.date_format_hour_minute_month_name)))
    }
}
