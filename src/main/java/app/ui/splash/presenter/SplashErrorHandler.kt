/*
 * On any load error, sends a still-attached splash view to login with the default next value, and
 * otherwise does nothing.
 */
package app.ui.splash.presenter

import app.ui.splash.SplashView
import io.reactivex.functions.Consumer

class SplashErrorHandler(private val presenter: SplashPresenterImpl<*>): Consumer<Throwable> {

    override fun accept(throwable: Throwable) {
        val view: SplashView = presenter.mvpView ?: return
        view.openLoginActivity()
    }

}
