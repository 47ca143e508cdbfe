/*
 * Fills one widget for the timer screen: buildType 0 sets up the switching-function list item, and
 * any other type sets the toolbar icon and title. For the list item, it finds the enum value whose
 * value equals the first parameter's int value. Its text then shows either the percentage of the
 * first associated parameter or a localized label.
 */
package de.priverex.upb.configure.timer

import de.priverex.upb.R
import app.prefs.TextState as ListItemWidget
import app.prefs.TitleState as ToolbarWidget
import net.grandcentrix.libupb.ParameterEnumValue
import net.grandcentrix.upbsdk.ext.parameterMap
import net.grandcentrix.upbsdk.ext.percentageValue
import app.resources.ResourceContext as ResourceResolver

class TimerWidgetBuilder2(
    private val presenter: TimerPresenter,
    private val context: ResourceResolver,
    private val buildType: Int
) : (Any?) -> Unit {
    override fun invoke(widget: Any?) {
        when (buildType) {
            0 -> {
                val iconWidget = widget as ListItemWidget
                iconWidget.setIcon(R.id.timer_switching_function_item)
                iconWidget.action = presenter.goToSwitchingFunction
                // Only the first parameter is used; with no schedule time or an empty list, the
                // item gets its icon and action but no text.
                if (presenter.scheduleTime != null && !presenter.scheduleTime!!.parameters.isEmpty()) {
                    val parameter = presenter.scheduleTime!!.parameters
                    val param = parameter[0]
                    var enumValue: ParameterEnumValue? = null
                    // The first enum value that matches is used; if none matches, the text stays
                    // unchanged.
                    for (enumTmp in param.enumValues) if (enumTmp.value == param.value.intValue) {
                        enumValue = enumTmp
                        break
                    }
                    if (enumValue != null) {
                        val text =
                            if (!enumValue.associatedParameterIds.isEmpty()) {
                                // Map.getValue throws NoSuchElementException if the associated id
                                // is not in the schedule time's parameters.
                                val p = presenter.scheduleTime!!.parameterMap.getValue(enumValue.associatedParameterIds[0])
                                context.getString(R.string.go_to_specification, p.percentageValue)
                            } else {
                                presenter.localizationService.getString(enumValue.localizationKey)
                            }
                        iconWidget.text = text
                    }
                }
            }
            else -> {
                val toolbarWidget = widget as ToolbarWidget
                toolbarWidget.setIcon(R.id.action_bar)
                // The title depends only on isCreating: new_timer while a timer is being created,
                // timer otherwise.
                toolbarWidget.title = (
                    if (presenter.isCreating) context.getString(R.string.new_timer)
                    else context.getString(R.string.timer)
                )
            }
        }
    }

}
