/*
 * Dispatches a deferred job chosen by kind against target: kinds 0 through 10 each cast target to
 * their own type, and any other kind treats target as an Activity to recreate. Kinds 0, 2, 4 and 5
 * and the fallback hold their logic here, while the rest hand target to a static helper, a method
 * on target or an executor. loadEmojiFonts serves only kind 4 and reads config.h only while
 * holding config.d. A target of the wrong type for its kind fails with ClassCastException at the
 * cast.
 */
package app.lifecycle

import android.app.Activity
import android.os.Build
import android.os.Trace
import androidx.activity.j_2
import androidx.emoji2.text.s_2
import androidx.lifecycle.E_2
import androidx.lifecycle.m_2
import app.compat.ActivityRelauncher
import app.compat.RelaunchCallbacks
import app.dfu.FragmentStore
import app.font.TypefaceFactory
import mvp.PresenterBase
import app.support.LoaderSupport
import app.tasks.PostedAction
import app.tasks.QueuedAction
import app.util.ProcessLock
import app.work.EventStore
import app.work.WorkProcessor
import de.priverex.upb.configure.timer.TimerSchedulingActivity
import net.grandcentrix.upbsdk.internal.AppForegroundObserver
import net.grandcentrix.upbsdk.internal.BondingObservable

// Runs one of several deferred tasks on target, selected by kind.
class DeferredRunner(val kind: Int, val target: Any) : Runnable {

    /**
     * Fetches a font result with config.d(), builds a typeface and metadata from it, and reports
     * through config.h: onLoaded on success, or onFailed with the throwable on any failure,
     * including a nonzero status; config.b() follows either report.
     */
    private fun loadEmojiFonts() {
        (target as s_2).also { config ->
            synchronized(config.d) {
                // With config.h null nothing would receive the result, so the fetch is skipped.
                if (config.h == null)
                    return
            }
            try {

                val fontResult = config.d()
                val status = fontResult.resultCode
                if (status == 2) synchronized(config.d) { }
                if (status != 0) {
                    // The outer catch turns this into onFailed followed by config.b(), so a
                    // nonzero status ends the same way as an unreadable file.
                    throw RuntimeException("fetchFonts result is not OK. (" + status + ")")
                } else {
                    val metadataRepo = try {
                        // Two nested trace sections; each finally ends exactly one, so begin and
                        // end stay paired even when typeface creation, buffer loading or metadata
                        // parsing throws.
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                        val typeface = TypefaceFactory.impl.createFromFontInfo(config.a, arrayOf(fontResult), 0)
                        val buffer = android.support.v4.media.session.a_2.R(config.a, fontResult.uri)
                        if (buffer == null || typeface == null)
                            throw RuntimeException("Unable to open file.")
                        try {
                            Trace.beginSection("EmojiCompat.MetadataRepo.create")
                            FragmentStore(typeface, LoaderSupport.parseMetadata(buffer))
                        } finally {
                            Trace.endSection()
                        }
                    } finally {
                        Trace.endSection()
                    }
                    synchronized(config.d) {
                        config.h?.onLoaded(metadataRepo)
                    }
                    config.b()
                }
            } catch (t: Throwable) {
                synchronized(config.d) {
                    config.h?.onFailed(t)
                }
                config.b()
            }
        }
    }

