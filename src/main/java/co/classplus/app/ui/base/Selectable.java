package co.classplus.app.ui.base;

import android.os.Parcelable;

/**
 * An item of a multiple-selection list (batches, chat users): an interface, so any Parcelable
 * model, whatever its superclass, can implement it and its ArrayList can be handed on where an
 * ArrayList<Selectable> is expected. The model's own CREATOR reads it back.
 */
public interface Selectable extends Parcelable {

    /**
     * Unique within its list; the selection is keyed by it.
     */
    String getItemId();

    String getItemName();

    boolean isSelected();
}
