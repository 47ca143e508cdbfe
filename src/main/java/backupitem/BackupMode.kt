package backupitem

/**
 * What the backup screen does: export the chosen devices to a file, import them from one, or
 * nothing (an import whose file can't be read).
 */
enum class BackupMode {
    EXPORT,
    IMPORT,
    ERROR
}
