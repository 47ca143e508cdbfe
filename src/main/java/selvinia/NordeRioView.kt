package selvinia

import mvp.BaseView
import net.grandcentrix.libupb.ChangingDevice

/**
 * The screen that tells of a device whose type changed: it shows the dialog for [ChangingDevice].
 */
interface NordeRioView : BaseView {
    fun showNordeRioDialog(changingDevice: ChangingDevice)
}
