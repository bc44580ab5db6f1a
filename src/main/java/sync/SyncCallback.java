/*
 * Handles the asynchronous result of one sync request for the model class given at construction. A
 * 2xx response with a body is parsed. A non-empty "results" array is passed, with the whole
 * object, to SyncManager.applyResults. Any other outcome ends without touching the database or the
 * last-sync time, so the class stays due for sync.
 */
package sync;

import android.util.Log;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.billing.Logger;

public final class SyncCallback implements Callback {

    /**
     * Tells applyResults which table the response belongs to.
     */
    public final Class<?> modelClass;

    public SyncCallback(Class<?> modelClass) {
        super();
        this.modelClass = modelClass;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        String tag = SyncManager.TAG;
        if (Logger.enabled) {
            Log.e(tag, "failed to download response objects", e);
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        JSONObject jsonResponse = null;

        int code = response.code();
        // Any status outside 200 to 299 stops here, before the body is read.
        if (code < 200 || code >= 300) {
            //unexpected response code
            Logger.error(SyncManager.TAG, "failed to download response objects. response:" + response);
            return;
        }

        ResponseBody body = response.body();
        if (body == null) {
            //response body is null
            Logger.error(SyncManager.TAG, "failed to download response objects. response:" + response);
            return;
        }

        JSONArray resultsArray;
        String string;
        // This default is kept when there is no content type, no charset name, or a name
        // Charset.forName rejects with an IllegalArgumentException.
        // keep the default charset
        string = body.string();


        // A JSONException from parsing, or from a missing "results" key, is printed and swallowed,
        // and applyResults is not called.
        try {
            jsonResponse = new JSONObject(string);
            resultsArray = jsonResponse.getJSONArray("results");
            // An empty array returns before applyResults, so local rows are neither updated nor
            // deleted.
            if (resultsArray == null || resultsArray.length() <= 0) {
                Logger.warn(SyncManager.TAG, "response objects are null or zero objects");
                return;
            }
            SyncManager.applyResults(jsonResponse, modelClass);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
