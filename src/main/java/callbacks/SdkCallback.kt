package callbacks

import logging.Logger2
import net.grandcentrix.upbsdk.Logger

/**
 * The SDK's logger (SetupFunction kind 24 sets it on the shared sdk): each line goes into the
 * app's log at its level, under the SDK's tag.
 */
class SdkCallback(val kind: Int) : Logger {
    override fun log(level: Int, tag: String?, msg: String?) {
        Logger2.tagged(tag).log(level, tag, msg ?: "")
    }
}
