package settings.backup.dialog

/**
 * The screen behind an [ImportFailedDialog]; its retry button runs the import again.
 */
interface OnImportFailedDialogListener {
    fun retryImport()
}
