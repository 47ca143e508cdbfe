package transport.queue;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The ring-buffer queue file that QueueFileInputStream reads (Tape's QueueFile, which Crashlytics
 * keeps package-private). A 16-byte header starts with the file length; elements follow and wrap
 * around to just past the header. Only the members the stream uses are here.
 */
public final class QueueFile {

    static final int HEADER_LENGTH = 16;

    public final RandomAccessFile file;

    /** File length, as the header gives it. */
    int fileLength;

    public QueueFile(final RandomAccessFile file) throws IOException {
        this.file = file;
        file.seek(0);
        this.fileLength = file.readInt();
    }

    /** Wraps a position past the end of the file to the start of the element area. */
    public int wrapPosition(final int position) {
        return position < fileLength ? position : HEADER_LENGTH + position - fileLength;
    }

    /** Reads count bytes from position into buffer, wrapping at the end of the file. */
    public void read(int position, final byte[] buffer, final int offset, final int count)
            throws IOException {
        position = wrapPosition(position);
        if (position + count <= fileLength) {
            file.seek(position);
            file.readFully(buffer, offset, count);
        } else {
            final int beforeEof = fileLength - position;
            file.seek(position);
            file.readFully(buffer, offset, beforeEof);
            file.seek(HEADER_LENGTH);
            file.readFully(buffer, offset + beforeEof, count - beforeEof);
        }
    }
}
