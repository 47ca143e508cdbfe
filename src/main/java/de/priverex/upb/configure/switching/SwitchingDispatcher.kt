/*
 * Adapts one delegate object to many callback interfaces: Android menus and action bars, RxJava 1
 * and 2, Play Services tasks, datatransport and Crashlytics. Each override casts delegate to the
 * type that method needs, then forwards or finishes the call. For method names shared by several
 * interfaces, kind picks the behaviour: call(vararg) by 22, 23 or other, accept by 11 or other,
 * apply(Any) by 12, 13, 14 or other, and then by 15, 19 or other. No state is kept beyond kind and
 * delegate, so a dispatcher only serves the methods that match its delegate's type, and any other
 * method throws ClassCastException. combine is the one method that changes screen state, writing a
 * seek-bar percentage into the SwitchingPresenter's schedule.
 */
package de.priverex.upb.configure.switching

import app.functional.BinaryFunction as p_2
import android.app.Activity
import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.SystemClock
import android.util.AttributeSet
import android.util.Log
import android.view.MenuItem
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuPresenter
import androidx.appcompat.view.menu.SubMenuBuilder
import androidx.appcompat.widget.ActionMenuView
import androidx.appcompat.widget.MenuItemHoverListener
import androidx.appcompat.widget.Toolbar
import com.google.android.datatransport.Priority
import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig
import com.google.android.datatransport.runtime.time.TimeModule_EventClockFactory
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.crashlytics.internal.settings.SettingsProvider
import controls.PercentConverter
import de.priverex.upb.configure.copy.parameter.CopyParameterPresenter
import e.L_2
import io.reactivex.CompletableObserver
import io.reactivex.Emitter
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.BiConsumer
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.internal.operators.observable.ObservableWithLatestFromMany
import io.reactivex.internal.operators.observable.ObserverResourceWrapper
import j.d_2
import j.e_2
import java.util.ArrayList
import java.util.Arrays
import java.util.Collections
import java.util.Comparator
import java.util.Date
import java.util.HashMap
import java.util.HashSet
import java.util.Locale
import java.util.concurrent.Callable
import javax.inject.Provider
import k.W0_2
import k.a0_2
import k.k_2
import k.v
import k.A
import k.G
import k.I
import net.grandcentrix.libupb.ConfigurableDevice
import net.grandcentrix.libupb.Parameter
import net.grandcentrix.libupb.ParameterEnumValue
import net.grandcentrix.libupb.ParameterValue
import net.grandcentrix.upbsdk.ext.copy
import net.grandcentrix.upbsdk.ext.parameterMap
import app.schedule.ui.StringResolver as ContextProvider
import rx.functions.Action0
import rx.functions.Action1
import rx.functions.Func2
import rx.functions.Func3
import rx.functions.Func4
import rx.functions.FuncN
import app.resources.ResourceContext as ScreenContext
import v3.combiner

/**
 * Can dispatch method calls to the underlying [delegate].
 *
 * @param kind Selects which behaviour the shared methods implement.
 * @param delegate Object on which the dispatched methods act.
 */
