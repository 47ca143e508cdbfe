package transport.encoding;

import java.io.IOException;

public final class LogRequestEncoder implements C1.d_2 {
    public static final LogRequestEncoder INSTANCE = new LogRequestEncoder();

    public static final C1.c_2 LOG_REQUEST_DESCRIPTOR = C1.c_2.a("logRequest");
    
    @Override
    public final void a(Object value, Object context) throws IOException {
        LogRequest request = (LogRequest) value;
        D1.e_2 encoder = (D1.e_2) context;
        // Writes only the logEvents list under the logRequest field. The cast assumes every
        // LogRequest passed here is a LogRequestData.
        encoder.e(LOG_REQUEST_DESCRIPTOR, ((LogRequestData) request).logEvents);
    }
}
