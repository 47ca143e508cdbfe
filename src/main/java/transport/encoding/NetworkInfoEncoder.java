/*
 * Encodes a NetworkConnectionInfo as two fields, taking both from the info's getters and writing
 * them into the given ObjectEncoderContext. Arguments are cast without a check, so a wrong type
 * throws ClassCastException; the encoder is stateless and is reached through INSTANCE.
 */
package transport.encoding;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import com.google.android.datatransport.cct.internal.NetworkConnectionInfo;
import java.io.IOException;

public final class NetworkInfoEncoder implements ObjectEncoder {
    public static final NetworkInfoEncoder INSTANCE = new NetworkInfoEncoder();

    public static final FieldDescriptor NETWORK_TYPE_DESCRIPTOR = FieldDescriptor.of("networkType");
    public static final FieldDescriptor MOBILE_SUBTYPE_DESCRIPTOR = FieldDescriptor.of("mobileSubtype");
    
    @Override
    public final void encode(Object value, Object context) throws IOException {
        final NetworkConnectionInfo info = (NetworkConnectionInfo) value;
        ObjectEncoderContext encoder = (ObjectEncoderContext) context;
        // Field order is fixed: networkType first, then mobileSubtype.
        encoder.add(NETWORK_TYPE_DESCRIPTOR, info.getNetworkType());
        encoder.add(MOBILE_SUBTYPE_DESCRIPTOR, info.getMobileSubtype());
    }
}
