/*
 * Immutable event; size carries the new percent value, for example 120 for text a fifth larger.
 */
package app.events;

/**
 * Posted after the text size preference changed; size is the new percent scale.
 */
public final class TextSizeChangedEvent {

    public final int size;

    public TextSizeChangedEvent(int size) {
        this.size = size;
    }
}
