package M0;

import android.os.Parcel;
import android.os.Parcelable;

import app.ui.SavedState;

/**
 * Material's merged parcel creator. Kind 6 is the one the app names: it restores app.ui.SavedState
 * (NavigationView's saved state) with the given class loader.
 */
public final class SavedStateCreator implements Parcelable.ClassLoaderCreator<SavedState> {
    public final int kind;

    public SavedStateCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public SavedState createFromParcel(Parcel parcel, ClassLoader classLoader) {
        return new SavedState(parcel, classLoader);
    }

    @Override
    public SavedState createFromParcel(Parcel parcel) {
        return new SavedState(parcel, null);
    }

    @Override
    public SavedState[] newArray(int size) {
        return new SavedState[size];
    }
}
