/*
 * The processor count is read once, when the class initializes, and is never refreshed.
 */
package coroutines;

/**
 * Values read once from the system.
 */
public final class SystemProps {

    public static final int availableProcessors = Runtime.getRuntime().availableProcessors();
}
