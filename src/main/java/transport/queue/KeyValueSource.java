/*
 * Declares a source that has a name and can be opened.
 */
package transport.queue;

public interface KeyValueSource {
    String name();

    void open();
}
