/*
 * Saved view state that carries an extra Bundle after the superclass state in the parcel; reading
 * takes them in the same order that writeToParcel writes them.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.customview.view.AbsSavedState;

public final class ViewSavedState extends AbsSavedState {

  public static final Creator<ViewSavedState> CREATOR = new SavedStateCreator((byte) 2);
  public Bundle state;

  public ViewSavedState(Parcelable parcelable) {
    super(parcelable);
  }

  public ViewSavedState(Parcel parcel, ClassLoader classLoader) {
    super(parcel, classLoader);
    // Falls back to this class's loader when none is given, so the bundle can still be unparceled.
    state =
      parcel.readBundle(
        classLoader != null ? classLoader : ViewSavedState.class.getClassLoader());
  }

  @Override
  public final void writeToParcel(Parcel parcel, int i) {
    super.writeToParcel(parcel, i);
    parcel.writeBundle(this.state);
  }
}
