/*
 * Handles a click on the notification's add-image control. It logs the click, then opens the image
 * picker only when both storage-write and camera permissions are held. Otherwise it builds
 * requests through the activity's permission helper and issues them, and the picker is not opened
 * on that click.
 */
package app.notifications.create.listeners

import android.Manifest
import android.view.View

import co.classplus.app.ui.common.notifications.create.CreateNotificationsActivity

class AddImageClickListener(private val activity: CreateNotificationsActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        activity.trackEvent("Notification add image")
        // Both permissions must be held; if either is missing, both are requested again, including
        // one already granted.
        if (activity.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                activity.hasPermission(Manifest.permission.CAMERA)) {
            activity.openImagePicker()
        } else {
            // ask for camera and storage access, request code 346
            val permissions = activity.permissionHelper.buildRequests(arrayOf(Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE))
            activity.requestPermissions(CreateNotificationsActivity.REQUEST_IMAGE_PERMISSIONS, *permissions)
        }
    }
}
