// Stand-in for Google Mobile Ads' AdRequest and its Builder (a_2). Not served here.
package n6;

public final class e_2 {

    /**
     * Ignores the builder, unlike AdRequest, which takes its settings from it.
     */
    public e_2(a_2 builder) {
    }

    public static final class a_2 {
    }
}
