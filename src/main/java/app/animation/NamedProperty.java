/*
 * Abstract named accessor that reads a value from a target object and writes a Float into it.
 */
package app.animation;

public abstract class NamedProperty {
    public final String propertyName;

    public NamedProperty(String str) {
        this.propertyName = str;
    }

    public abstract Object getValue(Object obj);

    public abstract void setValue(Object obj, Float f);
}
