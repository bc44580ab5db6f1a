package strings;

public final class StringUtil2 {

    public static String concat(String first, String second) {
        return new StringBuilder(first).append(second).toString();
    }
}
