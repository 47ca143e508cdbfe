package transport.encoding;

import java.io.IOException;

public final class ClientInfoEncoder implements C1.d_2 {
    public static final ClientInfoEncoder INSTANCE = new ClientInfoEncoder();

    public static final C1.c_2 CLIENT_TYPE_DESCRIPTOR = C1.c_2.a("clientType");
    public static final C1.c_2 ANDROID_CLIENT_INFO_DESCRIPTOR = C1.c_2.a("androidClientInfo");
    
    @Override
    public final void a(Object value, Object context) throws IOException {
        ClientInfo info = (ClientInfo) value;
        D1.e_2 encoder = (D1.e_2) context;
        // Fields go out in this order, clientType then androidClientInfo. Both casts assume the
        // value is a ClientInfoData.
        encoder.e(CLIENT_TYPE_DESCRIPTOR, ((ClientInfoData) info).clientType);
        encoder.e(ANDROID_CLIENT_INFO_DESCRIPTOR, ((ClientInfoData) info).androidClientInfo);
    }
}
