/*
 * Immutable event; receivers get the preference's new value straight from expanded.
 */
package app.events;

/**
 * Posted after the large headlines preference changed; expanded is its new value.
 */
public final class HeadlineSizeChangedEvent {

    public final boolean expanded;

    public HeadlineSizeChangedEvent(boolean expanded) {
        this.expanded = expanded;
    }
}
