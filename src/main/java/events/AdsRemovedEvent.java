package events;

/**
 * Posted after the remove-ads purchase was made or found.
 */
public final class AdsRemovedEvent {
}
