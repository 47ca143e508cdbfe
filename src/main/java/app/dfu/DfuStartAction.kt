package app.dfu

class DfuStartAction(
    val parent: FragmentStore,
    val macAddress: String,
    val deviceName: String,
    val zipResId: Int,
)
    : (Boolean) -> Unit {
    /**
     * A false result does nothing; only true restarts the update through parent.
     */
    override fun invoke(granted: Boolean) {
        if (granted) {
            parent.restartDfuService(zipResId, macAddress, deviceName)
        }
    }
}
