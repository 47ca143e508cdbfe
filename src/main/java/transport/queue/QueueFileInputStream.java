/*
 * Reads one segment's bytes out of its owner QueueFile as an InputStream, starting four bytes past
 * the segment's position and stopping after segment.length bytes. position and remaining form the
 * cursor: each read advances position through owner.wrapPosition and lowers remaining, and once
 * remaining is zero both read methods return -1.
 */
package transport.queue;

import java.io.IOException;
import java.io.InputStream;

public final class QueueFileInputStream extends InputStream {

    public final QueueFile owner;

    public int position;
    public int remaining;

    public QueueFileInputStream(final QueueFile owner, final Segment segment) {
        super();

        this.owner = owner;
        // The four-byte offset also goes through wrapPosition, so a start near the file's end is
        // mapped as the owner defines.
        this.position = owner.wrapPosition(segment.position + 4);
        this.remaining = segment.length;
    }

    @Override
    public final int read()
            throws IOException {
        if (this.remaining == 0) {
            return -1;
        }
        QueueFile owner = this.owner;
        // Seeks before every single-byte read, since the owner's file pointer may have moved since
        // the last call.
        owner.file.seek(this.position);
        int b = owner.file.read();
        this.position = owner.wrapPosition(this.position + 1);
        --this.remaining;
        return b;
    }

    @Override
    public final int read(
            final byte[] buffer,
            final int offset,
            int length)
            throws IOException {
        if (buffer == null) {
            throw new NullPointerException("buffer");
        } else if ((offset | length)
                < 0
                || (length > (buffer.length - offset))) {
            throw new ArrayIndexOutOfBoundsException();
        } else if (this.remaining > 0) {
            // With 10 bytes remaining, a request for 16 reads 10 and returns 10, and the next call
            // returns -1.
            if (length > this.remaining) {
                length = this.remaining;
            }

            QueueFile owner = this.owner;
            owner.read(this.position, buffer, offset, length);
            this.position = owner.wrapPosition(this.position + length);
            this.remaining -= length;
            return length;
        } else {
            return -1;
        }
    }
}
