/*
 * Maps, through Gson's SerializedName, one page of a notification tab: the rows, the unread count,
 * and the scheduled count. Each row is a NotificationData, which is a Parcelable so it can be
 * handed to another screen. Its parceling is hand-written in a fixed field order.
 */
package co.classplus.app.data.model.notifications;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One page of notifications of a tab: { "data": { "notifications": [...], "unreadCount",
 * "scheduledCount" } }.
 */
public class NotificationResponseModel {

    /**
     * Binds the JSON key "data" to this field, so the Java name can differ from the key.
     */
    @SerializedName("data")
    private NotificationResponse notificationResponse;

    public NotificationResponse getNotificationResponse() {
        return notificationResponse;
    }

    public static class NotificationResponse {

        /**
         * Binds the JSON key "notifications" to this list.
         */
        @SerializedName("notifications")
        private ArrayList<NotificationData> notificationResponseList;
        /**
         * A boxed Integer, so a response without a scheduled count gives null instead of 0.
         */
        private Integer scheduledCount;
        /**
         * A primitive int, so a missing unread count reads as 0.
         */
        private int unreadCount;

        public ArrayList<NotificationData> getNotificationResponseList() {
            return notificationResponseList;
        }

        public Integer getScheduledCount() {
            return scheduledCount;
        }

        public int getUnreadCount() {
            return unreadCount;
        }
    }

    /**
     * A notification as a row shows it; type is its heading, deeplink a DeeplinkModel in JSON,
     * isRead 1 once the user has read it.
     */
    public static class NotificationData implements Parcelable {

        /**
         * Boxed, so a notification without an id keeps null.
         */
        private Integer id;
        private String type;
        private String message;
        private String notificationDate;
        private String imageUrl;
        private String iconUrl;
        /**
         * A JSON string for a DeeplinkModel, kept unparsed here. Callers parse it themselves and
         * must expect null.
         */
        private String deeplink;
        private int isRead;

        public NotificationData() {
        }

        protected NotificationData(Parcel in) {
            // readValue pairs with writeValue, which records a type tag. A null id therefore comes
            // back as null, which readInt could not do.
            id = (Integer) in.readValue(Integer.class.getClassLoader());
            type = in.readString();
            message = in.readString();
            notificationDate = in.readString();
            imageUrl = in.readString();
            iconUrl = in.readString();
            deeplink = in.readString();
            // The last value read, matching the last value writeToParcel writes.
            isRead = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order must match the Parcel constructor: the id value, six strings, then
            // the isRead int.
            dest.writeValue(id);
            dest.writeString(type);
            dest.writeString(message);
            dest.writeString(notificationDate);
            dest.writeString(imageUrl);
            dest.writeString(iconUrl);
            dest.writeString(deeplink);
            dest.writeInt(isRead);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<NotificationData> CREATOR = new Creator<NotificationData>() {
            @Override
            public NotificationData createFromParcel(Parcel in) {
                return new NotificationData(in);
            }

            @Override
            public NotificationData[] newArray(int size) {
                return new NotificationData[size];
            }
        };

        public Integer getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getMessage() {
            return message;
        }

        public String getNotificationDate() {
            return notificationDate;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getDeeplink() {
            return deeplink;
        }

        /**
         * Kotlin reads it both as isRead() and as the property isRead (Kotlin 2 maps an int isX()
         * to a property too, so a getIsRead() beside it would make the property ambiguous).
         */
        public int isRead() {
            return isRead;
        }
    }
}
