/*
 * Presenter contract that adds one call to load the landing screens.
 */
package app.ui.notifications.landing

import app.ui.base.MvpPresenter

interface LandingPresenter<V: LandingView>: MvpPresenter<V> {
    fun loadLandingScreens()
}
