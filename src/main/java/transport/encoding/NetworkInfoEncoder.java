package transport.encoding;

import java.io.IOException;

public final class NetworkInfoEncoder implements C1.d_2 {
    public static final NetworkInfoEncoder INSTANCE = new NetworkInfoEncoder();

    public static final C1.c_2 NETWORK_TYPE_DESCRIPTOR = C1.c_2.a("networkType");
    public static final C1.c_2 MOBILE_SUBTYPE_DESCRIPTOR = C1.c_2.a("mobileSubtype");
    
    @Override
    public final void a(Object value, Object context) throws IOException {
        final TimerView info = (TimerView) value;
        D1.e_2 encoder = (D1.e_2) context;
        // The encoder is registered for TimerView but reads its fields through a
        // CallbackDispatcher cast, so the value must be a CallbackDispatcher at runtime.
        encoder.e(NETWORK_TYPE_DESCRIPTOR, ((CallbackDispatcher) info).networkType);
        encoder.e(MOBILE_SUBTYPE_DESCRIPTOR, ((CallbackDispatcher) info).mobileSubtype);
    }
}
