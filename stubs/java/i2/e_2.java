// Stand-in for an ads callback of Google Mobile Ads (not served): told when a view is added to a group.
package i2;

import android.view.View;
import android.view.ViewGroup;

public interface e_2 {

    void x(ViewGroup viewGroup, View view);
}
