/*
 * Declares what the copy-parameter presenter needs from its view: a resource context, widget
 * rendering and a confirmation dialog.
 */
package de.priverex.upb.configure.copy.parameter

import de.priverex.upb.configure.copy.BaseCopyView
import app.resources.ResourceContext
import app.widget.IntReceiver

interface CopyParameterView : BaseCopyView {

    override val buildContext: ResourceContext

    override fun render(widgetList: List<IntReceiver>)

    /**
     * The callback runs on confirmation; the presenter uses it to start a backup.
     */
    fun showAlertDialog(titleRes: Int,
                        messageRes: Int,
                        positiveCallback: () -> Unit)
}
