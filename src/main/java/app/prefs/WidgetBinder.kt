/*
 * Binds state objects to Android views or activities, with a private kind code choosing the branch
 * in bind. The view constructors fix the kind from the view type, while the activity constructor
 * takes it from the caller. Kinds 5 to 7 read enabled or visible from any data and refresh the
 * activity's options menu; the other branches check for their state type and ignore any other
 * data. The text branch writes only changed text, swaps its text watcher through a view tag, and
 * updates or adds a length filter.
 */
package app.prefs

import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.ImageButton
import android.widget.SeekBar
import android.widget.Switch
import android.widget.TextView
import binding.Binding
import app.bridge.DispatchFunction
import de.priverex.upb.R
import de.priverex.upb.configure.room.edit.RoomEditActivity
import de.priverex.upb.configure.sensor.SensorActivity
import de.priverex.upb.overview.OverviewConsumer
import de.priverex.upb.settings.backup.BackupActivity
import de.priverex.upb.util.ListItemView
import mvp.PresenterActivity as BaseActivity
import textwatch.CallbackTextWatcher as TextChangeListener
import ui.ClickHandler
import app.widget.FieldWidget
import app.widget.IntReceiver

/**
 * bind casts view to the type its kind expects, so each kind must be paired with a matching view
 * or the cast throws.
 */
open class WidgetBinder private constructor(val kind: Int, val view: KeyEvent.Callback) : Binding {

    constructor(imageButton: ImageButton) : this(0, imageButton)

    constructor(seekbar: SeekBar) : this(3, seekbar)

    constructor(switch: Switch) : this(4, switch)

    constructor(textView: TextView) : this(8, textView)

    constructor(listItemView: ListItemView) : this(1, listItemView)

    /**
     * Kind 5 expects a RoomEditActivity, 6 a SensorActivity and 7 a BackupActivity.
     */
    constructor(activity: BaseActivity<*, *>, kind: Int) : this(kind, activity)

