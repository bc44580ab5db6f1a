package reflect;

/**
 * Describes a class.
 */
public interface ClassDescriptor {
}
