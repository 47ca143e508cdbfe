package app.device;

/**
 * Listener of a CircularSeekBar: the value 0..1, immediate at the end of a gesture.
 */
public interface ValueChangedListener {
    void onValueChanged(float value, boolean immediate);
}
