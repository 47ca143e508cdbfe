package ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.parameter.ui.ParameterViewHolder
import app.parameter.ui.ViewFinder
import app.prefs.ViewUtils
import app.schedule.ui.LocalizationService
import net.grandcentrix.libupb.Parameter
import net.grandcentrix.libupb.ParameterType
import net.grandcentrix.upbsdk.ext.percentageValue
import util.SafeLazy

/**
 * A parameter row that shows the parameter's name and its value with its unit. A tap hands the
 * parameter to the secondary (select) action if the list has one, else to the primary action; the
 * row of the highlighted parameter shows its check mark.
 */
open class ValueViewHolder(v: View, ls: LocalizationService) :
        ParameterViewHolder(v, ls) {

    val lazyTitle: SafeLazy<Any?> = SafeLazy(ViewFinder(v, 8))
    val lazyValue: SafeLazy<Any?> = SafeLazy(ViewFinder(v, 11))
    val lazyCheck: SafeLazy<Any?> = SafeLazy(ViewFinder(v, 13))

    /**
     * Items with callbacks use the secondary text color and all others the primary one.
     */
    override fun bindExtra() {
        val color = if (hasCallbacks()) secondaryColor else primaryColor
        (lazyTitle._value as TextView).setTextColor(color)
    }

    override fun bindParameter(
            parameter: Parameter,
            primaryAction: ((Any) -> Unit)?,
            changesConsumer: ((Any) -> Unit)?,
            secondaryAction: ((Any) -> Unit)?,
            highlighted: Parameter?
    ) {
        super.bindParameter(parameter, primaryAction, changesConsumer, secondaryAction, highlighted)
        (lazyTitle._value as TextView).text = localizationService.localize(parameter.localizationKey)
        (lazyValue._value as TextView).text = formatValue(parameter)
        // The highlighted parameter is the one with the same uid and value, e.g. the chosen preset.
        val checked = highlighted != null && highlighted.uid == parameter.uid &&
                highlighted.value.intValue == parameter.value.intValue &&
                highlighted.localizationKey == parameter.localizationKey
        (lazyCheck._value as ImageView?)?.let { ViewUtils.setVisible(it, checked) }
        // A null listener is set explicitly so a recycled row does not keep an old action.
        itemView.setOnClickListener((secondaryAction ?: primaryAction)?.let { ClickListener(it, this, 0) })
    }

    /**
     * The value as shown: percent of the 0..255 range, lux, time units and degrees with their unit,
     * the chosen option of an enum, the text of a text parameter, else the plain number.
     */
    fun formatValue(parameter: Parameter): String {
        val v = parameter.value.intValue
        return when (parameter.type) {
            ParameterType.PERCENTAGE -> "${parameter.percentageValue} %"
            ParameterType.LUX -> "$v lx"
            ParameterType.MILLISECONDS, ParameterType.TIME_MILLISECONDS -> "$v ms"
            ParameterType.CENTISECONDS, ParameterType.TIME_100_MILLISECONDS -> "${v * 10} ms"
            ParameterType.SECONDS, ParameterType.TIME_SECONDS -> "$v s"
            ParameterType.DEG_CELSIUS -> "$v °C"
            ParameterType.DEG_CENTICELSIUS -> String.format("%.1f °C", v / 100f)
            ParameterType.ENUM -> parameter.enumValues.firstOrNull { it.value == v }
                    ?.let { localizationService.localize(it.localizationKey) } ?: v.toString()
            ParameterType.TEXT, ParameterType.COMBO_MAC_ADDRESS_GROUP_TEMP_SENSOR -> parameter.value.stringValue
            else -> v.toString()
        }
    }
}
