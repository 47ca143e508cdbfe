package app.tint;

import P.b_2;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import k.E_2;

import r1.V_2;

public final class MaterialCheckBox extends E_2 {
    /**
     * Row order must match the colors indices. A negative attribute means the state is absent, and
     * the first matching row wins.
     */
    public static final int[][] STATES;
    public ColorStateList tintList;
    public boolean useMaterialThemeColors;

    static {
        int[][] states = new int[4][];

        states[0] = new int[]{android.R.attr.state_enabled, android.R.attr.state_checked};
        states[1] = new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked};
        states[2] = new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked};
        states[3] = new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked};

        STATES = states;
    }

    public MaterialCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        // Built once and cached. Later theme changes are not picked up.
        if (this.tintList == null) {
            int[] colors = new int[4];

            int colorControlActivated = V_2.C(this, 2130903232);
            int colorControlNormal = V_2.C(this, 2130903241);
            int colorSurface = V_2.C(this, 2130903248);
            colors[0] = V_2.L(1, colorSurface, colorControlActivated);
            colors[1] = V_2.L(0.54f, colorSurface, colorControlNormal);
            // Both disabled rows use the same colour, so checked state is not visible when
            // disabled.
            colors[2] = V_2.L(0.38f, colorSurface, colorControlNormal);
            colors[3] = V_2.L(0.38f, colorSurface, colorControlNormal);

            this.tintList = new ColorStateList(MaterialCheckBox.STATES, colors);
        }
        return this.tintList;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reapplies the theme tint on attach only when the flag is set and b_2.a yields null.
        if (this.useMaterialThemeColors && b_2.a(this) == null) {
            this.setUseMaterialThemeColors(true);
        }
    }

    public void setUseMaterialThemeColors(boolean value) {
        this.useMaterialThemeColors = value;
        // Passing false hands null to b_2.c. The cached tintList is kept for reuse.
        b_2.c(this, value ? this.getMaterialThemeColorsTintList() : null);
    }
}
