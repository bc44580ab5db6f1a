/*
 * Keeps local categories and feeds in step with a server list. startSyncIfOnline checks
 * connectivity, then on a new thread asks isSyncDue about each class. isSyncDue reads a per-class
 * timestamp from the default shared preferences. startSync posts the edition id to the class's
 * endpoint, and the SyncCallback calls applyResults on success. applyResults upserts each returned
 * row by objectId and deletes local rows the response no longer lists. It then writes the current
 * time under the same key, which makes isSyncDue return false for the next seven days.
 */
package sync;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import android.preference.PreferenceManager;

import com.activeandroid.Model;
import com.activeandroid.query.Select;
import com.belvadex.newsplus.NPApplication;
import com.belvadex.techport.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.billing.Logger;
import app.feeds.Category;
import app.feeds.Feed;
import app.request.DateUtil;

public final class SyncManager {

    /**
     * Shared with SyncCallback, so both classes log under one tag.
     */
    public static final String TAG = Logger.makeTag(SyncManager.class);

    /**
     * Checks if it has been more than a week since a sync has been done for the given class.
     * @return true if a week has passed since last sync, false otherwise.
     */
    public static boolean isSyncDue(Class<?> theClass) {
        Context context = NPApplication.instance.getApplicationContext();
        // This key must match the one written at the end of applyResults; both are the same prefix
        // plus the class's simple name.
        String preferenceKey = "pref_db_synced_".concat(theClass.getSimpleName());
        long lastSyncTime = context.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(context),
                Context.MODE_PRIVATE).getLong(preferenceKey, 0L);
        Date lastSyncDate;
        // A stored 0, or no stored value, counts as never synced, so the first check for a class
        // is always due.
        if (lastSyncTime == 0L) {
            lastSyncDate = null;
        } else {
            lastSyncDate = new Date(lastSyncTime);
        }
        boolean isSyncDue;
        if (lastSyncDate == null) {
            Logger.info(TAG, "No previous sync date for: " + theClass.getSimpleName());
            isSyncDue = true;
        } else {
            Logger.info(TAG, "Previous sync date for '" + theClass.getSimpleName() + "': " + lastSyncDate);

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(lastSyncDate);
            // a week in days
            int syncInterval = 7;
            // Adding 7 to DAY_OF_YEAR rolls over into the next year when needed, so a sync in the
            // last days of a year falls due early in the next one, at the same clock time.
            calendar.add(Calendar.DAY_OF_YEAR, syncInterval);
            Date nextSyncDate = calendar.getTime();
            Date currentDate = new Date();
            // after is strict: at exactly seven days the sync is not yet due, and one millisecond
            // later it is.
            isSyncDue = currentDate.after(nextSyncDate);
        }

