/*
 * Copies a picked year, month and day into the activity's schedule calendar, then asks the
 * activity to refresh its schedule display. If scheduleCalendar is null, the three set calls are
 * skipped but the refresh still runs.
 */
package app.notifications.create.listeners

import co.classplus.app.ui.common.notifications.create.CreateNotificationsActivity

import app.dialogs.pickers.OnDateSetCallback

import java.util.Calendar

class DatePickerListener(private val activity: CreateNotificationsActivity) : OnDateSetCallback {

    override fun onDateSet(year: Int, month: Int, day: Int) {
        activity.scheduleCalendar?.set(Calendar.YEAR, year)
        activity.scheduleCalendar?.set(Calendar.MONTH, month)
        activity.scheduleCalendar?.set(Calendar.DAY_OF_MONTH, day)
        activity.updateScheduleDisplay()
    }
}
