/*
 * Receives the result of one favicon lookup: a bitmap on success, or the error that ended it.
 */
package favicon;

import android.graphics.Bitmap;

public interface FaviconCallback {

    void onSuccess(Bitmap bitmap);

    void onFailure(Throwable throwable);
}
