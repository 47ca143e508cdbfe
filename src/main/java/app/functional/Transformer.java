/*
 * Defines a callback that maps one untyped value to another.
 */
package app.functional;

public interface Transformer{
    Object invoke(Object obj);
}
