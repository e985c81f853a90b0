/*
 * A Parcelable batch row used by selection lists. getItemId and getItemName expose the id and name
 * in the form Selectable needs. The parcel constructor and writeToParcel must keep the same field
 * order.
 */
package co.classplus.app.data.model.base;

import android.os.Parcel;

import co.classplus.app.ui.base.Selectable;

/**
 * A tutor's batch as the batch list gives it; selectable by its id.
 */
public class BatchBaseModel implements Selectable {

    private int batchId;
    private String batchCode;
    private String name;
    private boolean selected;

    /**
     * Reads in the order writeToParcel writes: int, string, string, byte. Any change must be made
     * on both sides.
     */
    protected BatchBaseModel(Parcel in) {
        batchId = in.readInt();
        batchCode = in.readString();
        name = in.readString();
        // Any nonzero byte counts as selected.
        selected = in.readByte() != 0;
    }

    public int getBatchId() {
        return batchId;
    }

    public String getBatchCode() {
        return batchCode;
    }

    public String getName() {
        return name;
    }

    @Override
    public String getItemId() {
        // Example: batch 42 gives "42".
        return String.valueOf(batchId);
    }

    @Override
    public String getItemName() {
        return name;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(batchId);
        dest.writeString(batchCode);
        dest.writeString(name);
        // The boolean is written as a byte, 1 or 0.
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so this is 0.
        return 0;
    }

    public static final Creator<BatchBaseModel> CREATOR = new Creator<BatchBaseModel>() {
        @Override
        public BatchBaseModel createFromParcel(Parcel in) {
            return new BatchBaseModel(in);
        }

        @Override
        public BatchBaseModel[] newArray(int size) {
            return new BatchBaseModel[size];
        }
    };
}
