/*
 * Shows one notification handed in by its caller: its type as heading, its message, its date
 * reformatted for display and its image if there is one. The delete button asks the presenter to
 * delete the notification by id. The presenter answers through showDeleteSuccess, which closes the
 * screen, or through showDeleteError, which keeps it open and shows a toast.
 */
package co.classplus.app.ui.common.notifications.details;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import co.classplus.app.data.model.notifications.NotificationResponseModel.NotificationData;
import co.classplus.app.ui.base.BaseActivity;
import co.nedstark.ede.R;

import app.deeplink.ImageLoader;
import app.deeplink.StringUtils;
import app.ui.notifications.delete.DeletePresenter;
import app.ui.notifications.delete.DeleteView;

/**
 * A sent or scheduled notification (PARAM_NOTIFICATION_DATA) with a delete action; a delete
 * returns RESULT_OK so the list reloads.
 */
public class NotificationDetailActivity extends BaseActivity implements DeleteView {

    public DeletePresenter<DeleteView> presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_detail);
        // Only the exact value SCHEDULED picks the scheduled title. Any other value, or a missing
        // extra, shows the sent title.
        setTitle("SCHEDULED".equals(getIntent().getStringExtra("PARAM_TYPE")) ? R.string.tab_scheduled : R.string.tab_sent);
        getActivityComponent().inject(this);
        presenter.attachView(this);

        // Every field below is read from this notification, so it must be in the extras.
        // StringUtils converts the date from the GMT resource pattern to the hour, minute and
        // month-name pattern.
        NotificationData notification = getIntent().getParcelableExtra("PARAM_NOTIFICATION_DATA");
        ((TextView) findViewById(R.id.tv_title)).setText(notification.getType());
        ((TextView) findViewById(R.id.tv_detail)).setText(notification.getMessage());
        ((TextView) findViewById(R.id.tv_time_ago)).setText(StringUtils.formatDate(notification.getNotificationDate(),
                getString(R.string.date_format_Z_gmt), getString(R.string.date_format_hour_minute_month_name)));
        ImageView image = findViewById(R.id.iv_notification);
        // TextUtils.isEmpty treats a null URL like an empty one, so both hide the image view
        // instead of loading the placeholder.
        if (TextUtils.isEmpty(notification.getImageUrl())) {
            image.setVisibility(View.GONE);
        } else {
            ImageLoader.loadImage(image, notification.getImageUrl(), R.drawable.notification_placeholder);
        }
        findViewById(R.id.btn_delete).setOnClickListener(view -> presenter.deleteNotification(notification.getId()));
    }

    @Override
    public void showDeleteSuccess() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void showDeleteError() {
        // The screen stays open on failure, so the user can tap delete again.
        showToast(getString(R.string.delete_notification_failed));
    }

    @Override
    protected void onDestroy() {
        presenter.detachView();
        super.onDestroy();
    }
}
