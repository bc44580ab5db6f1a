package app.request;

/**
 * Marks a class that reports errors of the app's requests.
 */
public interface ErrorLogger {
}
