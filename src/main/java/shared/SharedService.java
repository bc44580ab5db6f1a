package shared;

/**
 * Marks a class that is shared as a single service instance.
 */
public interface SharedService {
}
