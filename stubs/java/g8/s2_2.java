// Stand-in for Google Play services measurement's component context (not served): its context,
// clock, logger and scheduler.
package g8;

import android.content.Context;

public interface s2_2 {

    Object a0();

    Context f();

    j1_2 n();

    s7.a_2 q();

    i2_2 r();
}
