/*
 * If the presenter's view is null, the response is dropped. Otherwise the view gets the response's
 * data field.
 */
package app.ui.splash.presenter

import co.classplus.app.data.model.splash.OrgSettingsResponse
import io.reactivex.functions.Consumer

/**
 * Hands the loaded settings to the view, when one is still attached.
 */
class OrgSettingsSuccessHandler(private val presenter: SplashPresenterImpl<*>) : Consumer<OrgSettingsResponse> {

    override fun accept(response: OrgSettingsResponse) {
        presenter.mvpView?.showOrgSettings(response.data)
    }

}
