/*
 * Timer task for a delayed sign-ups search. run fires on the Timer's thread and posts the search
 * to the activity's Handler, reading the holder's activity only when it runs.
 */
package app.ui.tutor.signups;

import co.classplus.app.ui.tutor.signups.SignUpsActivity;

import java.util.TimerTask;

public class SignUpsSearchTask extends TimerTask {

    public final SignUpsActivityHolder holder;
    public final String query;

    public SignUpsSearchTask(SignUpsActivityHolder holder, String query) {
        this.holder = holder;
        this.query = query;
    }

    @Override
    public void run() {
        SignUpsActivity.getHandler(holder.activity).post(() -> SignUpsActivity.searchSignUps(holder.activity, query));
    }
}
