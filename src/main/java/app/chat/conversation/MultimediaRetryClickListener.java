/*
 * Debounced click listener for a multimedia chat row. Butterknife's DebouncingOnClickListener
 * decides whether a tap passes and then calls doClick with the tapped view.
 */
package app.chat.conversation;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import co.classplus.app.ui.common.chat.chatwindow.ChatWindowAdapter;
import co.classplus.app.ui.common.chat.chatwindow.ChatWindowAdapter$ViewHolderMultimedia_ViewBinding;

/**
 * The retry tap goes to onDownloadAttachmentClicked, the same handler the download tap uses.
 */
public class MultimediaRetryClickListener extends DebouncingOnClickListener {
  public final ChatWindowAdapter$ViewHolderMultimedia_ViewBinding binding;
  public final ChatWindowAdapter.ViewHolderMultimedia multimedia;

  public MultimediaRetryClickListener(ChatWindowAdapter$ViewHolderMultimedia_ViewBinding binding, ChatWindowAdapter.ViewHolderMultimedia multimedia) {
    super();
    this.binding = binding;
    this.multimedia = multimedia;
  }

  @Override
  public void doClick(View view) {
    // Retry shares this handler with MultimediaDownloadClickListener, so changing
    // onDownloadAttachmentClicked changes what both taps do.
    multimedia.onDownloadAttachmentClicked();
  }
}
