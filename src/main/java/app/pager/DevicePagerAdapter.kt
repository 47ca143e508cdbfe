package app.pager

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.BackStackRecord
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStateManager
import app.binding.DeviceConfigFragment
import app.configure.device.ParameterListFragment
import app.timer.ui.TimerListFragment
import de.priverex.upb.R

/**
 * Builds one fragment per entry in pages. savedStates and fragments are both indexed by page
 * position and padded with nulls on demand. A state kept when a page is removed is applied when
 * that position is recreated.
 */
class DevicePagerAdapter(val context: Context, val fragmentManager : FragmentManager, val deviceUid: String) : k0.a_2() {


    /**
     * Assigning new pages clears neither fragments nor savedStates; their entries stay keyed by
     * position.
     */
    var pages: List<PageKind>

    init {
        this.pages = listOf()
    }


    /**
     * Set while b() runs the transaction, so a nested b() does not run it a second time.
     */
    var executingTransaction = false
    /**
     * Created lazily by e() or a() and shared by all of them until b() runs it and resets it to
     * null.
     */
    var currentTransaction : BackStackRecord? = null
    val savedStates: ArrayList<Fragment.SavedState?> = ArrayList()
    val fragments: ArrayList<Fragment?> = ArrayList()
    var currentPrimaryItem: Fragment? = null


    /**
     * Return the Fragment associated with a specified position,
     * creating it when it does not exist yet.
     */
    override fun e(container: ViewGroup, position: Int): Any {
        // If we already have this item instantiated, there is nothing
        // to do.

        if (fragments.size > position) {
            // A fragment already held for this position is returned as is, without opening a
            // transaction.
            val f = fragments[position]
            if (f != null) {
                return f
            }
        }

        if (currentTransaction == null) {
            currentTransaction = BackStackRecord(fragmentManager)
        }


        val fragment = getItem(position)

        // A state kept by a() when this position was last removed is handed to the new fragment.
        // If the new fragment's s is already set, this throws instead.
        if (savedStates.size > position) {
            val fss = savedStates[position]
            if (fss != null) {
                if (fragment.s != null) {
                    throw IllegalStateException("Fragment already added")
                }
                fragment.b = fss.a
            }
        }

        // Pads with nulls so position is a valid index. For example, position 2 on an empty list
        // adds three nulls.
        while (fragments.size <= position) {
            fragments.add(null)
        }

        // A new fragment does not start out as the primary item
        if (fragment.C) {
            fragment.C = false
        }
        fragment.O(false)

        fragments[position] = fragment

        // Only queued here; the add happens when b() runs the transaction.
        currentTransaction!!.e(container.id, fragment, null, 1)


        return fragment
    }


    /**
     * Return the number of views available.
     */
    override fun c(): Int {
        return pages.size
    }

    /**
     * Return the title of the page at the given position.
     *
     * @param position The position of the title requested
     * @return A title for the requested page
     */
    override fun d(position: Int): String {
        // A position past the end of pages throws instead of returning an empty title.
        if (pages.size > position) {
            return when(pages[position]) {
                PageKind.CONTROL -> context.getString(R.string.ConfigureActivity_Controller)
                PageKind.TIMER -> context.getString(R.string.ConfigureActivity_Timers)
                PageKind.PARAMETER -> {
                    context.getString(R.string.ConfigureActivity_Parameter)
                }
            }
        }
        else {
            throw IllegalStateException("Index exception in (getItem) configureView.size = " + pages.size + "; position = " + position)
        }
    }


    /**
     * Remove the page at the given position, keeping the saved state of its fragment.
     *
     * @param position The page position to be removed.
     * @param o The fragment that was returned by [.e].
     */
    override fun a(position: Int, o: Any) {
        val fragment = o as Fragment

        if (currentTransaction == null) {
            currentTransaction = BackStackRecord(fragmentManager)
        }
        // Same padding as in e(), so position is a valid index for the assignment below.
        while (savedStates.size <= position) {
            savedStates.add(null)
        }
        var state: Fragment.SavedState? = null
        // State is captured only when fragment.p() is true. Otherwise null is stored, and a later
        // e() at this position starts fresh.
        if (fragment.p()) {
            val stateManager: FragmentStateManager? = fragmentManager.c.c[fragment.f_2]
            if (stateManager == null || stateManager.c != fragment) {
                fragmentManager.a0(IllegalStateException("Fragment $fragment is not currently in the FragmentManager"))
                throw NullPointerException()
            }
            val bundle = if (stateManager.c.a > -1) stateManager.o() else null
            if (bundle != null) {
                state = Fragment.SavedState(bundle)
            }
        }
        savedStates[position] = state
        // The slot is emptied so e() builds a new fragment instead of returning the removed one.
        fragments[position] = null

        currentTransaction!!.g(fragment)
        // Cleared so a later i() does not call O(false) on a fragment that has been removed.
        if (fragment === currentPrimaryItem) {
            currentPrimaryItem = null
        }
    }


    /**
     * Called when the a change in the shown pages has been completed.
     * Executes the pending transaction, if any.
     */
    override fun b() {
        val transaction = currentTransaction
        if (transaction != null) {
            // When reached during execution, the transaction is not run again, but it is still
            // discarded below.
            if (!executingTransaction) {
                try {
                    executingTransaction = true
                    if (transaction.g) {
                        throw IllegalStateException("This transaction is already being added to the back stack")
                    }
                    transaction.p.z(transaction, true)
                } finally {
                    // The flag is reset even when running the transaction throws.
                    executingTransaction = false
                }
            }
            currentTransaction = null
        }
    }


