/*
 * Seeds the local database from two bundled JSON assets, categories first and then feeds, and
 * imports each type only once. For each type, a flag in AppPreferences decides whether to run. The
 * asset text is read and parsed as an object whose "results" array holds one row per record. Each
 * row goes through the type's fromJson, and the collected records are saved in one ActiveAndroid
 * transaction. The flag is set only on that transaction's success path. Read and parse failures
 * are printed and swallowed, leaving the type unmarked so the next call retries. An exception from
 * a save propagates after the transaction ends.
 */
package sync;

import android.content.Context;

import com.activeandroid.ActiveAndroid;
import com.belvadex.newsplus.NPApplication;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.billing.AppPreferences;
import app.feeds.Category;
import app.feeds.Feed;
import assets.AssetReader;

public final class DataSeeder {

    /**
     * Each call reads the context through NPApplication.instance, so seeding must not start before
     * that field is set.
     */
    public static Context appContext() {
        return NPApplication.instance.getApplicationContext();
    }

    /**
     * Imports the bundled categories.json and feeds.json, unless they were imported before.
     */
    public static void seedFromAssets() {
        // Skips the whole category import once its flag is set, so calls after a successful import
        // do no reading or parsing.
        if (!AppPreferences.isDbImported(appContext(), Category.class)) {
            ArrayList<Category> categories = new ArrayList<>();
            String categories_json = null;

            try {
                // An IOException leaves the text null. Parsing and saving are then skipped for
                // categories, and the flag stays unset.
                categories_json = AssetReader.readAsset(appContext(), "categories.json");
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (categories_json != null) {
                JSONObject jsonResponse = null;

                try {
                    jsonResponse = new JSONObject(categories_json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (jsonResponse != null) {
                    JSONArray jsonResultsArray = null;

                    try {
                        // Any JSONException, such as a missing or non-array "results", leaves this
                        // null, and the category import ends with nothing saved.
                        jsonResultsArray = jsonResponse.getJSONArray("results");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (jsonResultsArray != null) {
                        // A row that is not a JSON object, or that fromJson turns into null, is
                        // skipped; the remaining rows still import.
                        for (int i = 0; i < jsonResultsArray.length(); i++) {
                            JSONObject jsonRowObject = null;
                            try {
                                jsonRowObject = jsonResultsArray.getJSONObject(i);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            if (jsonRowObject != null) {
                                Category category = Category.fromJson(jsonRowObject);
                                if (category != null) {
                                    categories.add(category);
                                }
                            }
                        }
                    }
                }
            }

            // With zero parsed categories nothing is saved and the flag stays unset, so an empty
            // or broken asset is tried again on every call.
            if (categories.size() != 0) {
                // save categories
                ActiveAndroid.beginTransaction();
                try {
                    for (Category category : categories) {
                        category.save();
                    }
                    // The flag is marked after setTransactionSuccessful and still inside the try.
                    // If any save throws, marking is skipped and endTransaction in finally ends
                    // the transaction without success, so the batch is rolled back.
                    ActiveAndroid.setTransactionSuccessful();
                    //done saving, set preference indicating categories are imported
                    AppPreferences.markDbImported(appContext(), Category.class);
                } finally {
                    ActiveAndroid.endTransaction();
                }
            }
        }

        // Feeds have their own flag and run however the category import went, so either type can
        // end up imported without the other.
        if (!AppPreferences.isDbImported(appContext(), Feed.class)) {
            ArrayList<Feed> feeds = new ArrayList<>();
            String feeds_json = null;

            try {
                feeds_json = AssetReader.readAsset(appContext(), "feeds.json");
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (feeds_json != null) {
                JSONObject jsonResponse = null;
                try {
                    jsonResponse = new JSONObject(feeds_json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (jsonResponse != null) {
                    JSONArray jsonResultsArray = null;

                    try {
                        jsonResultsArray = jsonResponse.getJSONArray("results");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (jsonResultsArray != null) {
                        int feedType = Feed.UNKNOWN_TYPE;
                        for (int i = 0; i < jsonResultsArray.length(); i++) {
                            JSONObject jsonRowObject = null;
                            try {
                                jsonRowObject = jsonResultsArray.getJSONObject(i);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            if (jsonRowObject != null) {
                                Feed feed = Feed.fromJson(jsonRowObject);
                                if (feed != null) {
                                    feeds.add(feed);
                                }
                            }
                        }
                    }
                }
            }

            // Feeds are saved and marked all-or-nothing, the same way as categories.
            if (feeds.size() != 0) {
                // save feeds
                ActiveAndroid.beginTransaction();
                try {
                    for (Feed feed : feeds) {
                        feed.save();
                    }
                    ActiveAndroid.setTransactionSuccessful();
                    //done saving, set preference indicating feeds are imported
                    AppPreferences.markDbImported(appContext(), Feed.class);
                } finally {
                    ActiveAndroid.endTransaction();
                }
            }
        }
    }
}
