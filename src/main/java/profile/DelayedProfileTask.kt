package profile

import android.content.Context

/**
 * The task that TaskRunnable's kind 2 posts 5 to 6 seconds after start (androidx profileinstaller's
 * start-up step, whose kind 0 writes the app's baseline profile in the background). This build
 * ships no baseline profile and no profileinstaller, so there is nothing to write.
 */
class DelayedProfileTask(val context: Context, val kind: Int) : Runnable {
    override fun run() {
    }
}
