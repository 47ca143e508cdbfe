/*
 * View contract extending BaseView for configuration: error dialogs, a PIN pad for checking a PIN,
 * and closing or navigating away.
 */
package de.priverex.upb.configure;

import mvp.BaseView;

public interface ConfigureView extends BaseView {

	void openConfigCommitFailedDialog();


	void openLocationErrorDialog(final String message);


	void openPinPadToCheckPin(final String pin, final String details, final boolean showMoreInformationsLink);


	void closeBecauseDeviceNotFound();


	void closeAfterSuccessfulConfiguration();


	void closeBecauseCanceled();


	void goToOverview();
}
