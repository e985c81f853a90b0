/*
 * Contract the sign-ups screen calls. It exposes the paging flags that decide whether another page
 * may be requested, and actions that load sign-ups, list batches and add students to batches
 * singly, in bulk or from contacts. Results are reported back through SignUpsView.
 */
package app.ui.tutor.signups;

import co.classplus.app.data.model.base.BatchBaseModel;
import co.classplus.app.data.model.contact.ContactModel;

import app.ui.base.MvpPresenter;

import java.util.ArrayList;

public interface SignUpsPresenter<V extends SignUpsView> extends MvpPresenter<V> {

  boolean isLoading();

  void setLoading(boolean loading);

  boolean isHasMore();

  void fetchBatches();

  /**
   * newStudents goes into the payload under that key, and selectedBatch becomes the only
   * entry of batchIds.
   */
  void addStudentsToBatch(int newStudents, ArrayList<Integer> selectedStudents, int selectedBatch);

  void loadSignUps(boolean clearExisting, int page, String query);

  void addStudentsToBatches(int newStudents, boolean isSelectAll, ArrayList<Integer> selectedStudents, ArrayList<Integer> unselectedStudents, ArrayList<Integer> selectedBatches);

  void addStudent(String name, String mobile, ArrayList<BatchBaseModel> batches);

  void addStudentsFromContacts(ArrayList<ContactModel> contacts, String batchCode);

}
