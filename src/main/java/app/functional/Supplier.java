/*
 * Defines a callback that produces an untyped value with no input.
 */
package app.functional;

public interface Supplier {
    Object get();
}
