/*
 * Keeps four untyped slots, first to fourth, whose contents are set by whichever constructor ran,
 * so one class serves several unrelated roles. These roles are a fragment registry (an added list
 * plus an active map keyed by who), an action-mode callback adapter, a one-shot result observer,
 * report record builders, a DFU service starter, a serial task queue and an emoji metadata index.
 * Each method casts the slots to the layout its role expects. Calling it on an instance built for
 * another role fails with ClassCastException, or with NullPointerException where a slot it needs
 * is null.
 */
package app.dfu

import actionmode.ModeCallback
import actionmode.ModeWrapper
import actionmode.SupportMode

import android.app.ActivityManager
import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.util.Log
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.emoji2.text.r_2
import androidx.emoji2.text.u_2
import androidx.emoji2.text.x_2
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManagerViewModel
import androidx.fragment.app.FragmentStateManager
import androidx.fragment.app.a0_2

import collection.SimpleMap

import compat.CompatMenuItem

import core.LoggingTagProvider
import core.ViewProvider

import de.priverex.upb.configure.switching.SwitchingAction
import de.priverex.upb.firmware.dfu.DfuService

import dicore.UndefinedTag

import firmware.FirmwareVariant

import items.EmojiMetadataItem

import logging.Logger

import menu.MenuItemWrapper
import menu.MenuModel
import menu.MenuWrapper

import metadata.EmojiMetadataList

import no.nordicsemi.android.dfu.DfuServiceInitiator
import no.nordicsemi.android.dfu.DfuServiceListenerHelper

import observers.ResultObserver

import org.kodein.type.t_2

import app.pool.ObjectPool

import report.Checks
import report.ExceptionInfo
import report.ExecutionInfo
import report.OsInfo
import report.ReportList
import report.SignalInfo

import signals.CancelListener

import subscriptions.Subscription
import subscriptions.SubscriptionSet

import tasks.ContinuationListener
import tasks.PendingTask
import tasks.TaskRunnable

import trim.StackTraceTrimmer

import java.nio.ByteBuffer
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.LinkedHashMap
import java.util.Objects
import java.util.concurrent.Callable
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

import net.grandcentrix.libupb.SensorType

/**
 * Implements the cancel, action-mode and result-observer callbacks; each one works only on an
 * instance whose slots follow that callback's layout.
 */
