/*
 * Fills the sub-parameter screen in two passes chosen by id. With id 0 it adds a localized title
 * and asks ParameterDialogs.parameterGroupList to build the group list, passing a second instance
 * with id 1. That instance then sets the list's view id, its items and its click handlers. The two
 * secondary constructors differ only in argument order, and that order picks the id.
 */
package de.priverex.upb.configure.parameter.detail.subparameter

import app.functional.Transformer
import app.parameters.dialog.ParameterDialogs
import app.prefs.ParameterListState
import app.prefs.TitleState
import app.widget.WidgetList
import de.priverex.upb.R
import net.grandcentrix.libupb.ParameterGroup

/**
 * id 0: builds the title and the parameter group list,
 * id 1: configures the parameter group list.
 */
class SubParameterListFunction(
    val presenter: SubParameterDetailPresenter,
    val groups: List<ParameterGroup>,
    val id: Int
) : Transformer {

    /**
     * Groups first selects id 1, the list configuration pass.
     */
    constructor(groups: ArrayList<ParameterGroup>, presenter: SubParameterDetailPresenter) : this(presenter, groups, 1)

    /**
     * Presenter first selects id 0, the pass the presenter's build uses.
     */
    constructor(presenter: SubParameterDetailPresenter, groups: ArrayList<ParameterGroup>) : this(
        presenter,
        groups,
        0
    )

    override fun invoke(receiver: Any?): Any {
        when (id) {
            0 -> {
                val widgets = receiver as WidgetList
                widgets.addElement(TitleState().apply {
                    id = R.id.header_item_title
                    title = presenter.localizationService.localize(presenter.parameter.localizationKey)
                })

                @Suppress("UNCHECKED_CAST")
                ParameterDialogs.parameterGroupList(
                    widgets,
                    SubParameterListFunction(groups as ArrayList<ParameterGroup>, presenter)
                )

                return Unit
            }
            else -> {
                val listState = receiver as ParameterListState
                listState.id = R.id.fragment_container
                listState.items = groups
                listState.notifyChanged()
                // Long clicks go to the presenter's WidgetBinder, and clicks go to valueObserver,
                // which expects a Parameter.
                listState.onLongClick = presenter.deviceObserver
                listState.onClick = presenter.valueObserver

                return Unit
            }
        }
    }
}
