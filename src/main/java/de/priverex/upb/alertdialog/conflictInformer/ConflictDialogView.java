package de.priverex.upb.alertdialog.conflictInformer;

import base.BaseView;

public interface ConflictDialogView extends BaseView {

	/**
	 * Only operation this view declares beyond BaseView.
	 */
	void showConflictDialog();

}
