package de.priverex.upb.settings.backup;

import mvp.BaseView;

/**
 * The backup screen: where an export is written, how it is shared, and the dialogs of a failed or
 * empty export or import.
 */
public interface BackupView extends BaseView {

    String getStoragePath();

    void shareViaMail(String filePath);

    void goToOverview();

    void openExportFailedDialog();

    void openImportFailedDialog();

    void openImportEmptyDialog();
}
