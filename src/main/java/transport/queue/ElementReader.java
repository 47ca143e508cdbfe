package transport.queue;

import java.io.IOException;

/**
 * Called with a stream over a single element and that element's byte length.
 */
public interface ElementReader {

    /**
     * Reads an element.
     *
     * @param in      the stream to read data from.
     *
     * @throws IOException if any IO errors occur.
     */
    void readElement(QueueFileInputStream in, int length)
            throws IOException;

}
