package location

import app.functional.Transformer
import de.priverex.upb.configure.copy.config.CopyConfigFunction
import de.priverex.upb.configure.copy.config.CopyConfigPresenter
import de.priverex.upb.configure.copy.timer.CopyTimerFunction
import de.priverex.upb.configure.copy.timer.CopyTimerPresenter
import de.priverex.upb.configure.parameter.subview.motionDetection.ActionCallback
import de.priverex.upb.configure.parameter.subview.motionDetection.MotionDetectionHandler
import io.reactivex.ObservableSource
import io.reactivex.SingleSource
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

/**
 * id chooses both the result cast in apply and the handler in accept. function must have the type that id's
 * branch casts to, or a ClassCastException is thrown.
 */
class FunctionAdapter(private val function: Transformer, private val id: Int) : Function<Any, Any>, Consumer<Any?> {

    override fun apply(value: Any): Any {
        return when (id) {
            // id 0 casts the result to SingleSource, and every other id casts it to ObservableSource. The cast fails if
            // function returns anything else.
            0 -> function.invoke(value) as SingleSource<*>
            else -> function.invoke(value) as ObservableSource<*>
        }
    }

    override fun accept(value: Any?) {
        // ids 14 to 18 pass the value to a static presenter handler; ids 21 to 23 hand it to the
        // motion detection handler or callback. ids 19, 20 and all others call function directly.
        when (id) {
            14 -> {
                val presenter = function as CopyConfigFunction
                CopyConfigPresenter.acceptScreenSource(presenter, value)
            }
            15 -> {
                val presenter = function as CopyConfigFunction
                CopyConfigPresenter.acceptScreenResult(presenter, value)
            }
            16 -> {
                val presenter = function as CopyTimerFunction
                CopyTimerPresenter.forwardNextEvent(presenter, value)
            }
            17 -> {
                val presenter = function as (Any?) -> Any?
                CopyTimerPresenter.forwardErrorEvent(presenter, value)
            }
            18 -> {
                val presenter = function as CopyTimerFunction
                CopyTimerPresenter.forwardSaveResult(presenter, value)
            }
            21 -> {
                val presenter = function as MotionDetectionHandler
                presenter.invoke(value)
            }
            22 -> {
                val presenter = function as ActionCallback
                presenter.invoke(value)
            }
            23 -> {
                val presenter = function as MotionDetectionHandler
                presenter.invoke(value)
            }
            else -> function.invoke(value)
        }
    }
}
