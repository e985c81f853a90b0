package app.notifications.create.listeners

import app.base.MvpPresenter
import app.base.MvpView

import java.util.Calendar

interface ScheduleTimeValidator<V : MvpView> : MvpPresenter<V> {

    /**
     * The calendar to check is passed in rather than read from the view.
     */
    fun isValidTime(calendar: Calendar): Boolean
}
