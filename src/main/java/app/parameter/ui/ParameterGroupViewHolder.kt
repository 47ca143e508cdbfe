/*
 * Binds a parameter group into a list item: a localized title, an optional description and a
 * nested vertical list of the group's parameters backed by a ConfigureAdapter. The nested list is
 * configured once when the holder is created. bind refreshes the title, the description, the
 * adapter data, the listeners and the highlighted reference parameter each time the holder is
 * reused.
 */
package app.parameter.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.DefaultItemAnimator
import app.functional.BinaryFunction
import divider.DividerBuilder
import app.prefs.ViewUtils
import app.schedule.ui.LocalizationService
import de.priverex.upb.configure.ConfigureAdapter
import net.grandcentrix.libupb.Parameter
import net.grandcentrix.libupb.ParameterGroup
import util.SafeLazy

open class ParameterGroupViewHolder(
    view: View,
    val localizationService: LocalizationService
) : RecyclerView.ViewHolder(view) {

    private val titleView by SafeLazy(ViewFinder(view, 0))
    private val descriptionView by SafeLazy(ViewFinder(view, 1))
    private val descriptionContainer by SafeLazy(ViewFinder(view, 2))
    internal val adapter = ConfigureAdapter(localizationService)

    init {
        val recyclerView = SafeLazy(ViewFinder(view, 3))._value as RecyclerView

        with(recyclerView) {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            itemAnimator =
                DefaultItemAnimator().apply {
                    // Change animations are off, so notifyItemChanged redraws a row in place
                    // without a change animation.
                    supportsChangeAnimations = false
                }

            addItemDecoration(DividerBuilder(context).apply {
                showLastDivider = true
                prepare()
            }.build())

            overScrollMode = RecyclerView.OVER_SCROLL_NEVER

            adapter = this@ParameterGroupViewHolder.adapter
        }
    }

    open fun bind(
        group: ParameterGroup, primaryAction: ((Any?) -> Any?)?,
        checkedAction: ((Any?) -> Any?)?,
        deviceAction: ((Any?) -> Any?)?,
        onStateChanged: BinaryFunction?,
        parameter: Parameter?
    ) {

        val title = titleView as TextView
        val localizedTitle = localizationService.localize(group.localizationKey, *emptyArray<Any>())
        // The title is hidden when localize returns the key unchanged. For example, key "x"
        // localizing to "x" hides it.
        ViewUtils.setVisible(title, localizedTitle.equals(group.localizationKey).not())
        title.text = localizedTitle

        // The old reference row is notified before the field is replaced and the new row after it,
        // so both the previously and the newly highlighted rows redraw.
        adapter.referenceParameter?.let { adapter.notifyItemChanged(adapter.getPosition(it)) }
        adapter.referenceParameter = parameter
        parameter?.let { adapter.notifyItemChanged(adapter.getPosition(it)) }

        adapter.swap(group.parameters)
        // Each action is wrapped so its result is discarded and the adapter gets a Unit-returning
        // listener. A null action leaves the listener null.
        adapter.clickListener = primaryAction?.let { action -> { p: Any -> action(p); Unit } }
        adapter.checkedListener = checkedAction?.let { action -> { p: Any -> action(p); Unit } }
        adapter.actionListener = deviceAction?.let { action -> { p: Any -> action(p); Unit } }

        (descriptionContainer as View).let { container ->
            ViewUtils.setVisible(container, group.descriptionKey?.isNotEmpty() == true)
        }

        (descriptionView as TextView).let { description ->
            val descriptionKey = group.descriptionKey
            // A null or empty key hides the description. A null key also leaves the earlier text
            // in place, hidden.
            ViewUtils.setVisible(description, descriptionKey?.isNotEmpty() == true)
            descriptionKey?.let {
                description.text = localizationService.localize(it)
            }
        }
    }
}
