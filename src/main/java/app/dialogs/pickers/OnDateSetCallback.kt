/*
 * Receives a picked date; 15 March arrives as year, 2, 15.
 */
package app.dialogs.pickers

/**
 * Gets the date a date picker dialog set; month counts from 0, as in Calendar.
 */
interface OnDateSetCallback {
    fun onDateSet(year: Int, month: Int, day: Int)
}