        return isSyncDue;
    }

    /**
     * Returns without sending a request for any class other than Category or Feed.
     */
    public static void startSync(final Class<?> theClass) {
        Logger.info(TAG, "starting sync for: " + theClass.getSimpleName());
        String endpoint_url = "";
        if (theClass.equals(Category.class)) {
            endpoint_url = "categories.php";
        } else if (theClass.equals(Feed.class)) {
            endpoint_url = "feeds.php";
        } else {
            return;
        }

        // The edition id comes from a string resource and is the only form parameter sent.
        String editionId = NPApplication.instance.getApplicationContext().getString(R.string.edition_id);
        Map<String, String> params = new HashMap<>();
        params.put("edition_id", editionId);

        final SyncCallback callback = new SyncCallback(theClass);

        // form-encode the parameters
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            form.add(key, value);
        }

        Request.Builder requestBuilder = new Request.Builder();
        // The server's address is a setting, "sync.server", that defaults to the code's own.
        requestBuilder.url(System.getProperty("sync.server", "https://api.example/api/np/v6/").concat(endpoint_url));
        requestBuilder.addHeader("x-api-key", "YOUR_API_KEY");
        requestBuilder.method("POST", form.build());
        Request request = requestBuilder.build();
        // enqueue returns at once and the callback runs later on an OkHttp thread, so this method
        // never learns whether the sync succeeded.
        HttpClientHolder.client.newCall(request).enqueue(callback);
    }

    /**
     * Expects jsonResponse to hold a non-empty "results" array, as SyncCallback checks.
     * optJSONArray gives null when the key is absent, and the length call would then throw a
     * NullPointerException.
     */
    public static void applyResults(JSONObject jsonResponse, final Class<?> theClass) {
        JSONArray resultsArray = jsonResponse.optJSONArray("results");

        //step 1: update existing and add new
        for (int i = 0; i < resultsArray.length(); i++) {
            JSONObject resultsObject = resultsArray.optJSONObject(i);
            if (resultsObject == null) {
                continue;
            }

            String objectId = resultsObject.optString("objectId");
            if (objectId == null) {
                continue;
            }

            Model model;

            // Categories are looked up directly by the object_id column; feeds go through
            // Feed.findByObjectId.
            if (theClass.equals(Category.class)) {
                model = new Select().from(Category.class).where("object_id = ?", objectId)
                        .executeSingle();
            } else if (theClass.equals(Feed.class)) {
                model = Feed.findByObjectId(objectId);
            } else {
                Logger.error(TAG, "theClass is not category or feed");
                // Returning here skips the deletion step and leaves the sync time unwritten.
                return;
            }

            // No local row with this objectId means the row is new, so it is built with the
            // class's fromJson. A null result from fromJson saves nothing.
            if (model == null) {
                // insertion
                Model newModel;

                if (theClass.equals(Category.class)) {
                    newModel = Category.fromJson(resultsObject);

                } else if (theClass.equals(Feed.class)) {
                    newModel = Feed.fromJson(resultsObject);
                } else {
                    newModel = null;
                }

                if (newModel != null) {
                    newModel.save();
                    try {
                        // toString(2) pretty-prints with two-space indents; if it throws, the
                        // fallback logs the compact form instead.
                        Logger.info(TAG, "created new object " + resultsObject.toString(2));
                    } catch (JSONException e) {
                        Logger.info(TAG, "created new object " + resultsObject);
                    }

                }
            } else {
                // update
                boolean shouldSave = false;
                if (model instanceof Category) {
                    // category
                    Category category = (Category) model;
                    // isNull is true both for a missing key and for an explicit JSON null, so
                    // either maps to null here. The comparison below then clears a local value
                    // that is not null.
                    String _objectId = (resultsObject.isNull("objectId") ? null : resultsObject.optString("objectId"));
                    // This two-part test is a null-aware inequality. It is true when exactly one
                    // side is null, or when both are non-null and differ. It is false when both
                    // are null.
                    if ((category.objectId != null && !category.objectId.equals(_objectId)) || (category.objectId == null && _objectId != null)) {
                        category.objectId = _objectId;
                        shouldSave = true;
                    }

                    String _updatedAtString = (resultsObject.isNull("last_update") ? null : resultsObject.optString("last_update"));
                    // An absent, null or empty last_update leaves the stored date alone. Otherwise
                    // a parsed date that differs replaces the stored one. A null parse result
                    // clears a stored date, but never counts as a change when the stored date is
                    // already null.
                    if ((_updatedAtString != null) && (_updatedAtString.length() > 0)) {
                        Date _updatedAt = DateUtil.parseAnyDate(_updatedAtString);

                        if (category.updatedAt == null && _updatedAt != null) {
                            category.updatedAt = _updatedAt;
                            shouldSave = true;
                        } else if (category.updatedAt != null && !category.updatedAt.equals(_updatedAt)) {
                            category.updatedAt = _updatedAt;
                            shouldSave = true;
                        }
                    }

                    String _hiddenString = (resultsObject.isNull("hidden") ? null : resultsObject.optString("hidden"));
                    boolean _hidden = false;

                    if ((_hiddenString != null) && (_hiddenString.length() > 0)) {
                        // Only the exact string "1" means true. "0", "true", an empty value or a
                        // missing key all give false, so an omitted flag turns a true local flag
                        // off.
                        _hidden = "1".equals(_hiddenString);
                    }

                    if (category.hidden != _hidden) {
                        category.hidden = _hidden;
                        shouldSave = true;
                    }

                    String _sortOrderString = (resultsObject.isNull("sort_order") ? null : resultsObject.optString("sort_order"));
                    int _sortOrder = 0;

                    if ((_sortOrderString != null) && (_sortOrderString.length() > 0)) {
                        // A missing or empty sort_order becomes 0. A non-numeric one throws
                        // NumberFormatException, which is not a JSONException, so SyncCallback's
                        // handler does not catch it either.
                        _sortOrder = Integer.parseInt(_sortOrderString);
                    }

                    if (category.sortOrder != _sortOrder) {
                        category.sortOrder = _sortOrder;
                        shouldSave = true;
                    }

                    String _name = (resultsObject.isNull("name") ? null : resultsObject.optString("name"));
                    if ((category.name != null && !category.name.equals(_name)) || (category.name == null && _name != null)) {
                        category.name = _name;
                        shouldSave = true;
                    }

                    String _primaryString = (resultsObject.isNull("primary_category") ? null : resultsObject.optString("primary_category"));
                    boolean _primary = false;

                    if ((_primaryString != null) && (_primaryString.length() > 0)) {
                        _primary = "1".equals(_primaryString);
                    }

                    if (category.primaryCategory != _primary) {
                        category.primaryCategory = _primary;
                        shouldSave = true;
                    }

                    // Saves only when at least one field changed, so unchanged rows cause no
                    // database write.
                    if (shouldSave) {
                        category.save();
                    }
                } else {
                    // feed
                    Feed feed = (Feed) model;
                    String _objectId = (resultsObject.isNull("objectId") ? null : resultsObject.optString("objectId"));
                    if ((feed.objectId != null && !feed.objectId.equals(_objectId)) || (feed.objectId == null && _objectId != null)) {
                        feed.objectId = _objectId;
                        shouldSave = true;
                    }

                    String _updatedAtString = (resultsObject.isNull("last_update") ? null : resultsObject.optString("last_update"));

                    if ((_updatedAtString != null) && (_updatedAtString.length() > 0)) {
                        Date _updatedAt = DateUtil.parseAnyDate(_updatedAtString);

                        if (feed.updatedAt == null && _updatedAt != null) {
                            feed.updatedAt = _updatedAt;
                            shouldSave = true;
                        } else if (feed.updatedAt != null && !feed.updatedAt.equals(_updatedAt)) {
                            feed.updatedAt = _updatedAt;
                            shouldSave = true;
                        }
                    }

                    String _hiddenString = (resultsObject.isNull("hidden") ? null : resultsObject.optString("hidden"));
                    boolean _hidden = false;

                    if ((_hiddenString != null) && (_hiddenString.length() > 0)) {
                        _hidden = "1".equals(_hiddenString);
                    }

                    if (feed.hidden != _hidden) {
                        feed.hidden = _hidden;
                        shouldSave = true;
                    }

                    String _sortOrderString = (resultsObject.isNull("sort_order") ? null : resultsObject.optString("sort_order"));
                    int _sortOrder = 0;

                    if ((_sortOrderString != null) && (_sortOrderString.length() > 0)) {
                        _sortOrder = Integer.parseInt(_sortOrderString);
                    }

                    if (feed.sortOrder != _sortOrder) {
                        feed.sortOrder = _sortOrder;
                        shouldSave = true;
                    }

                    String _title = (resultsObject.isNull("title") ? null : resultsObject.optString("title"));
                    if ((feed.title != null && !feed.title.equals(_title)) || (feed.title == null && _title != null)) {
                        feed.title = _title;
                        shouldSave = true;
                    }

                    String _website = (resultsObject.isNull("website") ? null : resultsObject.optString("website"));
                    if ((feed.website != null && !feed.website.equals(_website)) || (feed.website == null && _website != null)) {
                        feed.website = _website;
                        shouldSave = true;
                    }

                    String _link = (resultsObject.isNull("link") ? null : resultsObject.optString("link"));
                    if ((feed.link != null && !feed.link.equals(_link)) || (feed.link == null && _link != null)) {
                        feed.link = _link;
                        shouldSave = true;
                    }

                    // category_id is copied as a plain string; nothing here checks that it names
                    // an existing category.
                    String _categoryId = (resultsObject.isNull("category_id") ? null : resultsObject.optString("category_id"));
                    if ((feed.categoryId != null && !feed.categoryId.equals(_categoryId)) || (feed.categoryId == null && _categoryId != null)) {
                        feed.categoryId = _categoryId;
                        shouldSave = true;
                    }

                    String _superFeedId = (resultsObject.isNull("super_feed_id") ? null : resultsObject.optString("super_feed_id"));
                    if ((feed.superFeedId != null && !feed.superFeedId.equals(_superFeedId)) || (feed.superFeedId == null && _superFeedId != null)) {
                        feed.superFeedId = _superFeedId;
                        shouldSave = true;
                    }

                    String _language = (resultsObject.isNull("language") ? null : resultsObject.optString("language"));
                    if ((feed.language != null && !feed.language.equals(_language)) || (feed.language == null && _language != null)) {
                        feed.language = _language;
                        shouldSave = true;
                    }

                    String _tagsEndpoint = (resultsObject.isNull("tags_endpoint") ? null : resultsObject.optString("tags_endpoint"));
                    if ((feed.tagsEndpoint != null && !feed.tagsEndpoint.equals(_tagsEndpoint)) || (feed.tagsEndpoint == null && _tagsEndpoint != null)) {
                        feed.tagsEndpoint = _tagsEndpoint;
                        shouldSave = true;
                    }

                    String _recommendedString = (resultsObject.isNull("recommended") ? null : resultsObject.optString("recommended"));
                    boolean _recommended = false;

                    if ((_recommendedString != null) && (_recommendedString.length() > 0)) {
                        _recommended = "1".equals(_recommendedString);
                    }

                    if (feed.recommended != _recommended) {
                        feed.recommended = _recommended;
                        shouldSave = true;
                    }

                    if (shouldSave) {
                        feed.save();
                    }
                }

                // The log line is written only for rows that were actually saved.
                if (shouldSave) {
                    try {
                        Logger.info(TAG, "updated object " + resultsObject.toString(2));
                    } catch (JSONException e) {
                        Logger.info(TAG, "updated object " + resultsObject);
                    }
                }
            }
        }

        //step 2: remove deleted
        List<?> all = null;

        if (theClass.equals(Category.class)) {
            // Categories are read ordered by sort_order, which only affects the order of deletions
            // and their log lines.
            all = new Select().from(Category.class).orderBy("sort_order ASC").execute();
        } else if (theClass.equals(Feed.class)) {
            int feedType = Feed.UNKNOWN_TYPE;
            // Feeds flagged as user-added are left out, so step 2 never deletes them. Under SQL
            // comparison rules, a NULL user_added also fails "!= 1", so those rows are kept as
            // well.
            all = new Select().from(Feed.class).where("user_added != ?", 1).execute();
        } else {
            return;
        }

        // Each local row is deleted when no response row carries its objectId. A local row whose
        // objectId is null never matches, so it is deleted.
        for (Object object : all) {
            Model model = (Model) object;
            JSONObject objectFoundInJSONArray;
            if (theClass.equals(Category.class)) {
                // findObject scans the whole array for every local row, so this step does local
                // rows times response rows comparisons.
                objectFoundInJSONArray = findObject(resultsArray, ((Category) model).objectId);
            } else {
                objectFoundInJSONArray = findObject(resultsArray, ((Feed) model).objectId);
            }
            if (objectFoundInJSONArray == null) {
                Logger.info(TAG, "deleting object " + model);
                model.delete();
            }
        }

        String tableName = "";
        if (theClass.equals(Category.class)) {
            tableName = Category.class.getSimpleName();
        } else {
            tableName = Feed.class.getSimpleName();
        }

        Logger.info(TAG, "sync finished for class " + tableName);
        Context context = NPApplication.instance.getApplicationContext();
        Class<?> whichClassToSaveSyncSaveFor = null;
        if (theClass.equals(Category.class)) {
            whichClassToSaveSyncSaveFor = Category.class;
        } else {
            whichClassToSaveSyncSaveFor = Feed.class;
        }
        // The sync time is recorded only after both steps finish without an exception, under the
        // key isSyncDue reads. apply writes it to disk asynchronously.
        long syncTime = (new Date()).getTime();
        String preferenceKey = "pref_db_synced_".concat(whichClassToSaveSyncSaveFor.getSimpleName());
        context.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(context), Context.MODE_PRIVATE)
                .edit().putLong(preferenceKey, syncTime).apply();
    }

    /**
     * Returns the first object whose "objectId" string equals objectId, or null if none does.
     * Entries that are not objects are skipped, and a null objectId never matches.
     */
    public static JSONObject findObject(JSONArray jsonArray, String objectId) {
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            if (jsonObject == null) {
                continue;
            }
            String objId = jsonObject.optString("objectId");
            if (objId == null) {
                continue;
            }
            if (objId.equals(objectId)) {
                return jsonObject;
            }
        }

        return null;
    }

    /**
     * Tries to start sync for <i>all</i> synchronized models (i.e categories and feeds), but only if there is connection and
     * only for the models whose last sync is more than a week old
     */
    public static void startSyncIfOnline() {
        // A null context, a missing ConnectivityManager or no active network all count as offline.
        Context context = NPApplication.instance.getApplicationContext();
        boolean isOnline = false;

        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (connectivityManager != null) {
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

                if (activeNetworkInfo != null) {
                    // isConnectedOrConnecting also accepts a network that is still connecting, so
                    // requests may start before the link is usable.
                    isOnline = activeNetworkInfo.isConnectedOrConnecting();
                }
            }
        }

        if (!isOnline) {
            Logger.warn(TAG, "Sync canceled, connection not available");
            return;
        }

        // The due checks run on a new thread named after this class. Categories and feeds are
        // checked and started independently of each other. startSync only enqueues, so the thread
        // ends soon after.
        Thread networkThread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (isSyncDue(Category.class)) {
                    startSync(Category.class);
                }

                if (isSyncDue(Feed.class)) {
                    startSync(Feed.class);
                }
            }
        }, SyncManager.class.getSimpleName());

        networkThread.start();
    }
}
