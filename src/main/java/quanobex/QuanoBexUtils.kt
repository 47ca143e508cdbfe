package quanobex

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import app.configure2.RemoveDeviceFragment as ConfigureDialogFragment
import de.priverex.upb.alertdialog.quanoBex.QuanoBexDialogActivity
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.internal.functions.Functions
import io.reactivex.internal.functions.ObjectHelper
import io.reactivex.internal.util.NotificationLite
import io.reactivex.internal.observers.LambdaObserver as ConsumerObserver
import io.reactivex.internal.observers.BlockingObserver as QueueSubscriber
import io.reactivex.Observable
import io.reactivex.Observer
import java.util.concurrent.LinkedBlockingQueue

object QuanoBexUtils {

  fun createIntent(context: Context, title: String, message: String, vararg alertButtonFlags: Int): Intent {
    return Intent(context, QuanoBexDialogActivity::class.java).apply {
      putExtra("alert_title", title)
      putExtra("alert_message", message)
      // Stored as an IntArray under "alert_button_flags", the key QuanoBexDialog reads.
      putExtra("alert_button_flags", alertButtonFlags)
    }
  }

  /**
   * The values go into the fragment's arguments Bundle, so they survive fragment recreation.
   */
  fun newInstance(deviceUid: String, deviceName: String, goBackToOverview: Boolean): ConfigureDialogFragment {
    val configureDialogFragment = ConfigureDialogFragment()

    //  setup arguments and deliver them to the fragment
    val bundle = Bundle()
    bundle.putString("bundle_device_uid", deviceUid)
    bundle.putString("bundle_device_name", deviceName)
    bundle.putBoolean("bundle_go_back_to_overview", goBackToOverview)
    configureDialogFragment.arguments = bundle

    return configureDialogFragment
  }


  fun logDebug(tag: String, msg: String, arg: Any?) {
    // msg gets exactly one format argument, and a null arg prints as "null".
    Log.d("TransportRuntime.$tag", String.format(msg, arg))
  }



  /**
   * Subscribes to this [Observable] and calls the given callbacks.
   * @param onNext [Consumer] called each time [Observable] emits an item
   * @param onError [Consumer] called once if [Observable] terminates with an exception
   * @param onComplete [Action] called once if [Observable] completes successfully
   */
  fun Observable<Any?>.subscribeWithCallbacks(onNext: Consumer<Any?>, onError: Consumer<Throwable>, onComplete: Action) {
    ObjectHelper.requireNonNull(onNext, "onNext is null")
    ObjectHelper.requireNonNull(onError, "onError is null")
    ObjectHelper.requireNonNull(onComplete, "onComplete is null")
    // Blocks the calling thread until the subscription ends or the thread is interrupted.
    blockingSubscribe(ConsumerObserver(onNext, onError, onComplete, Functions.emptyConsumer()))
  }

  /**
   * General implementation to subscribe to an observable using a custom observer,
   * blocking the calling thread until the subscription ends.
   */
  fun Observable<Any?>.blockingSubscribe(observer: Observer<Any?>) {
    // The queue is unbounded, so the source never blocks. Items buffer until this thread takes
    // them.
    val concurrentQueue = LinkedBlockingQueue<Any>()
    val subscriber = QueueSubscriber<Any?>(concurrentQueue)

    // onSubscribe runs before subscribe, so the observer holds the subscriber before any item can
    // arrive.
    observer.onSubscribe(subscriber)

    subscribe(subscriber)

    loop@ while (!subscriber.isDisposed) {
      val obj: kotlin.Any?

      obj = concurrentQueue.poll() ?: try {
        concurrentQueue.take()
      } catch (ex: InterruptedException) {
        // An interrupt disposes the subscription and reports the InterruptedException to the
        // observer as an error.
        subscriber.dispose()
        observer.onError(ex)
        break@loop
      }

      // Stops without delivering when the subscription was disposed while waiting.
      if (subscriber.isDisposed || this === QueueSubscriber.TERMINATED) {
        break@loop
      }
      // A true result from accept ends the loop; otherwise the next item is awaited.
      if (NotificationLite.acceptFull(obj, observer)) {
        break@loop
      }
    }
  }

}
