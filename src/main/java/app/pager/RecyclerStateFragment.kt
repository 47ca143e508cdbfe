/*
 * Saves the RecyclerView layout manager state when the fragment pauses and restores it when it
 * resumes, so the scroll position survives. The saved state lives only in this fragment instance's
 * field.
 */
package app.pager

import android.os.Bundle
import android.os.Parcelable
import androidx.recyclerview.widget.RecyclerView
import mvp.DeviceFragment
import mvp.BaseView as ViewInterface

abstract class RecyclerStateFragment<P : DevicePresenter<V>, V : ViewInterface> : DeviceFragment<P, V>() {

    var savedState: Bundle = Bundle()
    var recyclerView: RecyclerView? = null

    // Keeps the layout manager state so the scroll position survives
    final override fun onPause() {
        super.onPause()
        // A fresh bundle on each pause means a missing layout manager leaves no stale state
        // behind.
        this.savedState = Bundle()
        val lm = recyclerView?.layoutManager
        if (lm!=null) {
            val layoutState = lm.onSaveInstanceState()
            this.savedState.putParcelable("key_state", layoutState)
        }
    }

    final override fun onResume() {
        super.onResume()
        val layoutState = savedState.getParcelable<Parcelable>("key_state")
        if (layoutState!=null){
            // When a state was saved, recyclerView and its layout manager must both be set here,
            // or these assertions throw.
            val lm = recyclerView!!.layoutManager!!
            lm.onRestoreInstanceState(layoutState)
        }
    }

}
