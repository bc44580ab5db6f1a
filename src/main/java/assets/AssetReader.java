/*
 * readAsset copies the asset stream into memory in 8 KB chunks and decodes the bytes as UTF-8 only
 * at the end. readText is the same call under another name.
 */
package assets;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class AssetReader {

    /**
     * An asset's content as UTF-8 text.
     */
    public static String readAsset(Context context, String fileName) throws IOException {
        InputStream in = context.getAssets().open(fileName);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            // Decoding after all bytes are in keeps intact any multi-byte character split across a
            // chunk boundary.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    public static String readText(Context context, String fileName) throws IOException {
        return readAsset(context, fileName);
    }
}
