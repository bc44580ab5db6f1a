// Stand-in for Google Play services measurement's event listener (not served): told of a named event.
package g8;

import android.os.Bundle;

public interface e5_2 {

    void j(String name, Bundle bundle);
}
