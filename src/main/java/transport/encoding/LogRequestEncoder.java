/*
 * Encodes a BatchedLogRequest as one field, logRequest, holding whatever getLogRequests returns,
 * and leaves the encoding of that value to the context. Value and context are cast without a
 * check, so other types throw ClassCastException; the stateless INSTANCE is shared by all callers.
 */
package transport.encoding;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import com.google.android.datatransport.cct.internal.BatchedLogRequest;
import java.io.IOException;

public final class LogRequestEncoder implements ObjectEncoder {
    public static final LogRequestEncoder INSTANCE = new LogRequestEncoder();

    public static final FieldDescriptor LOG_REQUEST_DESCRIPTOR = FieldDescriptor.of("logRequest");
    
    @Override
    public final void encode(Object value, Object context) throws IOException {
        BatchedLogRequest request = (BatchedLogRequest) value;
        ObjectEncoderContext encoder = (ObjectEncoderContext) context;
        // Writes only the logEvents list under the logRequest field.
        encoder.add(LOG_REQUEST_DESCRIPTOR, request.getLogRequests());
    }
}
