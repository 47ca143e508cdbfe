/*
 * Defines a callback that takes an untyped value, a Float and another untyped value.
 */
package app.functional;

public interface TriConsumer{
    void accept(Object first,Float value,Object third);
}
