/*
 * Shows a dialog with no title and no cancel, whose image comes from the incoming deeplink's first
 * parameter, with a placeholder drawable. The deeplink's second parameter is split on commas into
 * a new DeeplinkModel holding a screen and up to two parameters. The image's click listener
 * receives that model, and the close icon gets its own listener.
 */
package app.ui.imagedialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Window
import android.widget.ImageView
import app.deeplink.ImageLoader
import co.classplus.app.data.model.common.deeplink.DeeplinkModel
import co.nedstark.ede.R

class ImageDialog(context: Context, val deeplink: DeeplinkModel?) : Dialog(context) {
    private var bannerImage: ImageView? = null
    private var closeButton: ImageView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_fragment_image)
        bannerImage = findViewById(R.id.iv_dialog)
        closeButton = findViewById(R.id.iv_close)
        // Transparent window background, so only the inflated layout's own content is visible.
        window?.setBackgroundDrawableResource(android.R.color.transparent)

        ImageLoader.loadImage(
            bannerImage,
            deeplink?.getParamOne(),
            R.drawable.image_placeholder
        )
        // Back press and outside taps do not dismiss the dialog.
        setCancelable(false)
        // Built even when deeplink or paramTwo is null, so the image listener always gets a model,
        // possibly with no screen set.
        val deeplinkModel = DeeplinkModel()

        // paramTwo holds the target screen and its parameters, comma separated
        deeplink?.getParamTwo()?.split(",")?.let {
            // Four or more pieces match no branch and leave the model empty. For example,
            // "A,B,C,D" sets nothing, while "A,B" sets screen A and paramOne B.
            when (it.size) {
                1 -> {
                    deeplinkModel.setScreen(it[0])
                }

                2 -> {
                    deeplinkModel.setScreen(it[0])
                    deeplinkModel.setParamOne(it[1])
                }

                3 -> {
                    deeplinkModel.setScreen(it[0])
                    deeplinkModel.setParamOne(it[1])
                    deeplinkModel.setParamTwo(it[2])
                }
            }
        }
        bannerImage?.setOnClickListener(DeeplinkClickListener(this, deeplinkModel))
        closeButton?.setOnClickListener(CloseClickListener(this))
    }
}
