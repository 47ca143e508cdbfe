package app.schedule.ui

import android.content.res.ColorStateList
import android.view.MotionEvent
import android.view.View
import app.device.DispatchRunnable
import app.functional.Supplier
import de.priverex.upb.R
import de.priverex.upb.settings.backup.BackupActionFunction
import io.reactivex.Completable
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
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
    var onRelease: Supplier? = null

    var onLongPress: ((Boolean) -> Any?)? = null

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
     * Construction fails immediately if AndroidSchedulers.mainThread() is null.
     */
    val SCHEDULER: Scheduler = AndroidSchedulers.mainThread()

    fun setLongPressListener(onLongPress: ((Boolean) -> Any?)?) {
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
                val computation: Scheduler = Schedulers.computation()
                val onComplete = DispatchRunnable(7, this)
                val onError = FunctionAdapter(BackupActionFunction(5), 0)
                // The timer fires after 1000 ms on computation and is delivered on SCHEDULER.
                Completable.timer(1000L, UNIT, computation).observeOn(SCHEDULER).subscribe(onComplete, onError)
            }
        }
        // Not consuming the event lets the view's own handling run, which is what triggers
        // onLongClick.
        return false
    }
}
