/*
 * Asks for the next sign-ups page once the list is scrolled to its last item. It does nothing
 * while the activity has a pending search task. Otherwise it calls the presenter only when no load
 * is running and more pages remain, passing the activity's page and no query.
 */
package app.ui.tutor.signups;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.classplus.app.ui.tutor.signups.SignUpsActivity;

public class SignUpsScrollListener extends RecyclerView.OnScrollListener {

    public final SignUpsActivity activity;

    public SignUpsScrollListener(SignUpsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (SignUpsActivity.getSearchTask(activity) != null) return;
        // The cast requires a LinearLayoutManager; any other layout manager throws
        // ClassCastException.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager.findLastVisibleItemPosition() + 1 == layoutManager.getItemCount() && !activity.presenter.isLoading() && activity.presenter.isHasMore()) {
            activity.presenter.loadSignUps(false, SignUpsActivity.getPage(activity), null);
        }
    }
}
