/*
 * View contract extending BaseView with one method that shows a conflict dialog.
 */
package de.priverex.upb.alertdialog.conflictInformer;

import mvp.BaseView;

public interface ConflictDialogView extends BaseView {

	void showConflictDialog();

}
