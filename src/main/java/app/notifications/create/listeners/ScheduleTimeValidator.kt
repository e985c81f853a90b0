/*
 * Presenter contract that adds one check of whether a given calendar time is valid.
 */
package app.notifications.create.listeners

import app.ui.base.MvpPresenter
import app.ui.base.MvpView

import java.util.Calendar

interface ScheduleTimeValidator<V : MvpView> : MvpPresenter<V> {

    fun isValidTime(calendar: Calendar): Boolean
}