    override fun run() {
        when (kind) {
            // Submits a QueuedAction wrapping the receiver to its task executor instead of doing
            // the work on this thread; the executor must be an EventStore or the cast fails.
            10 -> (target as WorkProcessor).also { receiver ->
                (receiver.taskExecutor as EventStore).execute(QueuedAction(9, receiver))
            }
            9 -> BondingObservable.retryBonding(target as BondingObservable)
            8 -> AppForegroundObserver.runDispatchBackground(target as AppForegroundObserver)
            7 -> PresenterBase.handleDeferred(target as PresenterBase<*>)
            6 -> TimerSchedulingActivity.scrollToBottomOf(target as TimerSchedulingActivity)
            5 -> (target as E_2).also { receiver ->
                val dispatchPaused = receiver.b
                val dispatchStopped = receiver.f
                // Pause is sent only when b is zero, and then c is set; the stop check reads c
                // afterwards, so when a is also zero a single run sends ON_PAUSE and then ON_STOP.
                if (dispatchPaused == 0) {
                    receiver.c = true
                    dispatchStopped.e(m_2.ON_PAUSE)
                }

                if (receiver.a == 0 && receiver.c) {
                    dispatchStopped.e(m_2.ON_STOP)
                    receiver.d = true
                }
            }
            4 -> loadEmojiFonts()
            3 -> j_2.a(target as j_2)
            2 -> (target as androidx.activity.h_2).also { receiver ->
                val pending = receiver.b
                // Clearing b after the run means a second run of this kind finds null and does
                // nothing.
                if (pending != null) {
                    pending.run()
                    receiver.b = null
                }
            }
            1 -> (target as androidx.activity.i_2).invalidateMenu()
            0 -> (target as InstallationRegistry).also { registry ->
                val state = synchronized(InstallationRegistry.LOCK) {
                    val appInstance = registry.app
                    appInstance.checkNotDeleted()
                    val lock = ProcessLock.acquire(appInstance.context)

                    val x = try {
                        var current = registry.persistence.read()
                        // Status 1 or 2 gets an id from readOrCreateId and is persisted with
                        // status 3; any other status passes through unchanged and nothing is
                        // written.
                        if (current.status == 2 || current.status == 1) {
                            val id = registry.readOrCreateId(current)
                            current = current.toBuilder().apply {
                                this.id = id
                                status = 3
                            }.build()
                            registry.persistence.write(current)
                        }
                        current
                    } finally {
                        // Released in finally so a failed read or write never leaves the process
                        // lock held; the exception still skips the cache update and refresh.
                        lock?.release()
                    }
                    x

                }
                registry.updateCache(state)
                registry.executor.execute(RefreshTask(registry))
            }
            else -> (target as Activity).apply {
                if (!isFinishing)
                    if (Build.VERSION.SDK_INT >= 28) recreate() else {
                        val isOOrP = Build.VERSION.SDK_INT == 26 || Build.VERSION.SDK_INT == 27
                        val relaunchMethod = ActivityRelauncher.relaunchMethod

                        val relaunched = run relaunch@{
                            // Below API 28 the reflective path needs a stop method, and on API 26
                            // and 27 also relaunchMethod; otherwise it yields false and plain
                            // recreate() runs.
                            if ((!isOOrP || relaunchMethod != null) && (ActivityRelauncher.stopMethod != null || ActivityRelauncher.fallbackStopMethod != null)) {
                                try {
                                    val token = ActivityRelauncher.tokenField.get(this) ?: return@relaunch false
                                    val activityThread = ActivityRelauncher.activityThreadField.get(this) ?: return@relaunch false
                                    val application = getApplication()
                                    val callbacks = RelaunchCallbacks(this)
                                    application.registerActivityLifecycleCallbacks(callbacks)

                                    val handler = ActivityRelauncher.mainHandler
                                    // The posted actions bracket the relaunch: the one with 25 is
                                    // queued before it and the one with 26 in finally, so the
                                    // second is posted even if the relaunch throws.
                                    handler.post(PostedAction(callbacks, token, 25, false))
                                    try {
                                        if (isOOrP) {
                                            relaunchMethod!!.invoke(activityThread, token, null, null, 0, false, null, null, false, false)
                                        } else {
                                            recreate()
                                        }
                                    } finally {
                                        handler.post(PostedAction(application, callbacks, 26, false))
                                    }
                                    true
                                } catch (e: Throwable) {
                                    // Any reflective or relaunch failure, including a null token
                                    // or activity thread above, falls through to plain recreate().
                                    false
                                }
                            } else {
                                false
                            }
                        }
                        if (!relaunched) recreate()
                    }
            }
        }
    }
}
