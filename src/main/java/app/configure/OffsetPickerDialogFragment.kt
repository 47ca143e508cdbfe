/*
 * Dialog fragment for picking an astro offset. onViewCreated binds the views and click listeners,
 * and providePresenter builds an OffsetPresenter from the astro mode and offset in the arguments.
 * That presenter then configures numberPicker and astroModeName. The lateinit view fields are
 * shared with the presenter and the listeners, so they must be bound before the presenter reads
 * them.
 */
package app.configure

import de.priverex.upb.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import app.ui.callbacks.DeferredResultAction
import logging.Logger2
import net.grandcentrix.libupb.AstroMode
import net.grandcentrix.thirtyinch.TiDialogFragment
import net.grandcentrix.thirtyinch.TiView

class OffsetPickerDialogFragment :
    TiDialogFragment<OffsetPresenter, OffsetPickerDialogFragment>(), TiView {
  override fun onViewCreated(
    view: View,
    savedInstanceState: Bundle?,

    ) {
    numberPicker = view.findViewById(R.id.offset_dialog_picker)
    titleText = view.findViewById(R.id.offset_dialog_title)
    astroModeName = view.findViewById(R.id.offset_dialog_astro_mode)
    actionPositive = view.findViewById(R.id.offset_pick_button)
    actionNegative = view.findViewById(R.id.offset_cancel_button)
    actionPositive.setOnClickListener(OffsetPickClickListener(this, 0))
    actionNegative.setOnClickListener(OffsetPickClickListener(this, 1))
    // removes the input filters of the picker's internal text field
    try {
      // Reads the picker's private mInputText field by reflection. Any failure is logged, and the
      // picker keeps its default filters.
      val editTextField =
          NumberPicker::class.java.getDeclaredField("mInputText").also { field ->
            field.setAccessible(true)
          }
      val editTextInstance = editTextField.get(numberPicker) as EditText
      editTextInstance.filters = emptyArray()
    } catch (e: Exception) {
      Logger2.instance.error(e, *emptyArray<Any?>())
    }
  }

  override fun providePresenter(): OffsetPresenter {
    // A missing or null mode makes this cast throw.
    val mode = arguments?.getSerializable("bundle_astro_mode") as AstroMode
    // getInt gives 0 for a missing key, so the throw happens only without arguments.
    // OffsetPresenter then rejects offsets outside -120..120 and the DISABLED mode.
    val offset =
        arguments?.getInt("bundle_offset")
            ?: throw IllegalArgumentException("offset is not in bundle".toString())
    return OffsetPresenter(mode, offset)
  }

  internal lateinit var astroModeName: TextView

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,

    ): View? {
    super.onCreateView(inflater, container, savedInstanceState)
    return inflater.inflate(OFFSET_DIALOG_LAYOUT_ID, container)
  }

  internal lateinit var actionNegative: Button

  internal lateinit var numberPicker: NumberPicker

  internal lateinit var actionPositive: Button

  internal lateinit var titleText: TextView

  /**
   * The listener is created on first access of value, which happens only in the pick button's
   * handler. Because the cast is unchecked, a type mismatch surfaces only when the value is used.
   */
  @Suppress("UNCHECKED_CAST")
  internal val listenerProvider: Lazy<OnOffsetPickedListener> =
      lazy(DeferredResultAction(1, this)) as Lazy<OnOffsetPickedListener>

  companion object {
    
    private val OFFSET_DIALOG_LAYOUT_ID: Int = R.layout.offset_picker
  }
}
