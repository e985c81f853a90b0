package app.network;

import co.classplus.app.data.model.splash.OrgSettingsResponse;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The API calls of the app. Each returns an Observable, the one type the error-handling call
 * adapter wraps.
 */
public interface Api {

    @GET("v1/orgs/{orgCode}/settings")
    Observable<OrgSettingsResponse> getOrgSettings(@Path("orgCode") String orgCode, @Query("orgName") String orgName,
                                                   @Query("orgId") int orgId, @Header("Org-Code") String headerOrgCode);

    // ---- notifications (issue 4)

    // ---- create notification, recipients, landing (issue 5)

    // ---- chat window (issue 6)

    // ---- chat recipients, groups, broadcast (issue 7)

    // ---- sign-ups (issue 8)

    // ---- leaderboard (issue 9)
}
