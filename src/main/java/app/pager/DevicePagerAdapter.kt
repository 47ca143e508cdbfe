package app.pager

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import app.binding.DeviceConfigFragment
import app.configure.device.ParameterListFragment
import app.timer.ui.TimerListFragment
import de.priverex.upb.R

/**
 * Builds one fragment per entry in pages; the fragments' states are kept by the library's
 * FragmentStatePagerAdapter.
 */
class DevicePagerAdapter(val context: Context, val fragmentManager : FragmentManager, val deviceUid: String) :
        FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {


    /**
     * Assigning new pages clears neither fragments nor savedStates; their entries stay keyed by
     * position.
     */
    var pages: List<PageKind>

    init {
        this.pages = listOf()
    }


    /**
     * Return the number of views available.
     */
    override fun getCount(): Int {
        return pages.size
    }

    /**
     * Return the title of the page at the given position.
     *
     * @param position The position of the title requested
     * @return A title for the requested page
     */
    override fun getPageTitle(position: Int): String {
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
     * Create the Fragment for the page at the specified position.
     */
    override fun getItem(position: Int): Fragment {

        if (pages.size > position) {

            val arguments = Bundle()
            return when (pages[position]) {
                PageKind.CONTROL -> {
                    arguments.putString("device_uid", deviceUid)
                    val configureFragment = DeviceConfigFragment()
                    configureFragment.arguments = arguments
                    configureFragment
                }
                PageKind.TIMER -> {
                    arguments.putString("device_uid", deviceUid)
                    val timerFragment = TimerListFragment()
                    timerFragment.arguments = arguments
                    timerFragment
                }
                PageKind.PARAMETER -> {
                    arguments.putString("device_uid", deviceUid)
                    val parameterListFragment = ParameterListFragment()
                    parameterListFragment.arguments = arguments
                    parameterListFragment
                }
            }
        }
        else {
            throw IllegalStateException("Index exception in (getItem) configureView.size = " + pages.size + "; position = " + position)
        }
    }

}
