/*
 * Groups the three kinds of recipients a notification can target into separate lists.
 */
package co.classplus.app.data.model.notifications;

import java.util.ArrayList;

/**
 * The recipients a notification can go to: { "batches": [...], "courses": [...],
 * "appDownloads": [...] }; a load of one type fills only that list.
 */
public class NotificationRecipientsModel {

    /**
     * Null, not empty, when a load of another type fills only its own list, so callers null-check
     * each getter.
     */
    private ArrayList<RecipientModel> batches;
    private ArrayList<RecipientModel> courses;
    private ArrayList<RecipientModel> appDownloads;

    public ArrayList<RecipientModel> getBatches() {
        return batches;
    }

    public ArrayList<RecipientModel> getCourses() {
        return courses;
    }

    public ArrayList<RecipientModel> getAppDownloads() {
        return appDownloads;
    }
}
