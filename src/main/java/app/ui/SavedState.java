/*
 * Saved view state that carries one Bundle alongside the parent state.
 */
package app.ui;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public final class SavedState extends androidx.customview.view.AbsSavedState {
    public static final Parcelable.Creator<SavedState> CREATOR = new M0.SavedStateCreator(6);

    public Bundle bundle;

    /**
     * Reads the bundle after the parent state, the same order writeToParcel writes them in.
     */
    public SavedState(Parcel parcel, ClassLoader classLoader) {
        super(parcel, classLoader);
        this.bundle = parcel.readBundle(classLoader);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeBundle(this.bundle);
    }

    /**
     * Leaves bundle null until the caller assigns it.
     */
    public SavedState(Parcelable parcelable) {
        super(parcelable);
    }
}
