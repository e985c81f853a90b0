package co.classplus.app

import android.app.Application
import android.provider.Settings
import co.classplus.app.di.AppComponent
import java.util.UUID

/**
 * The process-wide application holds the dependency component and the per-run device id.
 */
class ClassplusApplication : Application() {

    /**
     * Set only in onCreate. Reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var component: AppComponent
        private set

    override fun onCreate() {
        super.onCreate()
        // When ANDROID_ID is null, a random UUID is used. It is held only in memory, so it changes
        // on every process start.
        installDeviceId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID) ?: UUID.randomUUID().toString()
        component = AppComponent(this)
    }

    companion object {
        /**
         * The conversation the open chat window shows, 0 when none.
         */
        @JvmField
        var currentConversationId = 0

        private var installDeviceId = ""

        @JvmStatic
        fun getDeviceId(): String = installDeviceId
    }
}