    /**
     * Determines whether a page View is associated with a specific key object
     * as returned by [.e].
     *
     * @param view Page View to check for association with `o`
     * @param o Object to check for association with `view`
     * @return true if `view` is the view of the fragment `o`
     */
    override fun f(view: View, o: Any): Boolean {
        return (o as Fragment).F == view
    }


    /**
     * Called when the a change in the shown pages is going to start being made.
     */
    override fun k(container: ViewGroup) {
        if (container.id == View.NO_ID) {
            throw IllegalStateException("ViewPager with adapter $this requires a view id")
        }
    }


    /**
     * Called to inform the adapter of which item is currently considered to
     * be the "primary", that is the one show to the user as the current page.
     */
    override fun i(o: Any) {
        val newItem = o as Fragment
        // Repeated calls with the same fragment do nothing. Otherwise the old primary is switched
        // off before the new one is switched on.
        if (newItem !== currentPrimaryItem) {
            if (currentPrimaryItem != null) {
                if (currentPrimaryItem!!.C) {
                    currentPrimaryItem!!.C = false
                }
                currentPrimaryItem!!.O(false)
            }
            if (!newItem.C) {
                newItem.C = true
            }
            newItem.O(true)
            currentPrimaryItem = newItem
        }
    }


    /**
     * Retrieve a state from the adapter for later restoration.
     */
    override fun h(): Parcelable? {
        // Returns null when savedStates is empty and no held fragment has p() true.
        var state: Bundle? = null

        if (savedStates.size > 0) {
            state = Bundle()
            val fss = arrayOfNulls<Fragment.SavedState>(savedStates.size)
            savedStates.toArray(fss)
            state.putParcelableArray(KEY_STATES, fss)
        }

        var i = 0
        while (i < fragments.size) {
            val f = fragments[i]
            if (f != null && f.p()) {
                if (state == null) {
                    state = Bundle()
                }
                // The key is "f" plus the position, e.g. "f2" for position 2. g() parses the
                // number after the "f".
                val key = "f" + i
                if (f.s !== fragmentManager) {
                    fragmentManager.a0(IllegalStateException("Fragment $f is not currently in the FragmentManager"))
                    throw NullPointerException()
                }
                state.putString(key, f.f_2)
            }
            i++
        }

        return state
    }

    /**
     * Restore a previously saved state from [.h].
     *
     * @param state State restored
     * @param loader the ClassLoader to use for restoring the adapter's state
     */
    override fun g(state: Parcelable?, loader: ClassLoader?) {
        if (state != null) {
            // The saved state replaces the current lists rather than merging into them: both are
            // cleared first.
            val bundle = state as Bundle?
            bundle!!.classLoader = loader
            val fss = bundle.getParcelableArray(KEY_STATES)
            savedStates.clear()
            fragments.clear()

            if (fss != null) {
                var i = 0
                while (i < (fss as Array<Parcelable?>).size) {
                    savedStates.add(fss[i] as Fragment.SavedState?)
                    i++
                }
            }

            val keys = bundle.keySet()

            for (key in keys) {
                // Every key starting with "f" is read as a fragment slot. "states" never matches,
                // but a key like "fx" would make parseInt throw.
                if (key.startsWith("f")) {
                    val index = Integer.parseInt(key.substring(1))
                    val who = bundle.getString(key)
                    val f: Fragment?
                    if (who == null) {
                        f = null
                    } else {
                        // An id with no matching fragment is reported and then throws. A key with
                        // no id only logs a warning.
                        f = fragmentManager.c.k(who)
                        if (f == null) {
                            fragmentManager.a0(IllegalStateException("Fragment no longer exists for key $key: unique id $who"))
                            throw NullPointerException()
                        }
                    }
                    if (f != null) {
                        while (fragments.size <= index) {
                            fragments.add(null)
                        }
                        if (f.C) {
                            f.C = false
                        }
                        fragments[index] = f
                    } else {
                        Log.w(TAG, "Bad fragment at key $key")
                    }
                }
            }
        }
    }

    companion object {

        /**
         * 23 characters, the log tag length limit Android enforces.
         */
        private val TAG = "FragmentStatePagerAdapt"
        private val KEY_STATES = "states"
    }


    /**
     * Create the Fragment for the page at the specified position.
     */
    private fun getItem(position: Int): Fragment {

        if (pages.size > position) {

            val arguments = Bundle()
            return when (pages[position]) {
                PageKind.CONTROL -> {
                    arguments.putString("device_uid", deviceUid)
                    val configureFragment = DeviceConfigFragment()
                    configureFragment.N(arguments)
                    configureFragment
                }
                PageKind.TIMER -> {
                    arguments.putString("device_uid", deviceUid)
                    val timerFragment = TimerListFragment()
                    timerFragment.N(arguments)
                    timerFragment
                }
                PageKind.PARAMETER -> {
                    arguments.putString("device_uid", deviceUid)
                    val parameterListFragment = ParameterListFragment()
                    parameterListFragment.N(arguments)
                    parameterListFragment
                }
            }
        }
        else {
            throw IllegalStateException("Index exception in (getItem) configureView.size = " + pages.size + "; position = " + position)
        }
    }

}
