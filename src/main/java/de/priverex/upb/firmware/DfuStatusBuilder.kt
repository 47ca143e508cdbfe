/*
 * Builds the firmware update widgets from an UpdateState and a DfuProgress. The two public
 * constructors take the same types in a different order, and that order alone chooses the mode.
 * Mode 0 appends a title, a text, a header image, a status field and a progress widget to a
 * WidgetList. It then passes the list to ViewUtils.text with a mode 1 builder, which sets the
 * percent text.
 */
package de.priverex.upb.firmware

import app.dfu.DfuProgress
import app.resources.ResourceContext as RenderContext
import de.priverex.upb.R
import elements.ImageWidget
import state.ProgressState as ProgressWidget
import app.prefs.ViewUtils
import app.dfu.state.UpdateState
import app.widget.FieldWidget
import app.widget.WidgetList

/**
 * mode 0 fills the firmware update widget list, mode 1 configures the progress text
 */
class DfuStatusBuilder private constructor(
        private val mode: Int,
        private val dfuState: UpdateState,
        private val context: RenderContext,
        private val dfuProgress: DfuProgress
) : (Any?) -> Any? {

    /**
     * State first selects mode 1, the progress text. Context first, in the constructor below,
     * selects mode 0, the full list.
     */
    constructor(dfuState: UpdateState, context: RenderContext, dfuProgress: DfuProgress) :
            this(1, dfuState, context, dfuProgress)

    constructor(context: RenderContext, dfuProgress: DfuProgress, dfuState: UpdateState) :
            this(0, dfuState, context, dfuProgress)


    override fun invoke(p1: Any?): Any? {
        when (mode) {
            0 -> {
                val list = p1 as WidgetList
                val title = FieldWidget()
                title.id(R.id.headline)
                title.text(context.localize(R.string.firmware_update_title))
                list.add(title)
                val description = FieldWidget()
                description.id(R.id.body)
                description.text(context.localize(R.string.firmware_update_text))
                list.add(description)
                val headerImage = ImageWidget()
                headerImage.id(R.id.header_image)
                headerImage.setIconSize(R.drawable.img_firmware_update)
                list.add(headerImage)
                val status = FieldWidget()
                status.id(R.id.dfu_status)
                status.text(context.localize(R.string.firmware_update_status))
                list.add(status)
                val progressWidget = ProgressWidget()
                progressWidget.id(R.id.progress)
                progressWidget.checkMutable()
                progressWidget.progress = dfuProgress.percent
                // The bar is determinate only during DFU_IN_PROCESS. In every other state it is
                // indeterminate, though the percent is still stored.
                val indeterminate = dfuState != UpdateState.DFU_IN_PROCESS
                progressWidget.checkMutable()
                progressWidget.indeterminate = indeterminate
                list.add(progressWidget)
                // The nested builder gets the same state and progress, so its text matches the
                // progress widget.
                ViewUtils.text(list, DfuStatusBuilder(dfuState, context, dfuProgress))
            }
            else -> {
                val fieldWidget = p1 as FieldWidget
                fieldWidget.id(R.id.dfu_progress_text)
                // Example: at DFU_IN_PROCESS with percent 42, the text is firmware_update_percent
                // formatted with 42. Any other state sets an empty text.
                fieldWidget.text(
                        if (dfuState == UpdateState.DFU_IN_PROCESS) context.localize(R.string.firmware_update_percent, dfuProgress.percent)
                        else ""
                )
            }
        }
        // Returns Unit in both modes. Its effect is only the change to the argument.
        return Unit
    }

}
