/*
 * Zip function that drops the timer tick and passes the org settings through unchanged, so zipping
 * adds only the wait for the timer.
 */
package app.ui.splash.presenter

import co.classplus.app.data.model.splash.OrgSettingsResponse
import io.reactivex.functions.BiFunction

object OrgSettingsZipper :
    BiFunction<Long, OrgSettingsResponse, OrgSettingsResponse> {

    override fun apply(
        tick: Long,
        apiResponse: OrgSettingsResponse
    ):
            OrgSettingsResponse {
        return combine(tick, apiResponse)
    }

    fun combine(
        tick: Long,
        apiResponse: OrgSettingsResponse
    ): OrgSettingsResponse = apiResponse

}
