package app.prefs

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import binding.Binding
import app.widget.FieldWidget
import app.widget.IntReceiver
import widgets.ButtonWidget
import app.widget.ListItemPreferenceWithValue
import de.priverex.upb.App
import widget.ButtonBinding

/**
 * Helpers of the screens: the widget-list builders (each makes one widget, lets the given
 * configurator set it up and adds it to the list), view helpers and the app's start intent.
 */
object ViewUtils {

    @JvmStatic
    fun app(): App = App.instance

    /**
     * Opens the overview, the app's main screen.
     */
    @JvmStatic
    fun mainIntent(context: Context): Intent =
        Intent().setClassName(context, "de.priverex.upb.overview.OverviewActivity")

    @JvmStatic
    fun setVisible(view: View, visible: Boolean) {
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }

    @JvmStatic
    fun setEnabled(view: View, enabled: Boolean) {
        view.isEnabled = enabled
    }

    /**
     * The binding of a form screen's view: a text field, a button or a text.
     */
    @JvmStatic
    fun formBinding(view: View): Binding? = when (view) {
        is EditText -> EditTextBinder(view)
        is Button -> ButtonBinding(view)
        is TextView -> WidgetBinder(view)
        else -> null
    }

    @JvmStatic
    fun button(list: MutableList<in IntReceiver>, configure: (ListItemPreferenceWithValue) -> Any?): ListItemPreferenceWithValue =
        add(list, ListItemPreferenceWithValue(), configure)

    @JvmStatic
    fun deviceItem(list: MutableList<in IntReceiver>, configure: (ParameterListState) -> Any?): ParameterListState =
        add(list, ParameterListState(), configure)

    @JvmStatic
    fun text(list: MutableList<in IntReceiver>, configure: (FieldWidget) -> Any?): FieldWidget =
        add(list, FieldWidget(), configure)

    @JvmStatic
    fun addValueText(list: MutableList<in IntReceiver>, configure: (FieldWidget) -> Any?): FieldWidget =
        add(list, FieldWidget(), configure)

    @JvmStatic
    fun switchLabel(list: MutableList<in IntReceiver>, configure: (SwitchState) -> Any?): SwitchState =
        add(list, SwitchState(), configure)

    @JvmStatic
    fun addHeader(list: MutableList<in IntReceiver>, configure: (TitleState) -> Any?): TitleState =
        add(list, TitleState(), configure)

    @JvmStatic
    fun slider(list: MutableList<in IntReceiver>, configure: (SliderState) -> Any?): SliderState =
        add(list, SliderState(), configure)

    @JvmStatic
    fun sliderValue(list: MutableList<in IntReceiver>, configure: (SliderValueState) -> Any?): SliderValueState =
        add(list, SliderValueState(), configure)

    @JvmStatic
    fun addItem(list: MutableList<in IntReceiver>, configure: (ButtonWidget) -> Any?): ButtonWidget =
        add(list, ButtonWidget(), configure)

    @JvmStatic
    fun actionItem(list: MutableList<in IntReceiver>, configure: (ActionButtonState) -> Any?): ActionButtonState =
        add(list, ActionButtonState(), configure)

    /**
     * Adds a row button that [configure] sets up, after the widgets already in the list.
     */
    @JvmStatic
    fun bindWidget(list: MutableList<in IntReceiver>, configure: (ListItemPreferenceWithValue) -> Any?): ListItemPreferenceWithValue =
        add(list, ListItemPreferenceWithValue(), configure)

    /** Adds [widget] to [list] after [configure] has set it up; the widget-list builders all go through it. */
    internal fun <W : IntReceiver> add(list: MutableList<in IntReceiver>, widget: W, configure: (W) -> Any?): W {
        configure(widget)
        list.add(widget)
        return widget
    }
}
