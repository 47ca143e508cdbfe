/*
 * Defines a callback that combines two untyped values into one result.
 */
package app.functional;

public interface BinaryFunction{
    Object combine(Object obj1, Object obj2);
}
