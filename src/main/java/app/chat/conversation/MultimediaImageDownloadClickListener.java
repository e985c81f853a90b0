package app.chat.conversation;

import android.view.View;

import c.a.b_2;

import co.classplus.app.ui.common.chat.chatwindow.ChatWindowAdapter;
import co.classplus.app.ui.common.chat.chatwindow.ChatWindowAdapter$ViewHolderMultimedia_ViewBinding;

/**
 * Forwards a tap on a multimedia message to the holder's image download handler for outgoing
 * messages.
 */
public class MultimediaImageDownloadClickListener extends b_2 {
  public final ChatWindowAdapter$ViewHolderMultimedia_ViewBinding binding;
  public final ChatWindowAdapter.ViewHolderMultimedia multimedia;

  public MultimediaImageDownloadClickListener(ChatWindowAdapter$ViewHolderMultimedia_ViewBinding binding, ChatWindowAdapter.ViewHolderMultimedia multimedia) {
    super();
    this.binding = binding;
    this.multimedia = multimedia;
  }

  @Override
  public void a(View view) {
    multimedia.onImageDownloadRightClicked();
  }
}
