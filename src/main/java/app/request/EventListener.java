package app.request;

/**
 * Marks a class that listens to the app's request events.
 */
public interface EventListener {
}
