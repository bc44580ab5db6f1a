package paths;

public final class PathUtil {

    /**
     * Joins the parts in order, for example ("/rss", "/", "channel") gives "/rss/channel".
     */
    public static String join(String first, String separator, String last) {
        return new StringBuilder(first).append(separator).append(last).toString();
    }
}
