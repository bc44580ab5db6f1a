// Stand-in for Google Mobile Ads' AdSize (width and height in dp). Not served here.
package n6;

public final class f_2 {

    /** BANNER, 320 x 50. */
    public static final f_2 i = new f_2(320, 50);
    /** INVALID, the size given when the screen cannot be measured. */
    public static final f_2 q = new f_2(0, 0);

    public final int a;
    public final int b;
    /** Anchored adaptive size. */
    public boolean d;

    public f_2(int width, int height) {
        this.a = width;
        this.b = height;
    }

    @Override
    public String toString() {
        // BANNER prints as 320x50 here, while AdSize prints its format string, 320x50_mb.
        return a + "x" + b;
    }
}
