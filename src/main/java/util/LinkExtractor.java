/*
 * Helpers for finding images in feed content. isImage judges a link by its path's extension, and
 * extractImages collects img sources from HTML parsed with jsoup.
 */
package util;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

public final class LinkExtractor {

    private static final String[] IMAGE_EXTENSIONS = {
            ".jpg", ".jpeg", ".png", ".gif", ".webp", ".bmp"
    };

    /**
     * True when the path of the url, without query or fragment, ends with an image file extension.
     */
    public static boolean isImage(String url) {
        String path = url;
        // The fragment is cut first, then the query, so a "?" inside a fragment cannot cut the
        // path. Example: "a.PNG?w=2#top" becomes "a.PNG", which lowercased ends with ".png".
        int end = path.indexOf('#');
        if (end != -1) {
            path = path.substring(0, end);
        }
        end = path.indexOf('?');
        if (end != -1) {
            path = path.substring(0, end);
        }
        path = path.toLowerCase(Locale.ROOT);
        for (String extension : IMAGE_EXTENSIONS) {
            if (path.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The src of every img element in the html, in document order, as written in the markup.
     */
    public static List<String> extractImages(String html) {
        List<String> images = new ArrayList<>();
        for (Element img : Jsoup.parse(html).select("img[src]")) {
            // The value is trimmed and blanks are skipped, so src="  " adds nothing; relative
            // paths are not resolved.
            String src = img.attr("src").trim();
            if (src.length() > 0) {
                images.add(src);
            }
        }
        return images;
    }
}
