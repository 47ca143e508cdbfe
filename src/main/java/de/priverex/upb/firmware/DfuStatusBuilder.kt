package de.priverex.upb.firmware

import app.dfu.DfuProgress
import app.resources.ResourceContext as RenderContext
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
     * Argument order alone picks the mode: (state, context, progress) gives mode 1, and (context,
     * progress, state) gives mode 0.
     */
    constructor(dfuState: UpdateState, context: RenderContext, dfuProgress: DfuProgress) :
            this(1, dfuState, context, dfuProgress)

    constructor(context: RenderContext, dfuProgress: DfuProgress, dfuState: UpdateState) :
            this(0, dfuState, context, dfuProgress)


    override fun invoke(p1: Any?): Any? {
        when (mode) {
            0 -> {
                // Widgets are appended in screen order: title, description, header image, status,
                // progress bar, then progress text.
                val list = p1 as WidgetList
                val title = FieldWidget()
                title.id(2131231072)
                title.text(context.localize(2131755333))
                list.add(title)
                val description = FieldWidget()
                description.id(2131230840)
                description.text(context.localize(2131755332))
                list.add(description)
                val headerImage = ImageWidget()
                headerImage.id(2131231070)
                headerImage.setIconSize(2131165358)
                list.add(headerImage)
                val status = FieldWidget()
                status.id(2131231276)
                status.text(context.localize(2131755342))
                list.add(status)
                val progressWidget = ProgressWidget()
                progressWidget.id(2131231272)
                progressWidget.checkMutable()
                progressWidget.progress = dfuProgress.percent
                // The bar shows the percentage only during DFU_IN_PROCESS. Every other state marks
                // it indeterminate.
                val indeterminate = dfuState != UpdateState.DFU_IN_PROCESS
                progressWidget.checkMutable()
                progressWidget.indeterminate = indeterminate
                list.add(progressWidget)
                // The text is built from the same state and progress as the bar, so both always
                // agree.
                ViewUtils.text(list, DfuStatusBuilder(dfuState, context, dfuProgress))
            }
            else -> {
                val fieldWidget = p1 as FieldWidget
                fieldWidget.id(2131231275)
                // The percent fills the localized format, for example 42. Any other state blanks
                // the text rather than leaving the old value.
                fieldWidget.text(
                        if (dfuState == UpdateState.DFU_IN_PROCESS) context.localize(2131755339, dfuProgress.percent)
                        else ""
                )
            }
        }
        return Unit
    }

}
