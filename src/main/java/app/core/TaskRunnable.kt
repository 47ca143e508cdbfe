/*
 * Runs one of several small tasks chosen by kind, casting target and argument to the types that
 * kind expects. Kinds 0 to 5 deliver a retrieved font, set a presenter's device and re-render,
 * schedule a delayed profile task on the main looper, run a serial task and then advance its
 * runner, fill a deferred slot once, and add an event to a lazy set. Any other kind finishes a
 * scheduler job.
 */
package app.core

import android.app.job.JobParameters
import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.core.content.res.ResourcesCompat.FontCallback as ResourceSupport
import androidx.core.os.HandlerCompat as AsyncHandlers
import app.pager.DevicePresenter
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.firebase.inject.Deferred.DeferredHandler as EventSink
import com.google.firebase.inject.Provider as EventMessage
import components.DeferredSlot
import components.LazyEventSet
import exec.SerialRunner
import java.util.Random
import net.grandcentrix.libupb.ConfigurableDevice
import profile.DelayedProfileTask

class TaskRunnable(val target: Any?, val kind: Int, val argument: Any?) : Runnable {

    override fun run() {
        when(kind){
            0->(target as ResourceSupport).onFontRetrieved(argument as Typeface)
            1-> (target as DevicePresenter<*>).apply {
                device = argument as ConfigurableDevice
                dispatchRender()
            }
            2-> {
                // From API 28 the handler is asynchronous, so its messages are not held back by
                // sync barriers.
                val handler = if (Build.VERSION.SDK_INT >= 28) {
                    AsyncHandlers.createAsync(Looper.getMainLooper())
                } else {
                    Handler(Looper.getMainLooper())
                }
                // Math.max(1000, 1) is 1000, so i is 0 to 999 and the delay falls between 5000 and
                // 5999 ms.
                val i = Random().nextInt(Math.max(1000, 1))
                handler.postDelayed(DelayedProfileTask(argument as Context, 0), 5000L + i)
            }
            3->{
                val timerTask = argument as Runnable

                val timer = target as SerialRunner
                // The finally block advances the runner even when the task throws.
                try {
                    timerTask.run()
                } finally {
                    timer.scheduleNext()
                }
            }
            4->{
                val slot = target as DeferredSlot
                val message = argument as EventMessage<Any?>

                // A second provide fails here before any state changes.
                if (slot.delegate !== DeferredSlot.UNSET) {
                    throw IllegalStateException("provide() can be called only once.")
                }

                var sink: EventSink<Any?>?
                synchronized(slot) {
                    sink = slot.handler
                    slot.handler = null
                    slot.delegate = message
                }
                sink!!.handle(message)
            }
            5-> {
                val source = target as LazyEventSet
                val event = argument as EventMessage<Any?>

                synchronized(source) {
                    // Before resolution, events queue in pending; after it, each event is resolved
                    // with get() and added directly.
                    if (source.resolved == null) {
                        source.pending.add(event)
                    } else {
                        source.resolved!!.add(event.get())
                    }
                }
            }
            else->{
                val jobInfoSchedulerService = target as JobInfoSchedulerService
                val jobParameters = argument as JobParameters
                // Passing false tells the scheduler not to reschedule the job.
                jobInfoSchedulerService.jobFinished(jobParameters, false)
            }
        }
    }
}
