/*
 * Plain Android long-press listener, with no debounce, that defers to the multimedia holder's
 * onRightMessageClicked.
 */
package app.chat.conversation;

import android.view.View;

import co.classplus.app.ui.common.chat.chatwindow.ChatWindowAdapter;
import co.classplus.app.ui.common.chat.chatwindow.ChatWindowAdapter$ViewHolderMultimedia_ViewBinding;

public class MultimediaRightLongClickListener implements View.OnLongClickListener {
  public final ChatWindowAdapter$ViewHolderMultimedia_ViewBinding binding;
  public final ChatWindowAdapter.ViewHolderMultimedia multimedia;

  public MultimediaRightLongClickListener(ChatWindowAdapter$ViewHolderMultimedia_ViewBinding binding, ChatWindowAdapter.ViewHolderMultimedia multimedia) {
    this.binding = binding;
    this.multimedia = multimedia;
  }

  @Override
  public boolean onLongClick(View view) {
    // If the holder returns true, the long press counts as consumed, so Android does not also
    // deliver it as a click when the finger lifts.
    return multimedia.onRightMessageClicked();
  }
}
