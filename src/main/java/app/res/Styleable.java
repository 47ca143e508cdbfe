package app.res;

import de.priverex.upb.R;

/**
 * The attribute sets the app's custom views read with obtainStyledAttributes, by index.
 */
public final class Styleable {
    public static final int[] CIRCULAR_SEEK_BAR = R.styleable.CircularSeekBar;
    public static final int[] BLIND_VIEW = R.styleable.BlindView;

    private Styleable() {
    }
}
