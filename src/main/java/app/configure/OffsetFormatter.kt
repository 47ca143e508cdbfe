/*
 * Labels each NumberPicker index by passing it through the given SetupFunction and placing the
 * result into the fragment's numberpicker_label string.
 */
package app.configure

import android.widget.NumberPicker
import app.bridge.SetupFunction
import de.priverex.upb.R

internal class OffsetFormatter(
    private val fragment: OffsetPickerDialogFragment,
    transformForDisplay: SetupFunction,
) : NumberPicker.Formatter {

  internal val transformForDisplay: (Int) -> Any? = transformForDisplay

  override fun format(value: Int): String {
    return fragment.getString(R.string.numberpicker_label, transformForDisplay(value))
  }
}
