/*
 * Turns touches on one view into single tap, double tap and repeating long-press callbacks. The
 * constructor builds a GestureDetectorCompat around this listener and installs the listener on the
 * view, so every touch passes through onTouch before reaching the detector. A long press starts a
 * main-thread ticker that calls longPressListener with false every 200 ms. A finger up or cancel
 * sets released and disposes the ticker, and the dispose action then calls the listener once more
 * with true.
 */
package app.device

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.core.view.GestureDetectorCompat
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class TapGestureListener(val view: View) : GestureDetector.SimpleOnGestureListener(), View.OnTouchListener {
    /**
     * Reference is passed to the long press listener.
     */
    var released = false
    val gestureDetector: GestureDetectorCompat
    var pressSubscription: Disposable? = null

    /**
     * Listeners are optional, and a null one simply skips its event.
     */
    var singleTapListener: (() -> Any?)? = null
    var longPressListener: ((Boolean) -> Unit)? = null
    var doubleTapListener: (() -> Any?)? = null

    init {
        gestureDetector = GestureDetectorCompat(view.context, this)
        view.setOnTouchListener(this)
    }

    override fun onDoubleTap(e: MotionEvent): Boolean {
        doubleTapListener?.invoke()
        return true
    }

    override fun onLongPress(e: MotionEvent) {
        released = false
        // Disposing any earlier ticker first keeps at most one ticker from this listener alive.
        pressSubscription?.dispose()
        // The initial delay is 0, so the first tick comes at once and the rest follow at 200 ms,
        // 400 ms and so on.
        val ticks = Observable.interval(0, 200, TimeUnit.MILLISECONDS)
        val scheduler = AndroidSchedulers.mainThread()
        pressSubscription = ticks
            .observeOn(scheduler)
            .takeWhile { !released }
            .doOnDispose(DispatchRunnable(0, this))
            .subscribe { longPressListener?.invoke(released) }
    }

    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
        singleTapListener?.invoke()
        return true
    }

    override fun onTouch(v: View, event: MotionEvent?): Boolean {
        event?.actionMasked?.let {
            // released when fingers up/cancel
            if ((it == MotionEvent.ACTION_UP || it == MotionEvent.ACTION_CANCEL)
                && !released) {
                released = true
                pressSubscription?.dispose()
            }
        }
        // gestureDetector.onTouchEvent needs every event
        event?.let {
            gestureDetector.onTouchEvent(it)
        }
        // Returning true consumes each event, so the view's own touch handling never sees it.
        return true
    }
}
