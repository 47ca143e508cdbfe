/*
 * Lets one plain function act as an RxJava Consumer or Predicate. For kinds 4 to 7, accept sends
 * values through static BaseLiveDataPresenter forwarders; other kinds call the function directly.
 * test ignores kind.
 */
package app.bridge

import de.priverex.upb.configure.parameter.subview.BaseLiveDataPresenter
import io.reactivex.functions.Consumer
import io.reactivex.functions.Predicate
import livedata.LiveDataCallback

/**
 * Adapts [function] to the callback interfaces [Consumer] and [Predicate]; [kind] picks the forwarding.
 */
class FunctionAdapter(
        val function: (Any?) -> Any?,
        val kind: Int
) : Consumer<Any?>, Predicate<Any> {

    override fun accept(p0: Any?) {
        when (kind) {
            // Kinds 4 and 6 cast the function to LiveDataCallback, and kinds 5 and 7 cast it to
            // SetupFunction.
            4 -> BaseLiveDataPresenter.forwardBluetoothEvent(
                    function as LiveDataCallback,
                    p0
            )
            5 -> BaseLiveDataPresenter.forwardBluetoothError(
                    function as SetupFunction,
                    p0
            )
            6 -> BaseLiveDataPresenter.forwardDeviceEvent(
                    function as LiveDataCallback,
                    p0
            )
            7 -> BaseLiveDataPresenter.forwardDeviceError(
                    function as SetupFunction,
                    p0
            )
            else -> function(p0)
        }
    }

    /**
     * Any non-Boolean result, null included, fails the cast.
     */
    override fun test(p0: Any): Boolean = function(p0) as Boolean

}
