/*
 * Value-style holder around one ContentUriTriggers created with the object. equals and hashCode
 * both delegate to the triggers, so they stay consistent and instances work as map keys.
 */
package work;

import androidx.work.ContentUriTriggers;

/**
 * The content URI triggers a piece of work waits for.
 */
public final class Constraints {
    public final ContentUriTriggers contentUriTriggers = new ContentUriTriggers();

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || Constraints.class != o.getClass()) return false;
        return contentUriTriggers.equals(((Constraints) o).contentUriTriggers);
    }

    @Override
    public int hashCode() {
        return contentUriTriggers.hashCode();
    }
}
