/*
 * Drives ConflictActivity: it holds the SDK used to submit a resolution and, whenever a view
 * attaches, tells it to show the conflict dialog; build supplies no items.
 */
package de.priverex.upb.alertdialog.conflictInformer

import app.prefs.RxPresenter
import mvp.BaseView as PresenterView
import app.resources.ResourceContext
import net.grandcentrix.thirtyinch.TiView
import net.grandcentrix.upbsdk.UpbSdk

class ConflictPresenter(val sdk: UpbSdk) : RxPresenter<ConflictDialogView>() {

    override fun build(context: ResourceContext): List<Nothing> = emptyList()

    override fun onAttachView(view: ConflictDialogView) {
        val dialogView = view as ConflictDialogView
        super.onAttachView(dialogView)
        dialogView.showConflictDialog()
    }

    /**
     * Overload for the base view type; it casts to ConflictDialogView and then acts like the
     * override above.
     */
    fun onAttachView(view: PresenterView) {
        val dialogView = view as ConflictDialogView
        super.onAttachView(dialogView)
        dialogView.showConflictDialog()
    }
}
