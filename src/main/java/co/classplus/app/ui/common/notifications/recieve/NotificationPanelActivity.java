/*
 * Hosts three tabs, received, sent and scheduled. Each tab is a NotificationPanelFragment made for
 * one entry of TYPES and titled from the same index of TITLES. The fragments report the scheduled
 * count back through onScheduledCountChanged, which relabels the third tab. The static helpers
 * read the user's role and the notification centre help video from dataManager, so injection must
 * have run before they are called.
 */
package co.classplus.app.ui.common.notifications.recieve;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import co.classplus.app.data.model.jwplayer.HelpVideoData;
import co.classplus.app.ui.base.BaseActivity;
import co.nedstark.ede.R;

import app.data.DataManager;
import app.deeplink.ApiStatus;
import app.deeplink.AppConstants;
import app.notifications.mvp.CreateNotificationClickListener;
import app.notifications.mvp.HelpVideoClickListener;
import app.notifications.mvp.NotificationPanelFragment;

import java.util.ArrayList;

/**
 * The notification panel: received, sent and scheduled notifications in tabs (the scheduled count
 * on its tab), a create button and the help video of the notification centre.
 */
public class NotificationPanelActivity extends BaseActivity implements NotificationPanelFragment.OnFragmentInteractionListener {

    /**
     * The order of the tabs, matched to TITLES by index. onScheduledCountChanged relies on
     * SCHEDULED being at index 2.
     */
    static final String[] TYPES = {"RECEIVED", "SENT", "SCHEDULED"};
    private static final int[] TITLES = {R.string.tab_received, R.string.tab_sent, R.string.tab_scheduled};

    public DataManager dataManager;
    private TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_panel);
        setTitle(R.string.title_notifications);
        getActivityComponent().inject(this);

        ViewPager pager = findViewById(R.id.view_pager);
        // A limit of TYPES.length - 1, which is 2 here, keeps all three pages alive while any one
        // is shown, so switching tabs does not rebuild them.
        pager.setOffscreenPageLimit(TYPES.length - 1);
        pager.setAdapter(new TabsAdapter(getSupportFragmentManager()));
        tabLayout = findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(pager);

        findViewById(R.id.btn_create_notification).setOnClickListener(new CreateNotificationClickListener(this));
        View helpVideo = findViewById(R.id.tv_help_video);
        helpVideo.setOnClickListener(new HelpVideoClickListener(this));
        // INVISIBLE rather than GONE keeps the link's space in the layout when there is no help
        // video.
        helpVideo.setVisibility(getHelpVideoData(this) != null ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Only tutors send notifications.
     */
    public static boolean canCreateNotification(NotificationPanelActivity activity) {
        // Compares the stored user type with the tutor role's value. Every other role gets false.
        return activity.dataManager.getUserType() == ApiStatus.ROLE_TYPE.TUTOR.getValue();
    }

    /**
     * The notification centre's help video of the saved org settings, or null.
     */
    public static HelpVideoData getHelpVideoData(NotificationPanelActivity activity) {
        ArrayList<HelpVideoData> helpVideos = activity.dataManager.getHelpVideos();
        if (helpVideos != null) {
            // Returns the first video whose type equals the notification centre type. A null list,
            // or a list with no match, gives null.
            for (HelpVideoData helpVideo : helpVideos) {
                if (AppConstants.HELP_VIDEOS.NOTIFICATION_CENTER.getValue().equals(helpVideo.getType())) {
                    return helpVideo;
                }
            }
        }
        return null;
    }

    @Override
    public void onScheduledCountChanged(Integer scheduledCount) {
        TabLayout.Tab tab = tabLayout.getTabAt(2);
        if (tab != null) {
            // A null count restores the plain title. Otherwise the count is formatted into the
            // title string, so 3 gives the scheduled title with 3 in it.
            tab.setText(scheduledCount == null ? getString(R.string.tab_scheduled)
                    : getString(R.string.tab_scheduled_count, scheduledCount));
        }
    }

    /**
     * An inner class, so getPageTitle can call the activity's getString.
     */
    private class TabsAdapter extends FragmentPagerAdapter {

        TabsAdapter(FragmentManager manager) {
            // Only the fragment on screen is resumed. The other pages kept alive stay started but
            // not resumed.
            super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return NotificationPanelFragment.Companion.newInstance(TYPES[position]);
        }

        @Override
        public int getCount() {
            return TYPES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(TITLES[position]);
        }
    }
}
