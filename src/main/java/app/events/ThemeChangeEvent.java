package app.events;

/**
 * Posted after the theme preference changed.
 */
public final class ThemeChangeEvent {
}
