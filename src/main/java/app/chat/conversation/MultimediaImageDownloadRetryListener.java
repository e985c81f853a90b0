package app.chat.conversation;

import android.view.View;

import c.a.b_2;

import co.classplus.app.ui.common.chat.chatwindow.ChatWindowAdapter;
import co.classplus.app.ui.common.chat.chatwindow.ChatWindowAdapter$ViewHolderMultimedia_ViewBinding;

/**
 * The retry tap goes to onImageDownloadRightClicked, the same handler the download tap uses.
 */
public class MultimediaImageDownloadRetryListener extends b_2 {
  public final ChatWindowAdapter$ViewHolderMultimedia_ViewBinding binding;
  public final ChatWindowAdapter.ViewHolderMultimedia multimedia;

  public MultimediaImageDownloadRetryListener(ChatWindowAdapter$ViewHolderMultimedia_ViewBinding binding, ChatWindowAdapter.ViewHolderMultimedia multimedia) {
    super();
    this.binding = binding;
    this.multimedia = multimedia;
  }

  @Override
  public void a(View view) {
    multimedia.onImageDownloadRightClicked();
  }
}
