/*
 * Base activity for the copy screens, supplying the shared toolbar, save menu and exit behaviour
 * around a presenter. The toolbar's back arrow calls finishAndReturn, which only finishes the
 * activity. The edit_config menu is inflated, and its save item is passed to the presenter's
 * onSaveClicked.
 */
package de.priverex.upb.configure.copy

import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import mvp.PresenterActivity
import de.priverex.upb.R

abstract class BaseCopyActivity<P : BaseCopyPresenter<V>, V : BaseCopyView> : PresenterActivity<P, V>(), BaseCopyView {

    override abstract fun providePresenter(): P

    /**
     * Call this only after setContentView, because the back_toolbar lookup needs the layout to
     * exist.
     */
    fun constructToolbar() {
        //Toolbar
        val toolbar = findViewById<Toolbar>(R.id.back_toolbar)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { finishAndReturn() }
    }

    override fun finishAndReturn() {
        finish()
    }

    companion object {
        @JvmStatic
        fun onNavigationClick(activity: BaseCopyActivity<*, *>, view: android.view.View?) {
            activity.finishAndReturn()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.edit_config, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.device_config_save -> {
                // The presenter decides whether the activity closes, and returning true marks the
                // click as handled.
                presenter.onSaveClicked()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }


}
