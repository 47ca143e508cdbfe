/*
 * Holds one changed device and, on each view attach, asks that view to show the NordeRio dialog
 * for it. build contributes an empty list.
 */
package selvinia

import net.grandcentrix.libupb.ChangingDevice
import mvp.PresenterBase
import app.resources.ResourceContext

class NordeRioViewAttacher(val device: ChangingDevice) : PresenterBase<NordeRioView>() {
    override fun build(context: ResourceContext): List<Any> = listOf()
    override fun onAttachView(view: NordeRioView) {
        super.onAttachView(view)
        view.showNordeRioDialog(device)
    }
}
