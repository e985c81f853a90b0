/*
 * Wraps the list of the tutor's batches returned for a filter, under data.
 */
package co.classplus.app.data.model.signups;

import co.classplus.app.data.model.base.BatchBaseModel;

import java.util.ArrayList;

/**
 * The tutor's batches that a filter asked for.
 */
public class TutorBatchesModel {

    private ArrayList<BatchBaseModel> data;

    public ArrayList<BatchBaseModel> getData() {
        return data;
    }
}
