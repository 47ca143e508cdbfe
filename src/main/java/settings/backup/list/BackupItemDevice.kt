package settings.backup.list

import net.grandcentrix.libupb.ExportImportDevice

/**
 * Data class for representing devices as backup items.
 */
data class BackupItemDevice(
    /**
     * Device to represent in the list.
     */
    val exportImportDevice: ExportImportDevice
)
