/*
 * Drives the sign-ups screen. Each public action shows the view's loader, builds a request body
 * where needed, subscribes through the shared CompositeDisposable, then hides the loader and calls
 * back into the view; results that arrive after the view detaches are dropped. loadSignUps keeps
 * offset, hasMore and loading in step with the scroll listener, which reads isLoading and
 * isHasMore before asking for the next page. Each failure handler saves its method's arguments so
 * onRetry can repeat the call with the same input, and the builders at the end turn those
 * arguments into Gson JSON bodies.
 */
package app.ui.tutor.signups;

import android.os.Bundle;

import co.classplus.app.data.model.base.BatchBaseModel;
import co.classplus.app.data.model.contact.ContactModel;
import co.classplus.app.data.network.retrofit.RetrofitException;
import co.classplus.app.ui.base.BasePresenter;

import app.data.DataManager;
import app.deeplink.ApiStatus;
import app.deeplink.BatchConstants;
import app.deeplink.StringUtils;
import app.deeplink.rx.SchedulerProvider;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Keeps offset-based paging state for sign-ups, with a page size of 20. Each call works on the io
 * scheduler and delivers on ui. Failures go to handleError with a tag and a Bundle that
 * onRetry reads back, so the tags and keys on both sides must match.
 */
public class SignUpsPresenterImpl<V extends SignUpsView> extends BasePresenter<V> implements SignUpsPresenter<V> {

    public boolean isRefreshing = false;
    public boolean isFirstPageLoaded = false;
    public String searchQuery = null;

    @Override
    public boolean isHasMore() {
        return hasMore;
    }

    /**
     * Count of sign-ups already requested. It is sent as skip on unfiltered loads, advanced by 20
     * after each full page and zeroed by resetPagination.
     */
    public int offset = 0;
    /**
     * Cleared when a page comes back with fewer than 20 rows; the scroll listener asks for no
     * further pages while it is false.
     */
    public boolean hasMore = true;
    /**
     * Set at the start of loadSignUps and cleared in its error handler. The scroll listener reads
     * it to avoid overlapping page requests.
     */
    public boolean loading = false;

