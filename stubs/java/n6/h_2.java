// Stand-in for Google Mobile Ads' LoadAdError (code and message). Not served here.
package n6;

public final class h_2 {

    public final int a;
    public final String b;

    public h_2(int code, String message) {
        this.a = code;
        this.b = message;
    }

    @Override
    public String toString() {
        // LoadAdError prints a JSON object of its code, message, domain and cause instead.
        return "Code: " + a + ", Message: " + b;
    }
}
