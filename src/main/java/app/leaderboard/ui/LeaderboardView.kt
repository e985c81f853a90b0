/*
 * Contract for the leaderboard screen: receive leaderboard rows with a clear flag, show an error,
 * receive a NameId list.
 */
package app.leaderboard.ui

import co.classplus.app.data.model.base.NameId
import co.classplus.app.data.model.leaderboard.Leaderboard

import app.ui.base.MvpView

import java.util.ArrayList

interface LeaderboardView : MvpView {

    fun showLeaderboard(clearExisting: Boolean, leaderboard: ArrayList<Leaderboard>)

    fun showError()

    fun showNameIds(nameIds: ArrayList<NameId>)
}