    @Inject
    public SignUpsPresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }
    /**
     * Restarts paging from the first row. loadSignUps calls it before reading offset, so a refresh
     * sends skip 0.
     */
    public final void resetPagination() {
        this.offset = 0;
        setHasMore(true);
    }

    @Override
    public boolean isLoading() {
        return loading;
    }
    @Override
    public void setLoading(boolean loading) {
        this.loading = loading;
    }
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
    @Override
    public void fetchBatches() {
        getView().showLoading();

        // Requests batches using the CAN_MANAGE_STUDENTS filter value and the OFFLINE batch type
        // value, and passes the returned list to showBatches as is.
        getCompositeDisposable().add(
                getDataManager().fetchTutorBatches(getDataManager().getAccessToken(), ApiStatus.TUTOR_BATCH_FILTER.CAN_MANAGE_STUDENTS.getValue(), BatchConstants.BATCH_TYPE.OFFLINE.getValue())
                        .subscribeOn(getSchedulerProvider().io())
                        .observeOn(getSchedulerProvider().ui())
                        .subscribe(response -> {
                            // Drops results once the view has detached, because getView is used
                            // below without a null check.
                            if (!isViewAttached()) return;
                            getView().hideLoading();
                            getView().showBatches(response.getData());
                        }, error -> {
                            if (!isViewAttached()) return;
                            getView().hideLoading();
                            // The tag lets onRetry repeat this call. No params are needed.
                            handleError(error instanceof RetrofitException ? (RetrofitException) error : null, null, "BATCH_LIST_API");
                        })
        );
    }

    @Override
    public void loadSignUps(boolean clearExisting, int page, String query) {
        getView().showLoading();

            // Start loading
            setLoading(true);
            // The reset has to happen before skipParam is read below; otherwise a refresh would
            // skip the rows that were already loaded.
            if (clearExisting) {
                resetPagination();
            }

            // Prepare query for API
            Integer pageParam = (page == 1) ? 1 : null;
            // A search query switches off limit and skip, so searches are not offset-paged.
            // Without a query, the request asks for 20 rows after offset.
            Integer limitParam = (query == null) ? 20 : null;
            Integer skipParam = (query == null) ? offset : null;

            // API call
            getCompositeDisposable().add(
                    getDataManager().fetchSignUps(getDataManager().getAccessToken(), pageParam, limitParam, skipParam, query, 1).subscribeOn(getSchedulerProvider().io()).observeOn(getSchedulerProvider().ui()).subscribe(response -> {
                                if (!isViewAttached()) return;

                                // Pagination logic
                                int fetchedCount = response.getSignUps().getUsersList().size();

                                // A short page marks the end. With offset 40, a reply of 7 rows
                                // clears hasMore and leaves offset at 40, while a reply of 20 rows
                                // moves offset to 60 for the next scroll. This also runs for
                                // searches, so a full search page advances offset too.
                                if (fetchedCount < 20) {
                                    setHasMore(false);
                                } else {
                                    setHasMore(true);
                                    offset += 20;
                                }

                                // Hide loader
                                getView().hideLoading();

                                // Update UI
                                getView().setSearching(query != null);
                                getView().showSignUps(clearExisting, response);
                            }, error -> {
                                // Paging may go on after a failed page.
                                setLoading(false);
                                if (!isViewAttached()) return;

                                // Hide loading on error
                                getView().hideLoading();

                                // Retry logic
                                Bundle params = new Bundle();
                                // These keys are read back by the "API_SIGN_UPS" case in
                                // onRetry.
                                params.putBoolean("PARAM_TO_CLEAR", clearExisting);
                                params.putString("PARAM_SEARCH_QUERY", query);

                                handleError(error instanceof RetrofitException ? (RetrofitException) error : null, params,
                                        "API_SIGN_UPS");
                            })
            );
    }

    @Override
    public void onRetry(Bundle params, String tag) {
        // tag must be non-null, because a switch on a null String throws NullPointerException; a
        // tag with no matching case does nothing. Each case reads back exactly the keys that its
        // method's error handler wrote.
        switch (tag){
                /*
           To retry failed api calls on the basis of tag.
         */
            case "API_SIGN_UPS":
                // Retries with page 0, so the request carries no page number. offset is reset
                // first only when the failed call was a refresh.
                loadSignUps(params.getBoolean("PARAM_TO_CLEAR"), 0, params.getString("PARAM_SEARCH_QUERY"));
                break;

            case "BATCH_LIST_API":
                fetchBatches();
                break;

            case "API_ADD_MULITPLE_STUDENT_IN_SINGLE_BATCH":
                // Bundle.getInt returns 0 for a missing key, so the ints here depend on the error
                // handler having stored both keys.
                addStudentsToBatch(params.getInt("PARAM_NEW_STUDENTS"), params.getIntegerArrayList("PARAM_SELECTED_IDS"),
                        params.getInt("PARAM_SELECTED_BATCH_IDS")
                );
                break;
            case "API_ADD_MULITPLE_STUDENT_IN_MULTIPLE_BATCH":
                addStudentsToBatches(
                        params.getInt("PARAM_NEW_STUDENTS"),
                        params.getBoolean("PARAM_IS_ALL_SELECTED"),
                        params.getIntegerArrayList("PARAM_SELECTED_IDS"),
                        params.getIntegerArrayList("PARAM_UNSELECTED_IDS"),
                        params.getIntegerArrayList("PARAM_SELECTED_BATCH_IDS")
                );
                break;
            case "API_ADD_STUDENT":
                addStudent(
                        params.getString("PARAM_NAME"),
                        params.getString("PARAM_MOBILE"),
                        params.getParcelableArrayList("PARAM_BATCHES")
                );
                break;
            case "Add_Students_Contacts_API":
                // The contacts key is the lowercase "param_contact", unlike the other keys, and it
                // must match the put in addStudentsFromContacts exactly.
                addStudentsFromContacts(
                        params.getParcelableArrayList("param_contact"),
                        params.getString("PARAM_BATCH_CODE")
                );
                break;
        }
    }

    @Override
    public void addStudentsToBatch(int newStudents, ArrayList<Integer> selectedStudents, int selectedBatch) {
        getView().showLoading();

        // The body is built on the calling thread before subscribing. A null selectedStudents
        // gives an empty selected array rather than an error.
        JsonObject payload = buildSingleBatchPayload(newStudents, selectedStudents, selectedBatch);

        getCompositeDisposable().add(
                getDataManager().postStudentsToBatches(getDataManager().getAccessToken(), payload).subscribeOn(getSchedulerProvider().io()).observeOn(getSchedulerProvider().ui()).subscribe(response -> {
                            if (!isViewAttached()) return;
                            getView().hideLoading();
                            getView().showToast(response.getMessage());
                            getView().refreshStudentList();
                            getView().onSuccess();
                        }, error -> {
                            if (!isViewAttached()) return;
                            getView().hideLoading();
                            Bundle params = new Bundle();
                            params.putInt("PARAM_NEW_STUDENTS", newStudents);
                            params.putIntegerArrayList("PARAM_SELECTED_IDS", selectedStudents);
                            params.putInt("PARAM_SELECTED_BATCH_IDS", selectedBatch);
                            // The params keys match what onRetry reads for this tag.
                            handleError(error instanceof RetrofitException ? (RetrofitException) error : null, params, "API_ADD_MULITPLE_STUDENT_IN_SINGLE_BATCH");
                        })
        );
    }

    @Override
    public void addStudentsToBatches(int newStudents, boolean isAllSelected, ArrayList<Integer> selectedStudents, ArrayList<Integer> unselectedStudents, ArrayList<Integer> selectedBatches) {
        getView().showLoading(); // Show loader

        JsonObject payload = buildMultipleBatchPayload(newStudents, isAllSelected, selectedStudents, unselectedStudents, selectedBatches);

        getCompositeDisposable().add(
                getDataManager().postStudentsToBatches(getDataManager().getAccessToken(), payload).subscribeOn(getSchedulerProvider().io()).observeOn(getSchedulerProvider().ui()).subscribe(response -> {
                            if (!isViewAttached()) return;
                            getView().hideLoading(); // Hide loader
                            getView().showToast(response.getMessage());
                            getView().refreshStudentList();
                            getView().onSuccess();
                        }, error -> {
                            if (!isViewAttached()) return;
                            getView().hideLoading(); // Hide loader on error

                            Bundle params = new Bundle();
                            params.putInt("PARAM_NEW_STUDENTS", newStudents);
                            params.putBoolean("PARAM_IS_ALL_SELECTED", isAllSelected);
                            params.putIntegerArrayList("PARAM_SELECTED_IDS", selectedStudents);
                            params.putIntegerArrayList("PARAM_UNSELECTED_IDS", unselectedStudents);
                            params.putIntegerArrayList("PARAM_SELECTED_BATCH_IDS", selectedBatches);
                            // All five params are needed for onRetry to rebuild the same
                            // payload.
                            handleError(error instanceof RetrofitException ? (RetrofitException) error : null, params, "API_ADD_MULITPLE_STUDENT_IN_MULTIPLE_BATCH");
                        })
        );
    }

    public void addStudent(String name, String mobile, ArrayList<BatchBaseModel> batches) {
        getView().showLoading(); // show loader
        JsonObject payload = buildAddStudentPayload(name, mobile, batches);
        // A null payload means normalizeMobile produced an empty number. The loader is hidden and
        // the error shown without any network call or retry entry.
        if(payload == null){
            getView().hideLoading(); // hide loader
            getView().showInvalidMobileError();
            return;
        }
        getCompositeDisposable().add(
                getDataManager().postNewStudent(getDataManager().getAccessToken(), payload)
                        .subscribeOn(getSchedulerProvider().io())
                        .observeOn(getSchedulerProvider().ui())
                        .subscribe(response -> {
                            if (!isViewAttached()) return;
                            getView().hideLoading(); // hide loader
                            getView().showToast(response.getMessage());
                            getView().refreshStudentList();
                            getView().onSuccess();
                        }, error -> {
                            if (!isViewAttached()) return;
                            getView().hideLoading(); // hide loader

                            Bundle params = new Bundle();
                            params.putString("PARAM_NAME", name);
                            params.putString("PARAM_MOBILE", mobile);
                            // The raw mobile is saved rather than the normalized one, so a retry
                            // runs normalization again.
                            params.putParcelableArrayList("PARAM_BATCHES", batches);

                            handleError(error instanceof RetrofitException ? (RetrofitException) error : null, params, "API_ADD_STUDENT");
                        })
        );
    }



    public void addStudentsFromContacts(ArrayList<ContactModel> contacts, String batchCode) {
        getView().showLoading();

        getCompositeDisposable().add(
                getDataManager().postStudentContacts(getDataManager().getAccessToken(), batchCode, buildContactsPayload(contacts))
                        .subscribeOn(getSchedulerProvider().io())
                        .observeOn(getSchedulerProvider().ui())
                        .subscribe(response -> {
                            if (!isViewAttached()) return;
                            getView().hideLoading();

                            // A null error object counts as full success; otherwise duplicates and
                            // invalid contacts are counted together. For example, 2 duplicates and
                            // 1 invalid contact give the toast "3 students could not be added !!".
                            // An error object whose two lists are both empty or null still shows
                            // the success toast.
                            if (response.getAddStudentError() == null) {
                                getView().showToast("Student(s) added successfully !!");
                                getView().closeContactsScreen();
                            } else {
                                ArrayList<Object> validationErrorList = new ArrayList<>();

                                if (response.getAddStudentError().getDuplicateStudents() != null && response.getAddStudentError().getDuplicateStudents().size() > 0) {
                                    validationErrorList.addAll(response.getAddStudentError().getDuplicateStudents());
                                }

                                if (response.getAddStudentError().getInvalidContacts() != null && response.getAddStudentError().getInvalidContacts().size() > 0) {
                                    validationErrorList.addAll(response.getAddStudentError().getInvalidContacts());
                                }

                                if (validationErrorList.size() > 0) {
                                    getView().showToast(validationErrorList.size()+" students could not be added !!");
                                } else {
                                    getView().showToast("Student(s) added successfully !!");
                                }
                                // The contacts screen closes in each branch of a successful
                                // response, even when some students were rejected.
                                getView().closeContactsScreen();
                            }
                        }, error -> {
                            if (!isViewAttached()) return;
                            getView().hideLoading();
                            Bundle params = new Bundle();
                            params.putString("PARAM_BATCH_CODE", batchCode);
                            params.putParcelableArrayList("param_contact", contacts);

                            handleError(error instanceof RetrofitException ? (RetrofitException) error : null, params, "Add_Students_Contacts_API");
                        })
        );
    }

    /**
     * Removes only spaces and hyphens, then formats the number with the country code taken from
     * the view's activity. The 12-character branch and the non-empty branch return the same value,
     * so any non-empty result is returned and only an empty result gives null, which addStudent
     * reports as an invalid mobile. rawMobile must not be null, and the view must be attached.
     */
    public final String normalizeMobile(String rawMobile) {
        String cleaned = rawMobile
                .replaceAll(" ", "")
                .replaceAll("-", "")
                .trim();

        String normalized = StringUtils.formatMobile(
                cleaned,
                StringUtils.getCountryCode(getView().getActivity())
        );

        if (normalized.length() == 12) {
            return normalized;
        }

        if (normalized.length() > 0) {
            return normalized;
        }

        return null;
    }

    /**
     * Every contact goes into studentContacts; none is dropped because of a bad number. Names keep
     * only letters, digits and spaces, and mobiles keep only digits, so a plus sign is removed
     * here, unlike in normalizeMobile. For example, "(012) 345-67" becomes "01234567" before it is
     * formatted. contacts and each name and mobile must be non-null.
     */
    public final JsonObject buildContactsPayload(ArrayList<ContactModel> contacts) {
        JsonObject payloadObj = new JsonObject();
        JsonArray studentsArray = new JsonArray();

        for (ContactModel contact : contacts) {
            JsonObject contactObj = new JsonObject();

            String name = contact.getName()
                    .replaceAll("[^a-zA-Z0-9 ]", "")
                    .trim();
            contactObj.addProperty("name", name);

            String rawMobile = contact.getMobile()
                    .replaceAll("[^0-9]", "")
                    .trim();

            String normalized = StringUtils.formatMobile(
                    rawMobile,
                    StringUtils.getCountryCode(getView().getActivity())
            );

            // A 12-character formatted number is sent as is; anything else falls back to the
            // digits-only string rather than being rejected.
            if (normalized.length() == 12) {
                contactObj.addProperty("mobile", normalized);
                studentsArray.add(contactObj);
            } else {
                contactObj.addProperty("mobile", rawMobile);
                studentsArray.add(contactObj);
            }
        }

        payloadObj.add("studentContacts", studentsArray);

        return payloadObj;
    }
    /**
     * Returns null when the mobile normalizes to nothing, which discards the batch codes and name
     * already added. batches must not be null. batchCodeColl holds batch codes from getBatchCode,
     * not the integer ids used in batchIds by the other builders.
     */
    public final JsonObject buildAddStudentPayload(String name, String mobile, ArrayList<BatchBaseModel> batches) {
        JsonObject root = new JsonObject();

        // 1️⃣ Batch Codes Array
        JsonArray batchArray = new JsonArray();
        for (BatchBaseModel batch : batches) {
            batchArray.add(batch.getBatchCode());
        }
        root.add("batchCodeColl", batchArray);

        // 2️⃣ Name
        root.addProperty("name", name);

        String finalMobile = normalizeMobile(mobile);
        if (finalMobile == null)
        {
            return null;
        }
        root.addProperty("mobile", finalMobile);

        return root;
    }

    /**
     * Produces the same shape as buildMultipleBatchPayload, so both bodies go to
     * postStudentsToBatches, here with isAllSelected fixed to false and an empty unSelected array.
     * For example, newStudents 0, selected [4, 9] and batch 12 give selected [4,9], unSelected []
     * and batchIds [12].
     */
    public final JsonObject buildSingleBatchPayload(int newStudents, List<Integer> selectedStudents, int selectedBatch) {
        JsonObject root = new JsonObject();

        root.addProperty("newStudents", newStudents);
        root.addProperty("isAllSelected", false);

        JsonArray selectedArray = new JsonArray();

        if (selectedStudents != null) {
            for (Integer studentId : selectedStudents) {
                selectedArray.add(studentId);
            }
        }
        root.add("selected", selectedArray);

        // no unselected students in single-batch mode
        root.add("unSelected", new JsonArray());

        // batchIds = selected batch id only
        JsonArray batchIdsArray = new JsonArray();
        batchIdsArray.add(selectedBatch);
        root.add("batchIds", batchIdsArray);

        return root;
    }

    /**
     * Each null list becomes an empty array, so every key is always present. Unlike the
     * single-batch form, isAllSelected and unSelected come from the caller, and batchIds may hold
     * several ids, or none when selectedBatches is null or empty.
     */
    public final JsonObject buildMultipleBatchPayload(int newStudents, boolean isAllSelected, List<Integer> selectedStudents, List<Integer> unselectedStudents, List<Integer> selectedBatches) {
        JsonObject root = new JsonObject();

        root.addProperty("newStudents", newStudents);
        root.addProperty("isAllSelected", isAllSelected);

        // selected student ids
        JsonArray selectedArray = new JsonArray();
        if (selectedStudents != null) {
            for (Integer studentId : selectedStudents) {
                selectedArray.add(studentId);
            }
        }
        root.add("selected", selectedArray);

        // unselected (for select-all logic)
        JsonArray unselectedArray = new JsonArray();
        if (unselectedStudents != null) {
            for (Integer studentId : unselectedStudents) {
                unselectedArray.add(studentId);
            }
        }
        root.add("unSelected", unselectedArray);

        // batch ids
        JsonArray batchIdsArray = new JsonArray();
        if (selectedBatches != null) {
            for (Integer batchId : selectedBatches) {
                batchIdsArray.add(batchId);
            }
        }
        root.add("batchIds", batchIdsArray);

        return root;
    }
}
