/*
 * Abstract base for a parameter list item that resolves its views by ViewFinder tags, keeps three
 * optional callbacks and owns a nested ConfigureAdapter list. bindParameter must run before
 * notifyChanged, because it sets the lateinit parameter that notifyChanged compares against.
 * bindParameter stores the callbacks, resets the shared views and then hands over to the subclass
 * through bindExtra. Adapter events reach the callbacks through ParameterItemListener instances.
 */
package app.parameter.ui

import android.content.Context
import androidx.core.content.ContextCompat
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.DefaultItemAnimator
import app.prefs.ViewUtils
import divider.DividerBuilder
import app.schedule.ui.LocalizationService
import de.priverex.upb.R
import de.priverex.upb.configure.ConfigureAdapter
import net.grandcentrix.libupb.Parameter
import util.SafeLazy

abstract class ParameterViewHolder(
    view: View,
    val localizationService: LocalizationService
) : RecyclerView.ViewHolder(view) {

    val context: Context = view.context!!
    val primaryColor = ContextCompat.getColor(context, R.color.color_primary)
    val secondaryColor = ContextCompat.getColor(context, R.color.color_secondary)
    val accentColor = ContextCompat.getColor(context, R.color.color_accent)
    val dividerColor = ContextCompat.getColor(context, R.color.color_divider)

    private val headerView by SafeLazy(ViewFinder(view, 4))
    private val valueView by SafeLazy(ViewFinder(view, 5))
    private val extraView by SafeLazy(ViewFinder(view, 6))

    internal val adapter = ConfigureAdapter(localizationService)

    var onPrimaryAction: ((Any) -> Unit)? = null
    var onChanged: ((Any) -> Unit)? = null
    var onSecondaryAction: ((Any) -> Unit)? = null

    lateinit var parameter: Parameter

    init {
        // Setup stacked recycler view
        val stack = SafeLazy(ViewFinder(view, 7)).value as RecyclerView
        with(stack) {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            itemAnimator =
                DefaultItemAnimator().apply {
                    supportsChangeAnimations = false
                }

            addItemDecoration(DividerBuilder(context).apply {
                showLastDivider = true
                prepare()
            }.build())

            overScrollMode = RecyclerView.OVER_SCROLL_NEVER

            adapter = this@ParameterViewHolder.adapter
        }
    }

    fun notifyChanged(changedParameter: Parameter) {
        // Only a change to the bound parameter, matched by uid, reaches onChanged; changes to
        // other parameters are dropped. Calling this before bindParameter throws, because
        // parameter is still unset.
        if (changedParameter.uid == this@ParameterViewHolder.parameter.uid) onChanged?.let { it.invoke(changedParameter) }
    }

    abstract fun bindExtra()

    fun hasCallbacks() = onPrimaryAction != null || onChanged != null || onSecondaryAction != null

    open fun bindParameter(
        parameter: Parameter,
        primaryAction: ((Any) -> Unit)?,
        changesConsumer: ((Any) -> Unit)?,
        secondaryAction: ((Any) -> Unit)?,
        highlighted: Parameter?
    ) {
        this.parameter = parameter
        this.onPrimaryAction = primaryAction
        this.onChanged = changesConsumer
        this.onSecondaryAction = secondaryAction

        val data = emptyList<Parameter>()

        ViewUtils.setVisible(extraView as LinearLayout, false)
        // The nested list is emptied on each bind, so rows from a previously bound parameter don't
        // linger when the holder is reused.
        adapter.swap(data)
        // Kinds 0, 1 and 2 select ParameterItemListener's primary-action, change-check and
        // secondary-action branches.
        adapter.clickListener = ParameterItemListener(this, 0)
        adapter.checkedListener = ParameterItemListener(this, 1)
        adapter.actionListener = ParameterItemListener(this, 2)

        ViewUtils.setVisible(headerView as LinearLayout, "".isNotEmpty())
        (valueView as TextView).text = ""

        // This runs last, so subclasses see the new parameter and callbacks and can override the
        // views reset above.
        bindExtra()
    }
}
