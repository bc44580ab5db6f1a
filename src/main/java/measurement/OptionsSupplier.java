/*
 * Has one method; callers get the options as a plain Object and must cast it.
 */
package measurement;

/**
 * Supplies the options a measurement component runs with.
 */
public interface OptionsSupplier {

    Object getOptions();
}
