/*
 * Writes a ClientInfo as two named fields, clientType and androidClientInfo, into the encoder
 * context that encode receives. Both arguments are cast without a check, so a value or context of
 * another type throws ClassCastException. The encoder keeps no state, so the one INSTANCE serves
 * every call, and nested values go to the context as they are.
 */
package transport.encoding;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import com.google.android.datatransport.cct.internal.ClientInfo;
import java.io.IOException;

public final class ClientInfoEncoder implements ObjectEncoder {
    public static final ClientInfoEncoder INSTANCE = new ClientInfoEncoder();

    public static final FieldDescriptor CLIENT_TYPE_DESCRIPTOR = FieldDescriptor.of("clientType");
    public static final FieldDescriptor ANDROID_CLIENT_INFO_DESCRIPTOR = FieldDescriptor.of("androidClientInfo");
    
    @Override
    public final void encode(Object value, Object context) throws IOException {
        ClientInfo info = (ClientInfo) value;
        ObjectEncoderContext encoder = (ObjectEncoderContext) context;
        // Fields go out in this order, clientType then androidClientInfo.
        encoder.add(CLIENT_TYPE_DESCRIPTOR, info.getClientType());
        encoder.add(ANDROID_CLIENT_INFO_DESCRIPTOR, info.getAndroidClientInfo());
    }
}
