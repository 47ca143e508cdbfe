/*
 * Binds a parameter group that holds a MAC address and shows an add or a remove button depending
 * on whether that address is empty. The group's parameters are collected with copy() into a new
 * list, filtered by address and battery-alarm state, and passed in a copy of the group to the base
 * class bind, so the base class lists only the rows left after filtering. Button clicks reach the
 * valueArgs function through ParameterActionListener.
 */
package app.ui.parameter

import android.view.View
import android.widget.Button
import android.widget.TextView
import app.functional.BinaryFunction
import app.parameter.ui.ViewFinder
import app.prefs.ViewUtils
import app.schedule.ui.LocalizationService
import net.grandcentrix.libupb.Parameter
import net.grandcentrix.libupb.ParameterGroup
import net.grandcentrix.libupb.ParameterId
import net.grandcentrix.upbsdk.ext.copy
import net.grandcentrix.upbsdk.ext.stringValue

public class MacAddressGroupViewHolder(
    fragment: View,
    localizationService: LocalizationService
)  : app.parameter.ui.ParameterGroupViewHolder(fragment, localizationService) {

    /**
     * Each view is found by ViewFinder on first access, and that result is reused on later binds.
     */
    val createAdapterButton: Lazy<Any?> =
        lazy(ViewFinder(fragment, 0xf))
    val removeAdapterButton: Lazy<Any?> =
        lazy(ViewFinder(fragment, 0x10))
    val statusView: Lazy<Any?> =
        lazy(ViewFinder(fragment, 0x11))

    override fun bind(entry:
                      ParameterGroup,
                      groupBinder:
                      ((Any?) -> Any?)?,
                      parameterBinder:
                      ((Any?) -> Any?)?,
                      rowCount: ((Any?) -> Any?)?,
                      valueArgs:
                      BinaryFunction?,
                      parameter: Parameter?) {
        val parameters = arrayListOf<Parameter>()
        val iterator = entry.parameters.iterator()
        while (iterator.hasNext()) {
            parameters.add(iterator.next().copy())
        }
        // A group without the MAC address parameter makes bind throw NoSuchElementException, while
        // the battery alarm parameter may be missing.
        val addressParameter = parameters.firstOrNull { it -> it.uid == ParameterId.GN_HTS_MAC_ADDRESS } ?: throw NoSuchElementException("Collection contains no element matching the predicate.")
        val alarmParameter = parameters.firstOrNull { it -> it.uid == ParameterId.GN_HTS_BATTERY_ALARM }
        // An empty address shows only the add button and the status view, and a set address shows
        // only the remove button.
        val canAdd = addressParameter.stringValue.isEmpty()
        // True when the alarm value differs from maxValue, for example 3 of 5. With no alarm
        // parameter both sides are null, so it is false and nothing is removed.
        val maxAlarmReached = alarmParameter?.value?.intValue != alarmParameter?.maxValue
        val addButton = createAdapterButton.value as Button
        ViewUtils.setVisible(addButton, canAdd)
        // Without valueArgs both buttons get a null listener, which clears any listener left from
        // an earlier bind.
        if (valueArgs != null) {
            addButton.setOnClickListener(ParameterActionListener(valueArgs, addressParameter, 0))
        } else {
            addButton.setOnClickListener(null)
        }
        val removeButton = removeAdapterButton.value as Button
        ViewUtils.setVisible(removeButton, !canAdd)
        removeButton.setOnClickListener(if (valueArgs != null) ParameterActionListener(valueArgs, addressParameter, 1) else null)
        ViewUtils.setVisible(statusView.value as TextView, canAdd)
        // Without an address no parameters of the group are listed.
        if (canAdd) parameters.clear()
        // The battery alarm parameter is only listed while its value equals its maximum.
        if (maxAlarmReached && parameters.isNotEmpty()) alarmParameter?.let { parameters.remove(it) }
        // The base bind gets the filtered list in place of entry's own parameters.
        super.bind(entry.copy(parameters = parameters), groupBinder, parameterBinder, rowCount, valueArgs, parameter)
    }
}
