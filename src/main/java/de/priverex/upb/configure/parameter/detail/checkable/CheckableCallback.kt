/*
 * Dispatches on id: with id 0 it takes a chosen enum value, stores it on the presenter,
 * re-renders, then clamps its number to the parameter's range and sends the SDK a device copy that
 * holds the updated parameter. Any other id stores a received device and re-renders.
 * CheckablePresenter uses id 0 as its selection listener and id 1 for its device subscription, so
 * a selection only reaches the device after the subscription has delivered one.
 */
package de.priverex.upb.configure.parameter.detail.checkable

import app.functional.Transformer
import app.schedule.ui.registerTimerHandler
import net.grandcentrix.libupb.ConfigurableDevice
import net.grandcentrix.libupb.ParameterEnumValue
import net.grandcentrix.libupb.ParameterValue
import net.grandcentrix.upbsdk.ext.copy
import net.grandcentrix.upbsdk.ext.findParameter
import net.grandcentrix.upbsdk.ext.replaceParameter

/**
 * id 0: handles a selected enum value and pushes it to the device,
 * id 1: stores the latest configurable device.
 */
class CheckableCallback(
    val presenter: CheckablePresenter,
    val id: Int
) : Transformer {
    override fun invoke(receiver: Any?): Any {
        when (id) {
            0 -> {
                val enumValue = receiver as ParameterEnumValue
                presenter.selectedEnumValue = enumValue

                presenter.dispatchRender()

                // Throws if no device has arrived yet, after the selection was already stored and
                // rendered.
                val device = presenter.configurableDevice ?: throw IllegalStateException("configurableDevice is null")
                val oldParameter = device.findParameter(presenter.parameter.uid)
                val newEnumValue =
                    Math.max(oldParameter.minValue, Math.min(enumValue.value, oldParameter.maxValue))
                // Only the numeric part changes; the old string value is kept.
                val newParameter = oldParameter.copy(value = ParameterValue(oldParameter.value.stringValue, newEnumValue))
                presenter.configurableDevice?.let { currentDevice ->
                    val newDevice = currentDevice.replaceParameter(newParameter)
                    presenter.sdk.updateDevice(newDevice).registerTimerHandler()
                }
                return Unit
            }
            else -> {
                val device = receiver as ConfigurableDevice
                presenter.configurableDevice = device
                presenter.dispatchRender()
                return Unit
            }
        }
    }
}
