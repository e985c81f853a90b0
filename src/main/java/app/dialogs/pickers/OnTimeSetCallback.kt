/*
 * Receives a picked time as an hour of day and a minute.
 */
package app.dialogs.pickers

/**
 * Gets the time a time picker dialog set.
 */
interface OnTimeSetCallback {
    fun onTimeSet(hourOfDay: Int, minute: Int)
}
