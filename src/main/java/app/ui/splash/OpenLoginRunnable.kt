package app.ui.splash

import co.classplus.app.ui.common.splash.KSplashActivity

/**
 * Calls openLoginActivity on the activity when run, for places that expect a Runnable.
 */
class OpenLoginRunnable(private val activity: KSplashActivity) : Runnable {

    /**
     * Runs on whichever thread executes the Runnable.
     */
    override fun run() = activity.openLoginActivity()

}
