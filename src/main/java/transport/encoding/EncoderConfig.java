/*
 * Passes twelve classes, two at a time, to the given builder's a method, each pair with one shared
 * encoder singleton, so six encoders cover the twelve classes. It holds no state; configure makes
 * its twelve calls in a fixed order and returns nothing.
 */
package transport.encoding;

public final class EncoderConfig {

    public static final EncoderConfig INSTANCE = new EncoderConfig();
    
    public final void configure(D1.d_2 encoderConfigBuilder) {
        encoderConfigBuilder.a(LogRequest.class, LogRequestEncoder.INSTANCE);
        encoderConfigBuilder.a(LogRequestData.class, LogRequestEncoder.INSTANCE);
        encoderConfigBuilder.a(ClientMetrics.class, ClientMetricsEncoder.INSTANCE);
        encoderConfigBuilder.a(ClientMetricsData.class, ClientMetricsEncoder.INSTANCE);
        encoderConfigBuilder.a(ClientInfo.class, ClientInfoEncoder.INSTANCE);
        encoderConfigBuilder.a(ClientInfoData.class, ClientInfoEncoder.INSTANCE);
        encoderConfigBuilder.a(AndroidClientInfoBase.class, AndroidClientInfoEncoder.INSTANCE);
        encoderConfigBuilder.a(AndroidClientInfo.class, AndroidClientInfoEncoder.INSTANCE);
        encoderConfigBuilder.a(LogEvent.class, LogEventEncoder.INSTANCE);
        encoderConfigBuilder.a(LogEventData.class, LogEventEncoder.INSTANCE);
        // TimerView and CallbackDispatcher are both given NetworkInfoEncoder, whose encode casts
        // its value to NetworkConnectionInfo.
        encoderConfigBuilder.a(TimerView.class, NetworkInfoEncoder.INSTANCE);
        encoderConfigBuilder.a(CallbackDispatcher.class, NetworkInfoEncoder.INSTANCE);
    }

}
