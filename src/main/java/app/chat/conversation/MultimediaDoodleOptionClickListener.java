package app.chat.conversation;

import android.view.View;

import c.a.b_2;

import co.classplus.app.ui.common.chat.chatwindow.ChatWindowAdapter;
import co.classplus.app.ui.common.chat.chatwindow.ChatWindowAdapter$ViewHolderMultimedia_ViewBinding;

/**
 * Forwards a tap to the multimedia holder's doodle option handler.
 */
public class MultimediaDoodleOptionClickListener extends b_2 {
  public final ChatWindowAdapter$ViewHolderMultimedia_ViewBinding binding;
  public final ChatWindowAdapter.ViewHolderMultimedia multimedia;

  public MultimediaDoodleOptionClickListener(ChatWindowAdapter$ViewHolderMultimedia_ViewBinding binding, ChatWindowAdapter.ViewHolderMultimedia multimedia) {
    super();
    this.binding = binding;
    this.multimedia = multimedia;
  }

  @Override
  public void a(View view) {
    multimedia.onDoodleOptionClicked();
  }
}
