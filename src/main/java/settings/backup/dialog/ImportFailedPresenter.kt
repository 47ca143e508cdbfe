/*
 * Presenter of ImportFailedDialog that adds nothing to TiPresenter's lifecycle.
 */
package settings.backup.dialog

import net.grandcentrix.thirtyinch.TiPresenter

class ImportFailedPresenter : TiPresenter<ImportFailedDialog>()