    override fun bind(data: IntReceiver) {
        when (kind) {
            0 -> {
                if (data is ButtonState) {
                    val button = this.view as ImageButton
                    button.isEnabled = data.enabled
                    // GONE also removes the hidden button from layout, not only from sight.
                    button.visibility = if (data.visible) View.VISIBLE else View.GONE

                    val action = data.action
                    // With a null action, the button keeps whatever click listener and image it
                    // had before.
                    if (action != null) {
                        button.setOnClickListener(ClickHandler(data, 3, action))
                        button.setImageResource(data.imageRes)
                    }
                }
            }
            1 -> {
                if (data is TextState) {
                    (view as ListItemView).subtitle = data.text
                    // A row with an action runs it when tapped; the tapped state is its argument.
                    val action = data.action
                    view.setOnClickListener(if (action != null) View.OnClickListener { action(data) } else null)
                }
                // The general tab's type and name rows: a tap runs the row's callback.
                if (data is IconTextLabel) {
                    (view as ListItemView).subtitle = data.text
                    val callback = data.changedCallback as (() -> Unit)?
                    view.setOnClickListener(if (callback != null) View.OnClickListener { callback() } else null)
                }
            }
            2 -> {
                // Kind 2 only updates the subtitle and leaves any click listener in place.
                if (data is TextState) {
                    (view as ListItemView).subtitle = data.text
                }
            }
            3 -> {
                if (data is ProgressConfig) {
                    val slider = view as SeekBar
                    // Progress is set before the new SeekBarListener is attached, so this value
                    // reaches a listener from an earlier bind but not the new one.
                    slider.progress = data.index
                    slider.setOnSeekBarChangeListener(SeekBarListener(data, 0, this))
                }
            }
            4 -> {
                if (data is SwitchState) {
                    val uswitch = this.view as Switch
                    // Clearing the listener first stops the isChecked assignment from firing
                    // CheckedChangeHandler as if the user had toggled the switch.
                    uswitch.setOnCheckedChangeListener(null)
                    uswitch.isChecked = data.checked
                    uswitch.setOnCheckedChangeListener(CheckedChangeHandler(0, data))
                }
            }
            // Kinds 5 to 7 accept any IntReceiver, since enabled and visible come from the base
            // type.
            5 -> {
                val b = data.enabled
                val roomEditActivity = view as RoomEditActivity
                roomEditActivity.toolbarSaveButtonEnabled = b
                // invalidateOptionsMenu makes the activity rebuild its menu so the new flag takes
                // effect.
                roomEditActivity.invalidateOptionsMenu()
            }
            6 -> {
                val b = data.visible
                val activity = view as SensorActivity
                activity.saveButtonVisible = b
                activity.invalidateOptionsMenu()
            }
            7 -> {
                val b = data.enabled
                val backupActivity = view as BackupActivity
                backupActivity.doneButtonEnabled = b
                backupActivity.invalidateOptionsMenu()
            }
            else -> {
                // Serves kind 8 from the TextView constructor and any kind not listed above.
                if (data is FieldWidget) {
                    val label: CharSequence? = data.label
                    val firstView = view as TextView
                    val firstSequence = firstView.text

                    // Only replace the text when its content differs from what is shown.
                    if (label !== firstSequence && (label != null || firstSequence.length != 0)) {
                        // Spanned labels are compared with equals, which also weighs spans. Plain
                        // labels are compared character by character, so an Editable holding "abc"
                        // matches the label "abc" and setText does not reset the cursor.
                        if (label is Spanned) {
                            if (label != firstSequence) {
                                firstView.text = label
                            }
                        } else if ((label == null) == (firstSequence == null)) {
                            if (label != null) {
                                val length = label.length
                                // For "abc" against "abd", the loop writes at index 2 and stops; a
                                // length mismatch writes at once.
                                if (length == firstSequence.length) {
                                    for (i in 0 until length) {
                                        if (label[i] != firstSequence[i]) {
                                            firstView.text = label
                                            break
                                        }
                                    }
                                } else {
                                    firstView.text = label
                                }
                            }
                        } else {
                            firstView.text = label
                        }
                    }

                    val listener = data.listener
                    // The listener is wrapped in DispatchFunction, then OverviewConsumer, then the
                    // watcher's callback. Each step is null when the listener is null, so no
                    // watcher is created.
                    val dispatch = if (listener != null) DispatchFunction(10, listener::invoke) else null
                    val consumer = if (dispatch != null) OverviewConsumer(dispatch, 29) else null
                    val watcher = if (consumer != null) TextChangeListener().apply { callback = consumer::accept } else null

                    // The current watcher is kept in a view tag so it can be removed on rebind.
                    val key = R.id.input_changed_listener
                    // The old watcher comes from the tag and is removed before the new one is
                    // added, so rebinding never stacks watchers and the tag names the attached
                    // one.
                    val previousTag = firstView.getTag(key)
                    firstView.setTag(key, watcher)
                    val previousWatcher = previousTag as TextWatcher?
                    if (previousWatcher != null) {
                        firstView.removeTextChangedListener(previousWatcher)
                    }

                    if (watcher != null) {
                        firstView.addTextChangedListener(watcher)
                    }

                    // A null maxLength becomes Int.MAX_VALUE, which in effect lifts the limit
                    // while still keeping a LengthFilter.
                    val maxLength = data.maxLength ?: Int.MAX_VALUE

                    // Replace an existing length filter or append a new one.
                    val current = firstView.filters
                    // The first LengthFilter found is replaced in the array only when its max
                    // differs, and the loop stops after it.
                    val filters = if (current != null) {
                        var found = false
                        var i = 0
                        while (i < current.size && !found) {
                            val item = current[i]
                            if (item is InputFilter.LengthFilter) {
                                found = true
                                if (item.max != maxLength) {
                                    current[i] = InputFilter.LengthFilter(maxLength)
                                }
                            }
                            ++i
                        }
                        // Without a LengthFilter, a new array with one appended is built; for
                        // example, [AllCaps] with maxLength 20 becomes [AllCaps,
                        // LengthFilter(20)].
                        if (!found) current + InputFilter.LengthFilter(maxLength) else current
                    } else {
                        arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
                    }
                    // The array is assigned back so the TextView applies the changed or extended
                    // filters.
                    firstView.filters = filters
                }
            }
        }
    }
}
