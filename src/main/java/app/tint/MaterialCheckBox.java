/*
 * Checkbox that can tint its button with colours derived from the theme. The tint list is built
 * lazily from three theme colours layered over the surface colour at fixed alphas, then cached.
 * Setting the flag applies or clears the tint, and attaching to a window reapplies it when the
 * tint is missing.
 */
package app.tint;

import androidx.core.widget.CompoundButtonCompat;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.google.android.material.color.MaterialColors;

public final class MaterialCheckBox extends AppCompatCheckBox {
    /**
     * Four enabled/checked combinations; a negative attribute means that state must be absent, so
     * each view state matches exactly one entry.
     */
    public static final int[][] STATES;
    public ColorStateList tintList;
    public boolean useMaterialThemeColors;

    static {
        // Order must match the colours array in getMaterialThemeColorsTintList, index by index.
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

    /**
     * Built once and then reused, so later theme changes do not alter a list already cached.
     */
    private ColorStateList getMaterialThemeColorsTintList() {
        if (this.tintList == null) {
            int[] colors = new int[4];

            int colorControlActivated = MaterialColors.getColor(this, 2130903232);
            int colorControlNormal = MaterialColors.getColor(this, 2130903241);
            int colorSurface = MaterialColors.getColor(this, 2130903248);
            // Enabled and checked gets the activated colour at full alpha; enabled and unchecked
            // gets the normal colour at 0.54; both disabled states get it at 0.38.
            colors[0] = MaterialColors.layer(colorSurface, colorControlActivated, 1);
            colors[1] = MaterialColors.layer(colorSurface, colorControlNormal, 0.54f);
            colors[2] = MaterialColors.layer(colorSurface, colorControlNormal, 0.38f);
            colors[3] = MaterialColors.layer(colorSurface, colorControlNormal, 0.38f);

            this.tintList = new ColorStateList(MaterialCheckBox.STATES, colors);
        }
        return this.tintList;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reapplies the theme tint on attach only when the flag is set and no button tint is set.
        if (this.useMaterialThemeColors && CompoundButtonCompat.getButtonTintList(this) == null) {
            this.setUseMaterialThemeColors(true);
        }
    }

    /**
     * Storing the flag lets onAttachedToWindow reapply the tint later.
     */
    public void setUseMaterialThemeColors(boolean value) {
        this.useMaterialThemeColors = value;
        // Passing false sets a null button tint. The cached tintList is kept for reuse.
        CompoundButtonCompat.setButtonTintList(this, value ? this.getMaterialThemeColorsTintList() : null);
    }
}
