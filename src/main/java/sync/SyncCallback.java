package sync;

import android.util.Log;

import java.io.IOException;
import java.nio.charset.Charset;

import nc.a0_2;
import nc.c0_2;
import nc.f_2;
import nc.v_2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.billing.Logger;

import yc.g_2;

/**
 * Receives the HTTP result for one model type and hands a usable results array to
 * SyncManager.applyResults.
 */
public final class SyncCallback implements f_2 {

    public final Class<?> modelClass;

    public SyncCallback(Class<?> modelClass) {
        super();
        this.modelClass = modelClass;
    }

    /**
     * A failure is only logged and no sync time is stored, so the sync is retried on the next due
     * check.
     */
    @Override
    public void b(IOException e) {
        String tag = SyncManager.TAG;
        if (Logger.enabled) {
            Log.e(tag, "failed to download response objects", e);
        }
    }

    @Override
    public void a(a0_2 response) {
        JSONObject jsonResponse = null;

        int code = response.r;
        // Only 2xx responses are applied. Anything else is logged and dropped.
        if (code < 200 || code >= 300) {
            //unexpected response code
            Logger.error(SyncManager.TAG, "failed to download response objects. response:" + response);
            return;
        }

        c0_2 body = response.v;
        if (body == null) {
            //response body is null
            Logger.error(SyncManager.TAG, "failed to download response objects. response:" + response);
            return;
        }

        JSONArray resultsArray;
        String string;
        g_2 source = body.h();
        try {
            v_2 contentType = body.d();
            // This default is kept when there is no content type, no charset name, or a name
            // Charset.forName rejects with an IllegalArgumentException.
            Charset charset = oc.c_2.i;
            if (contentType != null) {
                try {
                    String charsetName = contentType.b;
                    if (charsetName != null) {
                        charset = Charset.forName(charsetName);
                    }
                } catch (IllegalArgumentException e) {
                    // keep the default charset
                }
            }
            string = source.D(oc.c_2.b(source, charset));
        } finally {
            oc.c_2.d(source);
        }


        try {
            jsonResponse = new JSONObject(string);
            resultsArray = jsonResponse.getJSONArray("results");
            // An empty results array returns before applyResults, so an empty reply never deletes
            // every local row in step 2.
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
