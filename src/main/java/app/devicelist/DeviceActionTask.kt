/*
 * Packs two deferred actions into one no-argument function selected by kind. Kind 0 calls a device
 * callback with its item and action. Any other kind runs the copy-parameter backup through
 * CopyParameterPresenter and returns its result. The three slots are cast on each invoke, so they
 * must match the kind.
 */
package app.devicelist

import de.priverex.upb.configure.copy.parameter.CopyParameterPresenter
import de.priverex.upb.configure.copy.parameter.CopyParameterView
import net.grandcentrix.libupb.Action
import net.grandcentrix.libupb.DeviceItem
import net.grandcentrix.upbsdk.UpbSdk

class DeviceActionTask(
    val firstArg: Any?,
    val secondArg: Any?,
    val thirdArg: Any?,
    val kind: Int
) : () -> Any? {

    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                val item = secondArg as DeviceItem
                val function = firstArg as ((DeviceItem, Action) -> Unit)?
                if (function != null) {
                    val action = thirdArg as Action?
                    function.invoke(item, action!!)
                }
                return Unit
            }
            else -> {
                val text = secondArg as String
                return CopyParameterPresenter.makeBackupAndFinish(
                    firstArg as UpbSdk,
                    text,
                    thirdArg as CopyParameterView?
                )
            }
        }
    }
}
