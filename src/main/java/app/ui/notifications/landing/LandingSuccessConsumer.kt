/*
 * Handles a loaded landing-screen list. If the view is still attached, it hides the loader and
 * shows the screens. A null list is shown as an empty one.
 */
package app.ui.notifications.landing

import co.classplus.app.data.model.notifications.landing.LandingScreenModel
import io.reactivex.functions.Consumer

class LandingSuccessConsumer(private val presenter: LandingPresenterImpl<*>) : Consumer<LandingScreenModel.Response> {
    override fun accept(response: LandingScreenModel.Response) {
        if (!presenter.isViewAttached) return
        presenter.mvpView.hideLoading()
        presenter.mvpView.showLandingScreens(response.screens ?: arrayListOf())
    }
}
