/*
 * Dialog click listener that passes the dialog and the clicked button index straight to
 * CopyParameterActivity.dismissDialog.
 */
package de.priverex.upb.configure.copy.parameter;

import android.content.DialogInterface;

public final class CopyParameterClickListener implements DialogInterface.OnClickListener {


	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		CopyParameterActivity.dismissDialog(dialog, which);
	}
}
