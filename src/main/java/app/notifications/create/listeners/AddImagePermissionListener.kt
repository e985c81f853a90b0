/*
 * Handles a click to add an image, with the same steps as the add-image click handler. It logs the
 * event and opens the picker when storage-write and camera access are both granted. If either is
 * missing, it requests both under REQUEST_IMAGE_PERMISSIONS instead of opening anything.
 */
package app.notifications.create.listeners

import android.Manifest
import android.view.View

import co.classplus.app.ui.common.notifications.create.CreateNotificationsActivity

class AddImagePermissionListener(private val activity: CreateNotificationsActivity) : View.OnClickListener {

    override fun onClick(view: View) {
        activity.trackEvent("Notification add image")
        // Both checks must pass; a single missing permission sends the full two-permission
        // request.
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
