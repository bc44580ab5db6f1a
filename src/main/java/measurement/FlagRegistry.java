/*
 * A single static raw list, created with the class and shared by every reader.
 */
package measurement;

import java.util.ArrayList;
import java.util.List;

/**
 * Registry of the measurement flags; reading it initializes it.
 */
public final class FlagRegistry {

    public static final List flags = new ArrayList();
}
