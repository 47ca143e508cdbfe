package app.schedule.ui

import Z2.I_2
import android.content.res.ColorStateList
import android.view.MotionEvent
import android.view.View
import app.device.DispatchRunnable
import app.functional.Supplier
import app.functional.Transformer
import de.priverex.upb.R
import de.priverex.upb.settings.backup.BackupActionFunction
import i3.y_2
import java.util.concurrent.TimeUnit

/**
 * Listener for long-presses of a [View]. Only one listener can be applied to a view at once.
 * On a long click [onLongPress] is called once with true, and when released with false.
 * A release without a long press calls [onRelease] instead.
 * Both can be null.
 */
class LongPressTouchListener(val view: View) : View.OnLongClickListener,
    View.OnTouchListener {

    /**
     * Called on release when no long press happened.
     */
    var onRelease: Supplier<*>? = null

    var onLongPress: Transformer<Boolean, *>? = null

    var released = false
    /**
     * Guards against reporting onLongPress(true) twice before a release.
     */
    var longPressed = false

    /**
     * Tints are resolved once, when the listener is constructed.
     */
    val defaultTint: ColorStateList = TimerDescriptions.colorStateList(view.context, R.color.colorDefaultDownlight)
    val pressedTint: ColorStateList = TimerDescriptions.colorStateList(view.context, R.color.colorPressedDownlight)
    val highlightTint: ColorStateList = TimerDescriptions.colorStateList(view.context, R.color.colorHighlight)

    val UNIT = TimeUnit.MILLISECONDS
    /**
     * Construction fails immediately if j3.b_2.a is null.
     */
    val SCHEDULER: j3.d_2 = j3.b_2.a ?: throw NullPointerException("scheduler == null")

    fun setLongPressListener(onLongPress: Transformer<Boolean, *>?) {
        this.onLongPress = onLongPress

        // Both listeners are attached or removed together; a null listener detaches both from the
        // view.
        view.setOnLongClickListener(if (onLongPress != null) this else null)
        view.setOnTouchListener(if (onLongPress != null) this else null)
    }

    override fun onLongClick(v: View?): Boolean {
        if (v == null) return false
        if (!longPressed) {
            longPressed = true
            onLongPress?.invoke(true)
        }
        return false // let other listeners react with the event
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Each new press starts from the default tint.
                view.backgroundTintList = defaultTint
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_OUTSIDE, MotionEvent.ACTION_BUTTON_RELEASE -> {
                // Either onLongPress(false) or onRelease runs, never both; longPressed is cleared
                // for the next gesture.
                if (longPressed) {
                    longPressed = false
                    onLongPress?.invoke(false)
                } else {
                    onRelease?.get()
                }
                released = true

                // schedule a delayed callback of 1000 ms, delivered on SCHEDULER
                val computation: y_2 = G3.f.b
                // Null checks on the timer's arguments before anything is scheduled.
                o3.i_2.b(UNIT, "unit is null")
                o3.i_2.b(computation, "scheduler is null")
                o3.i_2.b(SCHEDULER, "scheduler is null")
                val onComplete = DispatchRunnable(7, this)
                val onError = FunctionAdapter(BackupActionFunction(5), 0)
                val callbackObserver = q3.h_2(onError, 0, onComplete)
                try {
                    val observeOnObserver: i3.d_2 = r3.f(callbackObserver, SCHEDULER, 0)
                    try {
                        val timerDisposable = r3.i_2(0, observeOnObserver)
                        observeOnObserver.b(timerDisposable)
                        // The timer fires after 1000 ms on computation and is delivered on
                        // SCHEDULER.
                        n3.b_2.c(timerDisposable, computation.d(timerDisposable, 1000L, UNIT))
                    } catch (e: NullPointerException) {
                        // NullPointerExceptions pass through unchanged; any other throwable is
                        // wrapped as the cause of one.
                        throw e
                    } catch (e: Throwable) {
                        I_2.N(e)
                        android.support.v4.media.session.a_2.W(e)
                        val npe = NullPointerException("Actually not, but can't pass out an exception otherwise...")
                        npe.initCause(e)
                        throw npe
                    }
                } catch (e: NullPointerException) {
                    throw e
                } catch (e: Throwable) {
                    I_2.N(e)
                    android.support.v4.media.session.a_2.W(e)
                    val npe = NullPointerException("Actually not, but can't pass out an exception otherwise...")
                    npe.initCause(e)
                    throw npe
                }
            }
        }
        // Not consuming the event lets the view's own handling run, which is what triggers
        // onLongClick.
        return false
    }
}
