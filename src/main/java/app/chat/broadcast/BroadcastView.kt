/*
 * View contract for the broadcast screen: it shows and hides a progress indicator.
 */
package app.chat.broadcast

import app.ui.base.MvpView

interface BroadcastView : MvpView {
    fun showProgress()
    override fun hideProgress()
}