class FragmentStore : CancelListener, ModeCallback,
    ResultObserver {
    /**
     * Set once by every constructor; only the (Int) constructor and toString branch on it, while
     * the other methods rely on what the slots hold.
     */
    @JvmField
    val kind: Int

    // General purpose slots; what each one holds depends on [kind]
    @JvmField
    var first: Any? = null

    @JvmField
    var second: Any? = null

    @JvmField
    var third: Any? = null

    @JvmField
    var fourth: Any? = null

    /**
     * Kind 12 gets an ObjectPool of 10, a SimpleMap, a list and a set, and visitDependencies reads
     * the SimpleMap in second; every other kind gets an added list and two HashMaps, with fourth
     * left null.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            12 -> {
                first = ObjectPool(10)
                second = SimpleMap()
                third = ArrayList<Any?>()
                fourth = HashSet<Any?>()
            }
            else -> {
                first = ArrayList<Any?>()
                second = HashMap<Any?, Any?>()
                third = HashMap<Any?, Any?>()
            }
        }
    }

    companion object {
        /**
         * Picks a resource ID from the variant's ordinal (0 or 1) and the sensor type's switch-map
         * value: 1 and 2–4 get distinct IDs, any other value returns -1, and an ordinal above 1
         * throws NoWhenBranchMatchedException. Example: ordinal 1 with a value of 3 returns
         * 2131689475, the same as 2 or 4.
         */
        @JvmStatic
        fun getFirmwareResId(variant: FirmwareVariant, type: SensorType): Int {
            val ordinal = variant.ordinal
            var resId = -1
            if (ordinal != 0) {
                if (ordinal != 1) {
                    throw NoWhenBranchMatchedException()
                }
                when (SensorTypeMappings.`$SwitchMap$net$grandcentrix$libupb$SensorType`[type.ordinal]) {
                    1 -> resId = 2131689474
                    2, 3, 4 -> resId = 2131689475
                    else -> {}
                }
            } else {
                when (SensorTypeMappings.`$SwitchMap$net$grandcentrix$libupb$SensorType`[type.ordinal]) {
                    1 -> resId = 2131689472
                    2, 3, 4 -> resId = 2131689473
                    else -> {}
                }
            }
            return resId
        }
    }

    /**
     * Adapts the click to the platform ActionMode.Callback in second; the mode wrapper is reused,
     * but a new MenuItemWrapper is built on every click instead of being cached like menus.
     */
    override fun onActionItemClicked(mode: SupportMode, item: MenuItem): Boolean {
        val wrapper = getActionModeWrapper(mode)
        val wrappedItem = MenuItemWrapper(first as Context, item as CompatMenuItem)
        return (second as ActionMode.Callback).onActionItemClicked(wrapper, wrappedItem)
    }

    /**
     * Remembers the subscription so that onSuccess or onError can take it out of the set in first
     * before disposing the set.
     */
    override fun onSubscribe(subscription: Subscription) {
        fourth = subscription
        (first as SubscriptionSet).add(subscription)
    }

    /**
     * Only the first of onSuccess and onError to flip the constructor's AtomicBoolean from false
     * to true delivers anything; it forwards the value to the observer in second, and any later
     * result is ignored here.
     */
    override fun onSuccess(value: Any?) {
        if ((third as AtomicBoolean).compareAndSet(false, true)) {
            val subscription = fourth as Subscription?
            val subscriptions = first as SubscriptionSet
            // Removal comes first, so the dispose call below acts on a set that no longer contains
            // this subscription.
            subscriptions.remove(subscription)
            subscriptions.dispose()
            (second as ResultObserver).onSuccess(value)
        }
    }

    /**
     * Caches one MenuWrapper per menu in the SimpleMap in fourth, so create and prepare hand the
     * callback the same wrapper for a given menu.
     */
    override fun onCreateActionMode(mode: SupportMode, menu: MenuModel): Boolean {
        val wrapper = getActionModeWrapper(mode)
        val menus = fourth as SimpleMap
        var wrappedMenu = menus.getOrDefault(menu, null) as Menu?
        if (wrappedMenu == null) {
            wrappedMenu = MenuWrapper(first as Context, menu)
            menus.put(menu, wrappedMenu)
        }
        return (second as ActionMode.Callback).onCreateActionMode(wrapper, wrappedMenu)
    }

    /**
     * Throws IllegalStateException for a fragment already present; the contains check runs outside
     * the lock, and only the add is synchronized on the list, after which l is set to true.
     */
    fun addFragment(fragment: Fragment) {
        @Suppress("UNCHECKED_CAST")
        val added = first as ArrayList<Fragment>
        if (added.contains(fragment)) {
            throw IllegalStateException("Fragment already added: $fragment")
        }
        synchronized(first as ArrayList<*>) { added.add(fragment) }
        fragment.l = true
    }

    /**
     * Builds the view once. On the first call (third null), it clears the active map, gets a view
     * from viewProvider and passes it through each interceptor in first, in list order, each one
     * receiving the previous result. Every intermediate view is recorded in second against its
     * interceptor. The final view is cached in third and attached on this call and every later
     * call.
     */
    fun attachView(presenter: net.grandcentrix.thirtyinch.k_2, viewProvider: ViewProvider) {
        val current = third as net.grandcentrix.thirtyinch.l_2?
        val tagProvider = fourth as LoggingTagProvider
        if (current == null) {
            clearActiveFragments()

            var view = viewProvider.provideView()
            @Suppress("UNCHECKED_CAST")
            for (interceptor in first as ArrayList<net.grandcentrix.thirtyinch.a_2>) {
                view = interceptor.a(view)
                @Suppress("UNCHECKED_CAST")
                (second as HashMap<Any?, Any?>)[interceptor] = view
            }

            third = view
        }

        tagProvider.getLoggingTag()
        Objects.toString(third as net.grandcentrix.thirtyinch.l_2?)
        presenter.attachView(third as net.grandcentrix.thirtyinch.l_2)
    }

    /**
     * Collects the names of every null slot into one message and throws. Example: only second and
     * fourth null gives "Missing required properties: exception binaries". ExecutionInfo is built
     * only when all four slots are set.
     */
    fun buildExecution(): ExecutionInfo {
        var missing: String
        if ((first as ReportList?) == null) {
            missing = " threads"
        } else {
            missing = ""
        }
        if ((second as ExceptionInfo?) == null) {
            missing = missing + " exception"
        }
        if ((third as SignalInfo?) == null) {
            missing = missing + " signal"
        }
        if ((fourth as ReportList?) == null) {
            missing = missing + " binaries"
        }
        if (missing.isNotEmpty()) {
            throw IllegalStateException("Missing required properties:$missing")
        }
        return ExecutionInfo(first as ReportList, second as ExceptionInfo, third as SignalInfo, fourth as ReportList)
    }

    /**
     * Uses the same menu cache as onCreateActionMode, keyed by the incoming Menu, which is cast to
     * MenuModel only when a new wrapper is needed.
     */
    override fun onPrepareActionMode(mode: SupportMode, menu: Menu): Boolean {
        val wrapper = getActionModeWrapper(mode)
        val menus = fourth as SimpleMap
        var wrappedMenu = menus.getOrDefault(menu, null) as Menu?
        if (wrappedMenu == null) {
            wrappedMenu = MenuWrapper(first as Context, menu as MenuModel)
            menus.put(menu, wrappedMenu)
        }
        return (second as ActionMode.Callback).onPrepareActionMode(wrapper, wrappedMenu)
    }

    /**
     * Same check as buildExecution. Example: only jailbroken null gives "Missing required
     * properties: jailbroken"; a false jailbroken counts as present.
     */
    fun buildOperatingSystem(): OsInfo {
        var missing: String
        if ((first as Int?) == null) {
            missing = " platform"
        } else {
            missing = ""
        }
        if ((second as String?) == null) {
            missing = missing + " version"
        }
        if ((third as String?) == null) {
            missing = missing + " buildVersion"
        }
        if ((fourth as Boolean?) == null) {
            missing = missing + " jailbroken"
        }
        if (missing.isNotEmpty()) {
            throw IllegalStateException("Missing required properties:$missing")
        }
        return OsInfo(first as Int, second as String, third as String, fourth as Boolean)
    }

    // dependency graph construction

    fun visitDependencies(node: Any?, result: ArrayList<Any?>, visiting: HashSet<Any?>) {
        // Depth-first walk over the dependency lists in the SimpleMap in second; a node is
        // appended to result only after all its dependencies, so result ends in dependency-first
        // order. Example: A→[B] and B→[C] give [C, B, A]. Nodes already in result are skipped.
        if (result.contains(node)) {
            return
        }
        // visiting holds the current recursion path. Example: A→[B] and B→[A] finds A still in
        // visiting while under B, and throws.
        if (visiting.contains(node)) {
            throw RuntimeException("This graph contains cyclic dependencies")
        }
        visiting.add(node)
        val dependencies = (second as SimpleMap).getOrDefault(node, null) as ArrayList<*>?
        if (dependencies != null) {
            val size = dependencies.size
            for (i in 0 until size) {
                visitDependencies(dependencies[i], result, visiting)
            }
        }
        // Leaving the path before the append means that two nodes sharing a dependency are not
        // mistaken for a cycle.
        visiting.remove(node)
        result.add(node)
    }

    // non-modifying

    fun findFragmentByWho(who: String): Fragment? {
        // Looks up the active map by who; an unknown who, or an entry set to null by makeInactive,
        // both return null.
        val fragmentStateManager = (second as HashMap<*, *>)[who] as FragmentStateManager?
        if (fragmentStateManager != null) {
            return fragmentStateManager.c
        }
        return null
    }

    /**
     * Forwards to the callback using the same wrapper object the mode received in earlier
     * callbacks.
     */
    override fun onDestroyActionMode(mode: SupportMode) {
        val wrapper = getActionModeWrapper(mode)
        (second as ActionMode.Callback).onDestroyActionMode(wrapper)
    }

    /**
     * Scans the active map in its iteration order and skips null entries. A fragment whose f_2
     * equals who is returned; otherwise the search goes down through u.c, and the first non-null
     * result wins. The method returns null when nothing matches at any depth.
     */
    fun findFragmentRecursively(who: String): Fragment? {
        for (fragmentStateManager in (second as HashMap<*, *>).values) {
            if (fragmentStateManager != null) {
                var fragment: Fragment? = (fragmentStateManager as FragmentStateManager).c
                // The !! throws NullPointerException if a state manager's c is null.
                if (who != fragment!!.f_2) {
                    fragment = fragment.u.c.findFragmentRecursively(who)
                }
                if (fragment != null) {
                    return fragment
                }
            }
        }
        return null
    }

    /**
     * Linear search by identity over the wrappers in third; the first call for a mode creates and
     * appends a ModeWrapper, so later callbacks for that mode get the same object.
     */
    fun getActionModeWrapper(mode: SupportMode): ModeWrapper {
        @Suppress("UNCHECKED_CAST")
        val wrappers = third as ArrayList<Any?>
        val size: Int = wrappers.size
        for (i in 0 until size) {
            val actionModeWrapper = wrappers[i] as ModeWrapper?
            if (actionModeWrapper != null && actionModeWrapper.mode === mode) {
                return actionModeWrapper
            }
        }
        val actionModeWrapper2 = ModeWrapper(first as Context, mode)
        wrappers.add(actionModeWrapper2)
        return actionModeWrapper2
    }

    /**
     * Returns a fresh list without the entries that makeInactive set to null, unlike
     * getActiveFragmentList.
     */
    fun getActiveStateManagers(): ArrayList<FragmentStateManager> {
        val arrayList = ArrayList<FragmentStateManager>()
        for (fragmentStateManager in (second as HashMap<*, *>).values) {
            if (fragmentStateManager != null) {
                arrayList.add(fragmentStateManager as FragmentStateManager)
            }
        }
        return arrayList
    }

    /**
     * Same first-wins guard as onSuccess; if a result was already delivered, the throwable goes to
     * a_2.W instead of the observer.
     */
    override fun onError(e: Throwable) {
        if ((third as AtomicBoolean).compareAndSet(false, true)) {
            val subscription = fourth as Subscription?
            val subscriptions = first as SubscriptionSet
            subscriptions.remove(subscription)
            subscriptions.dispose()
            (second as ResultObserver).onError(e)
        } else {
            android.support.v4.media.session.a_2.W(e)
        }
    }

    /**
     * Clears the view's animation, ends its transition in the ViewGroup in second, then calls d on
     * third; the verbose log names the operation held in fourth.
     */
    override fun onCancel() {
        val view = first as View
        view.clearAnimation()
        (second as ViewGroup).endViewTransition(view)
        (third as androidx.fragment.app.f).d()
        if (Log.isLoggable("FragmentManager", 2)) {
            Log.v("FragmentManager", "Animation from operation " + (fourth as a0_2?) + " has been cancelled.")
        }
    }

    /**
     * Adds one entry per active-map value, with null for entries cleared by makeInactive, so the
     * list size equals the map size.
     */
    fun getActiveFragmentList(): ArrayList<Fragment?> {
        val arrayList = ArrayList<Fragment?>()
        for (fragmentStateManager in (second as HashMap<*, *>).values) {
            arrayList.add(if (fragmentStateManager != null) (fragmentStateManager as FragmentStateManager).c else null)
        }
        return arrayList
    }

    /**
     * Returns a copy taken under the list's lock, so callers can iterate it while addFragment
     * runs; an empty list returns the shared immutable empty list without locking.
     */
    fun getAddedFragments(): List<*> {
        if ((first as ArrayList<*>).isEmpty()) {
            return Collections.emptyList<Any>()
        }
        synchronized(first as ArrayList<*>) { return ArrayList(first as ArrayList<*>) }
    }

    // mutating

    fun clearActiveFragments() {
        // With third null, the next attachView builds its view again, and the interceptor map in
        // second starts empty.
        third = null
        (second as HashMap<*, *>).clear()
    }

    /**
     * Only kind 6 gets a custom form: each non-null type slot is shown with its g() text, plus tag
     * unless it equals UndefinedTag.value. Example: only type and tag x set gives "[type=…,
     * tag=x]".
     */
    override fun toString(): String {
        return when (kind) {
            6 -> {
                val parts = ArrayList<String>()
                val contextType = first as t_2?
                if (contextType != null) {
                    parts.add("contextType=" + contextType.g())
                }
                val argType = second as t_2?
                if (argType != null) {
                    parts.add("argType=" + argType.g())
                }
                val type = third as t_2?
                if (type != null) {
                    parts.add("type=" + type.g())
                }
                val tag = fourth
                if (tag != UndefinedTag.value) {
                    parts.add("tag=$tag")
                }
                "[" + parts.joinToString(", ") + "]"
            }
            else -> super.toString()
        }
    }

    /**
     * Matches running services by DfuService's class name; on newer Android versions
     * getRunningServices reports only the caller's own services, which covers this check.
     */
    fun isDfuServiceRunning(): Boolean {
        val manager = (first as Context).getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val services = manager.getRunningServices(Integer.MAX_VALUE)

        if (services.isNotEmpty()) {
            for (serviceInfo in services) {
                if (DfuService::class.java.name == serviceInfo.service.className) {
                    return true
                }
            }
        }

        return false
    }

    /**
     * Registers under the fragment's f_2 key unless a non-null entry is already there, so the
     * first registration wins and a duplicate is ignored without logging; a key holding null is
     * filled again.
     */
    fun makeActive(fragmentStateManager: FragmentStateManager) {
        val fragment: Fragment = fragmentStateManager.c
        @Suppress("UNCHECKED_CAST")
        val active = second as HashMap<Any?, Any?>
        if (active[fragment.f_2] != null) {
            return
        }
        active[fragment.f_2] = fragmentStateManager
        if (Log.isLoggable("FragmentManager", 2)) {
            Log.v("FragmentManager", "Added fragment to active set $fragment")
        }
    }

    /**
     * Keeps the key but sets its value to null, which getActiveFragmentList reports as a null
     * entry; when B is true, the fragment is first passed to e on the view model in fourth. The
     * method logs only if a non-null manager was removed.
     */
    fun makeInactive(fragmentStateManager: FragmentStateManager) {
        val key = fragmentStateManager.c
        if (key.B) {
            (fourth as FragmentManagerViewModel).e(key)
        }
        @Suppress("UNCHECKED_CAST")
        if ((second as HashMap<Any?, Any?>).put(key.f_2, null) as FragmentStateManager? == null) {
            return
        }
        if (Log.isLoggable("FragmentManager", 2)) {
            Log.v("FragmentManager", "Removed fragment from active set $key")
        }
    }

    /**
     * Starts DfuService with the zip only when it is not already running, and stores the returned
     * controller in third. Both branches then register the DfuStateListener from second, so
     * calling this during an update only attaches the listener again.
     */
    fun restartDfuService(zipResId: Int, address: String, deviceName: String) {
        Logger.debug("restartServiceController($address, $deviceName, $zipResId)")
        val serviceRunning = isDfuServiceRunning()

        val context = first as Context
        if (!serviceRunning) {
            Logger.debug("startServiceController($address, $deviceName, $zipResId)")
            val dfuServiceStarter = DfuServiceInitiator(address)
                .setDeviceName(deviceName)
                .setKeepBond(true)
                .setZip(zipResId)

            // On API 26 and above, the library's notification is disabled, and the notification
            // channel is created after start has been called.
            val notificationsDisabled = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
            third = dfuServiceStarter
                .setDisableNotification(notificationsDisabled)
                .start(context, DfuService::class.java)

            // Create notification channels for Android 8 Oreo and above
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                DfuServiceInitiator.createDfuNotificationChannel(context)
            }

            Logger.debug("register DFU service")
            DfuServiceListenerHelper.registerProgressListener(context, second as DfuStateListener)
        } else {
            Logger.debug("register DFU service")
            DfuServiceListenerHelper.registerProgressListener(context, second as DfuStateListener)
        }
    }

    /**
     * Under the lock object in third, the callable runs on the executor in first as a continuation
     * of the tail task in second. second then becomes a follow-up of that task, so each callable
     * waits for the previous follow-up. The method returns the callable's task, not the new tail.
     */
    fun submitCallable(callable: Callable<*>): PendingTask {
        synchronized(third!!) {
            val task = (second as PendingTask).continueWith(first as Executor, SwitchingAction(15, callable))
            val completion = r_2(27)
            second = task.continueWith(first as Executor, completion)
            return task
        }
    }

    /**
     * Same chaining as submitCallable, but the continuation is built by hand: a
     * ContinuationListener that completes a new PendingTask is queued on the old tail before
     * notifyIfComplete is called, so the listener is already queued when that check runs.
     */
    fun submitCallableChained(callable: Callable<*>): PendingTask {
        synchronized(third!!) {
            val previous = second as PendingTask
            val executor = first as Executor
            val action = SwitchingAction(15, callable)
            val chained = PendingTask()
            val listener = ContinuationListener(executor, action, chained, 1)
            previous.listeners.enqueue(listener)
            previous.notifyIfComplete()
            val completion = r_2(27)
            second = chained.continueWith(first as Executor, completion)
            return chained
        }
    }

    /**
     * Leaves all four slots null and ignores flag.
     */
    constructor(kind: Int, flag: Boolean) {
        this.kind = kind
    }

    /**
     * DFU layout (kind 0): context, then the DfuStateListener that restartDfuService registers,
     * then a LinkedHashMap; third stays null until a start stores its controller.
     */
    constructor(context: Context) {
        kind = 0
        first = context
        second = DfuStateListener()
        fourth = LinkedHashMap<Any?, Any?>()
    }

    /**
     * Action-mode layout (kind 5): the wrapper list in third and the menu→wrapper SimpleMap in
     * fourth start empty and are filled by the callbacks.
     */
    constructor(context: Context, callback: ActionMode.Callback) {
        kind = 5
        first = context
        second = callback
        third = ArrayList<Any?>()
        fourth = SimpleMap()
    }

    /**
     * Emoji layout (kind 1): reads the item count from the flatbuffer, allocates two chars per
     * item, and adds every item to the u_2 in third.
     */
    constructor(typeface: Typeface, metadataList: EmojiMetadataList) {
        kind = 1
        fourth = typeface
        first = metadataList
        third = u_2(1024)
        // Reads the length of the metadata vector from the flatbuffer table
        val listOffset = metadataList.offset(6)
        val charCount: Int
        if (listOffset != 0) {
            val position = listOffset + metadataList.position
            val vector = (metadataList.buffer as ByteBuffer).getInt(position) + position
            charCount = (metadataList.buffer as ByteBuffer).getInt(vector)
        } else {
            charCount = 0
        }
        // Two chars per item fit any codepoint, including one above U+FFFF that needs a surrogate
        // pair; for example, 3 items give a 6-char array.
        second = CharArray(charCount * 2)
        val listOffset2 = metadataList.offset(6)
        val itemCount: Int
        if (listOffset2 != 0) {
            val position = listOffset2 + metadataList.position
            val vector = (metadataList.buffer as ByteBuffer).getInt(position) + position
            itemCount = (metadataList.buffer as ByteBuffer).getInt(vector)
        } else {
            itemCount = 0
        }
        for (index in 0 until itemCount) {
            val metadata = x_2(this, index)
            val item: EmojiMetadataItem = metadata.c()
            val codepointOffset = item.offset(4)
            // A missing codepoint field (offset 0) reads as codepoint 0.
            val codepoint = if (codepointOffset != 0) (item.buffer as ByteBuffer).getInt(codepointOffset + item.position) else 0
            val charIndex = index * 2
            Character.toChars(codepoint, second as CharArray, charIndex)
            // Requiring b() > 0 keeps the end index b() - 1 from being negative.
            Checks.checkArgument("invalid metadata codepoint length", metadata.b() > 0)
            val endIndex = metadata.b() - 1
            (third as u_2).a(metadata, 0, endIndex)
        }
    }

    /**
     * View layout (kind 4) used by attachView: interceptor list, interceptor→view map, the cached
     * view in third (null until the first attach), and the tag provider.
     */
    constructor(tagProvider: LoggingTagProvider) {
        kind = 4
        first = ArrayList<Any?>()
        second = HashMap<Any?, Any?>()
        fourth = tagProvider
    }

    /**
     * One-shot observer layout (kind 11); onSubscribe fills fourth later.
     */
    constructor(observer: ResultObserver, subscriptions: SubscriptionSet, done: AtomicBoolean) {
        kind = 11
        second = observer
        first = subscriptions
        third = done
    }

    /**
     * Stores each argument unchanged in the slot of the same name, with no checks.
     */
    constructor(first: Any?, second: Any?, third: Any?, fourth: Any?, kind: Int) {
        this.kind = kind
        this.first = first
        this.second = second
        this.third = third
        this.fourth = fourth
    }

    /**
     * Exception layout (kind 13): message, class name and trimmed stack trace, with fourth holding
     * the same kind of record for the cause, or null at the end of the chain.
     */
    constructor(throwable: Throwable, trimmer: StackTraceTrimmer) {
        kind = 13
        first = throwable.localizedMessage
        second = throwable.javaClass.name
        third = trimmer.trim(throwable.stackTrace)
        val cause = throwable.cause
        fourth = if (cause != null) FragmentStore(cause, trimmer) else null
    }

    /**
     * Task-queue layout (kind 7): second is the starting tail for submitCallable, third the lock
     * object and fourth a ThreadLocal; every slot is set before execute, so the TaskRunnable sees
     * them filled.
     */
    constructor(executor: Executor) {
        kind = 7
        second = android.support.v4.media.session.a_2.B(null)
        third = Any()
        fourth = ThreadLocal<Any?>()
        first = executor
        executor.execute(TaskRunnable(16, this))
    }
}