class SwitchingDispatcher(
        val kind: Int,
        val delegate: Any?) : p_2, X1.b_2, ActionBarDrawerToggle.Delegate, ScreenContext, MenuItemHoverListener, MenuPresenter.Callback, MenuBuilder.Callback, a0_2, Consumer<Any?>, Function<Any?, Any?>, Continuation<Any?, Any?>,
        Action1<Any?>, FuncN<Any?>, SingleObserver<Any?>, Provider<Any?>, BiFunction<Any?, Any?, Any?> {

    /**
     * Kind 26 gets datatransport's event clock provider as its delegate. Every other kind gets a
     * new empty HashMap, so methods that cast the delegate to another type throw
     * ClassCastException for those kinds.
     */
    constructor(kind: Int) : this(kind, when (kind) {
        26 -> {
            TimeModule_EventClockFactory.create()
        }
        else -> {
            HashMap<Any, Any>()
        }
    })

    override fun onCloseMenu(menu: MenuBuilder, allMenusAreClosing: Boolean) {
        // A closing submenu first closes its root menu. The callback is notified for every menu
        // and skipped when e is null.
        if (menu is SubMenuBuilder) {
            menu.rootMenu.close(false)
        }
        val callback = (delegate as k_2).e
        callback?.onCloseMenu(menu, allMenusAreClosing)
    }

    /**
     * Together with onSuccess and onError, this lets a SingleObserver feed a CompletableObserver:
     * the subscription and errors pass through unchanged, and a success value is dropped and
     * reported as plain completion.
     */
    override fun onSubscribe(disposable: Disposable) {
        (delegate as CompletableObserver).onSubscribe(disposable)
    }

    override fun onSuccess(value: Any) {
        (delegate as CompletableObserver).onComplete()
    }

    /**
     * Acts as a FuncN entry point. Kind 22 adapts a Func2, kind 23 a Func3 and every other kind a
     * Func4. Each branch checks the argument count first, so a mismatched call fails with
     * IllegalArgumentException instead of an index error. For example, kind 23 with args (a, b, c)
     * returns the Func3's call(a, b, c).
     */
    override fun call(vararg args: Any?): Any? {
        return when (kind) {
            22 -> {
                if (args.size != 2) {
                    throw IllegalArgumentException("Func2 expecting 2 arguments.")
                }
                val first = args[0]
                val second = args[1]
                (delegate as Func2<Any?, Any?, Any?>).call(first, second)
            }

            23 -> {
                if (args.size != 3) {
                    throw IllegalArgumentException("Func3 expecting 3 arguments.")
                }
                val first = args[0]
                val second = args[1]
                val third = args[2]
                (delegate as Func3<Any?, Any?, Any?, Any?>).call(first, second, third)
            }

            else -> {
                if (args.size != 4) {
                    throw IllegalArgumentException("Func4 expecting 4 arguments.")
                }
                val first = args[0]
                val second = args[1]
                val third = args[2]
                val fourth = args[3]
                (delegate as Func4<Any?, Any?, Any?, Any?, Any?>).call(first, second, third, fourth)
            }
        }
    }

    /**
     * Kind 11 ignores value. Other kinds require value to be a Disposable.
     */
    override fun accept(value: Any?) {
        when (kind) {
            11 -> {
                (delegate as Action).run()
            }

            else -> {
                // The Disposable is stored in the ObserverResourceWrapper through
                // DisposableHelper.set, which disposes any resource set before it. If the wrapper
                // is already disposed, the new Disposable is disposed at once.
                val disposable = value as Disposable
                val observer = delegate as ObserverResourceWrapper<*>
                io.reactivex.internal.disposables.DisposableHelper.set(observer, disposable)
            }
        }
    }

    override fun apply(input: Any): Any? {
        val target = delegate
        return when (kind) {
            // Kind 12 unpacks a two-element array into the delegate BiFunction. The !! makes a
            // null element fail with NullPointerException before the function runs.
            12 -> {
                val values = input as Array<*>
                if (values.size != 2) {
                    throw IllegalArgumentException("Array of size 2 expected but got " + values.size)
                }
                (target as BiFunction<Any?, Any?, Any?>).apply(values[0]!!, values[1]!!)
            }

            // Kind 13 expects the array in the order enum values, parameters, device and returns
            // the result of CopyParameterPresenter.combineParameters. An element of another type
            // throws ClassCastException.
            13 -> {
                val values = input as Array<*>
                if (values.size != 3) {
                    throw IllegalArgumentException("Array of size 3 expected but got " + values.size)
                }
                CopyParameterPresenter.combineParameters(
                        values[0] as ArrayList<ParameterEnumValue>,
                        values[1] as ArrayList<Parameter>,
                        values[2] as ConfigurableDevice)
            }

            // Kind 14 sorts the incoming list in place, using the delegate as the comparator, and
            // returns that same list instance, not a copy.
            14 -> {
                val list = input as MutableList<ArrayList<Parameter>>
                Collections.sort(list, target as Comparator<ArrayList<Parameter>>)
                list
            }

            else -> {
                // Any other kind wraps the single input in a one-element array for the combiner of
                // ObservableWithLatestFromMany. A null result throws NullPointerException with the
                // given message rather than being emitted.
                val combined = (target as ObservableWithLatestFromMany<*, *>).combiner.apply(arrayOf(input))
                io.reactivex.internal.functions.ObjectHelper.requireNonNull(combined, "The combiner returned a null value")
                combined
            }
        }
    }

    override fun onOpenSubMenu(menu: MenuBuilder): Boolean {
        val presenter = delegate as k_2
        // When menu is the same object as the delegate's c, the method returns false at once and
        // changes nothing. For any other menu, the submenu's item id is stored in y before the e
        // callback, if set, decides; without a callback the result is false.
        return if (menu === presenter.c) {
            false
        } else {
            presenter.y = (menu as SubMenuBuilder).item.itemId
            val callback = presenter.e
            val handled = callback?.onOpenSubMenu(menu) ?: false
            handled
        }
    }

    override fun onItemHoverEnter(menu: MenuBuilder, item: MenuItem) {
        val popup = delegate as j.f
        val handler = popup.g
        // A null token matches every pending callback and message, so any hover posted earlier for
        // another menu is cancelled and only the newest one stays scheduled.
        handler.removeCallbacksAndMessages(null)
        val items = popup.i
        val size = items.size
        var index = 0
        // Linear search for the entry in items whose b is this menu. index ends at -1 when nothing
        // matches, and then nothing is posted.
        while (true) {
            if (index >= size) {
                index = -1
                break
            }
            if (menu === (items[index] as e_2).b) {
                break
            }
            ++index
        }
        if (index == -1) {
            return
        }
        val nextIndex = index + 1
        // The entry after the match goes to the runnable, or null when the match is last. For
        // example, with three entries and a match at index 2, next is null.
        val next: e_2? = if (nextIndex < items.size) items[nextIndex] as e_2 else null
        val runnable = d_2(this, next, item, menu, 0x0)
        // The hover callback runs 200 ms later, tagged with the menu so it can be cancelled.
        val time = SystemClock.uptimeMillis() + 200L
        popup.g.postAtTime(runnable, menu, time)
    }

    override fun get(): Any? {
        val clock = (delegate as Provider<*>).get() as com.google.android.datatransport.runtime.time.Clock?
        // Scheduling delays and required device flags per priority.
        val configs = HashMap<Priority, SchedulerConfig.ConfigValue>()
        val defaultPriority = Priority.DEFAULT
        val defaultFlags: Set<SchedulerConfig.Flag>? = Collections.emptySet()
        if (defaultFlags == null) {
            throw NullPointerException("Null flags")
        }
        // DEFAULT priority: 30,000 ms delta (30 s), at most 86,400,000 ms (one day) allowed delay,
        // and no device flags.
        configs[defaultPriority] = SchedulerConfig.ConfigValue.builder().setDelta(0x1L * 30 * 1000).setMaxAllowedDelay(0x1L * 24 * 60 * 60 * 1000).setFlags(defaultFlags).build()
        val highestPriority = Priority.HIGHEST
        val highestFlags: Set<SchedulerConfig.Flag>? = Collections.emptySet()
        if (highestFlags == null) {
            throw NullPointerException("Null flags")
        }
        // HIGHEST priority: 1,000 ms delta, the same one-day maximum delay, and no flags.
        configs[highestPriority] = SchedulerConfig.ConfigValue.builder().setDelta(0x1L * 1000).setMaxAllowedDelay(0x1L * 24 * 60 * 60 * 1000).setFlags(highestFlags).build()
        val lowestPriority = Priority.VERY_LOW
        if ((Collections.emptySet<SchedulerConfig.Flag>() as Set<SchedulerConfig.Flag>?) == null) {
            throw NullPointerException("Null flags")
        }
        val flagValues = arrayOf(SchedulerConfig.Flag.NETWORK_UNMETERED, SchedulerConfig.Flag.DEVICE_IDLE)
        val lowestFlags: Set<SchedulerConfig.Flag>? = Collections.unmodifiableSet(HashSet(Arrays.asList(*flagValues)))
        if (lowestFlags == null) {
            throw NullPointerException("Null flags")
        }
        // VERY_LOW priority: one-day delta and one-day maximum, and its jobs require both an
        // unmetered network and an idle device.
        configs[lowestPriority] = SchedulerConfig.ConfigValue.builder().setDelta(0x1L * 24 * 60 * 60 * 1000).setMaxAllowedDelay(0x1L * 24 * 60 * 60 * 1000).setFlags(lowestFlags).build()
        // The clock is checked only after the three configs are built, so a null clock from the
        // delegate throws here, before any SchedulerConfig builder is created.
        if (clock == null) {
            throw NullPointerException("missing required property: clock")
        }
        // Only three priorities are added above, so this throws IllegalStateException whenever
        // Priority has more than three constants.
        if (configs.keys.size < Priority.values().size) {
            throw IllegalStateException("Not all priorities have been configured")
        }
        HashMap<Any, Any>()
        // Seeds the SchedulerConfig builder with the clock and adds one config per map entry.
        // HashMap iteration order decides the order of the addConfig calls.
        return configs.entries.fold(SchedulerConfig.builder().setClock(clock)) { builder, entry -> builder.addConfig(entry.key, entry.value) }.build()
    }

    override fun setActionBarDescription(resId: Int) {
        // Uses the framework action bar. When the activity has none, the description is not set,
        // just as setActionBarUpIndicator skips both of its calls.
        val actionBar = (delegate as Activity).actionBar
        if (actionBar != null) {
            actionBar.setHomeActionContentDescription(resId)
        }
    }

    override fun onMenuModeChange(menu: MenuBuilder) {
        // Forwards only when the ActionMenuView's v callback is set. Otherwise the mode change is
        // silently dropped.
        val callback = (delegate as ActionMenuView).v
        if (callback != null) {
            callback.onMenuModeChange(menu)
        }
    }

    /**
     * The item counts as handled when the toolbar's menu host takes it, or when the L_2 callback's
     * onMenuItemSelected returns true. Without a listener the result is false.
     */
    override fun onMenuItemSelected(menu: MenuBuilder, item: MenuItem): Boolean {
        var handled = false
        val listener = (delegate as ActionMenuView).A
        if (listener != null) {
            val toolbar: Toolbar = (listener as W0_2).a
            val consumed = if (toolbar.G.onMenuItemSelected(item)) {
                true
            } else {
                val callback = toolbar.I
                if (callback != null) (callback as L_2).a.b.onMenuItemSelected(0x0, item) else false
            }
            if (consumed) {
                handled = true
            }
        }
        return handled
    }

    override fun setActionBarUpIndicator(drawable: Drawable?, resId: Int) {
        val actionBar = (delegate as Activity).actionBar
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(drawable)
            actionBar.setHomeActionContentDescription(resId)
        }
    }

    /**
     * Only Int resource ids resolve, and any other key type throws IllegalStateException. When
     * args are present they fill the string's format placeholders, so an id with args (5) calls
     * getString(id, 5).
     */
    override fun localize(id: Any, vararg args: Any): String {
        if (id !is Int) {
            throw IllegalStateException("no string found for id $id")
        } else {
            val provider = delegate as ContextProvider
            return if (args.isNotEmpty()) {
                provider.context.getString(id, *args)
            } else {
                provider.context.getString(id)
            }
        }
    }

    override fun getActionBarThemedContext(): Context {
        // Returns the action bar's themed context, or the activity itself when there is no action
        // bar. getThemeUpIndicator resolves its attribute against this context.
        val activity = delegate as Activity
        val actionBar = activity.actionBar
        return if (actionBar != null) {
            actionBar.themedContext
        } else {
            activity
        }
    }

    override fun n(value: Int) {

    }

    override fun o(value: Int) {

    }

    override fun onError(e: Throwable) {
        (delegate as CompletableObserver).onError(e)
    }

    /**
     * The delegate BiConsumer receives the value and the emitter, and the same value is returned
     * unchanged, so the state passed to the next call stays the same object.
     */
    override fun apply(value: Any, emitter: Any): Any {
        (delegate as BiConsumer<Any?, Any?>).accept(value, emitter as Emitter<*>)
        return value
    }

    /**
     * Only callbacks posted with this menu as token are removed, which cancels the 200 ms hover
     * posted by onItemHoverEnter for this menu.
     */
    override fun onItemHoverExit(menu: MenuBuilder, item: MenuItem) {
        val popup = delegate as j.f
        popup.g.removeCallbacksAndMessages(menu)
    }

    override fun isNavigationVisible(): Boolean {
        // Returns true only when bit 0x4 of the action bar's display options is set. With no
        // action bar the mask falls back to 0, giving false.
        return ((delegate as Activity).actionBar?.displayOptions?.and(0x4) ?: 0x0) != 0x0
    }

    /**
     * Applies a seek-bar percentage to the parameter behind item. It looks up the schedule's
     * current Parameter by uid, scales its maxValue by the fraction, swaps the copy into the
     * schedule, then rebuilds the selection and widget list before re-rendering. Items without a
     * parameter or uid are ignored, and a uid missing from parameterMap makes getValue throw
     * NoSuchElementException.
     */
    override fun combine(item: Any?, progress: Any?): Any? {
        val viewModel = item as FunctionViewModel
        val percent = (progress as Number).toInt()
        val presenter = (delegate as SwitchingFunctionActivity).presenter as SwitchingPresenter
        val current = viewModel.parameter
        if (current != null) {
            val uid = current.uid
            if (uid != null) {
                val parameter = presenter.schedule.parameterMap.getValue(uid) as Parameter
                val fraction = PercentConverter.toFraction(percent)
                // Keeps the string value and rounds the scaled int. For example, if toFraction(50)
                // gives 0.5 and maxValue is 255, the new value is round(127.5) = 128.
                val updated = parameter.copy(value = ParameterValue(parameter.value.stringValue, Math.round(fraction * parameter.maxValue)))
                // The shared parameters list is edited in place and then copied into a new
                // schedule. presenter.schedule therefore becomes a new object holding a fresh
                // list, which buildItems reads below.
                presenter.schedule.parameters[presenter.schedule.parameters.indexOf(parameter)] = updated
                presenter.schedule = presenter.schedule.copy(parameters = ArrayList(presenter.schedule.parameters))
                // The selection is rebuilt around the updated Parameter so it matches the rebuilt
                // widgets. buildItems runs only after schedule has been replaced, so it sees the
                // new value.
                presenter.selectedItem = FunctionViewModel(viewModel.parameterValue, updated)
                presenter.widgets = presenter.buildItems()
                presenter.dispatchRender()
            }
        }
        return Unit
    }

    override fun t(position: Int, fraction: Float) {

    }

    override fun currentLocale(): Locale {
        val provider = delegate as ContextProvider
        // From API 24 the first entry of the configuration's locale list is used. Earlier versions
        // read the single deprecated locale field.
        return if (Build.VERSION.SDK_INT >= 24) {
            provider.context.resources.configuration.locales.get(0)
        } else {
            provider.context.resources.configuration.locale
        }
    }

    override fun then(task: Task<Any?>): Any? {
        when (kind) {
            15 -> {
                // Kind 15 ignores the task and returns the delegate Callable's result as the
                // continuation's value.
                return (delegate as Callable<*>).call()
            }

            19 -> {
                // Kind 19 copies the task's outcome into the delegate TaskCompletionSource: the
                // result on success, the exception otherwise. The continuation itself returns
                // null.
                val successful = task.isSuccessful
                val source = delegate as TaskCompletionSource<Any?>
                if (successful) {
                    source.setResult(task.result)
                } else {
                    source.setException(task.exception!!)
                }
                return null
            }

            else -> {
                val successful = task.isSuccessful
                // Other kinds do the same through the delegate's c, cast to TaskCompletionSource.
                val continuation = delegate as F0.l_2
                if (successful) {
                    val source = continuation.c as TaskCompletionSource<Any?>
                    val result = task.result
                    source.setResult(result)
                } else {
                    val source = continuation.c as TaskCompletionSource<Any?>
                    val exception = task.exception
                    source.setException(exception!!)
                }
                return null
            }
        }
    }

    override fun getThemeUpIndicator(): Drawable? {
        // Resolves homeAsUpIndicator under the actionBarStyle attribute in the themed context. The
        // TypedArray is recycled once the drawable is read, and null comes back when the theme
        // defines no indicator.
        val array: TypedArray = getActionBarThemedContext().obtainStyledAttributes(null as AttributeSet?, intArrayOf(android.R.attr.homeAsUpIndicator), android.R.attr.actionBarStyle, 0x0)
        val drawable = array.getDrawable(0)
        array.recycle()
        return drawable
    }

    /**
     * Holding the handler's lock makes concurrent uncaught exceptions run one at a time. 0x3 is
     * Log.DEBUG. A failure while awaiting the task is logged and not rethrown.
     */
    fun handleUncaughtException(settings: SettingsProvider, thread: Thread, throwable: Throwable) {
        val handler = delegate as p1.k_2
        synchronized(handler) {
            val message = "Handling uncaught exception \"" + throwable + "\" from thread " + thread.name
            if (Log.isLoggable("FirebaseCrashlytics", 0x3)) {
                Log.d("FirebaseCrashlytics", message, null)
            }
            val date = Date()
            // Passes a p1.h_2 built from the handler, the current time, the throwable, the thread
            // and settings to d.z, then blocks this thread, even the main one, until the returned
            // task finishes or the wait fails.
            val task = handler.d.z(p1.h_2(handler, date, throwable, thread, settings))
            try {
                com.google.firebase.crashlytics.internal.common.Utils.awaitEvenIfOnMainThread(task)
            } catch (exception: Exception) {
                Log.e("FirebaseCrashlytics", "Error handling uncaught exception", exception)
            }
        }
    }

    /**
     * In the Action1 form the value is ignored and the delegate Action0 runs.
     */
    override fun call(value: Any?) {
        (delegate as Action0).call()
    }

}
