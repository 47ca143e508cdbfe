/*
 * Shows a device's constant-light parameter groups as a list. The intent builder stores the device
 * uid under INTENT_UID, and providePresenter reads that extra back to create the presenter.
 * onCreate sets up the toolbar and binds a ParameterListState widget to the RecyclerView. Each
 * bind swaps the widget's groups into the adapter and routes adapter clicks to the widget's
 * onClick.
 */
package de.priverex.upb.configure.parameter.subview.constantlight

import app.parameters.adapter.ParameterGroupAdapter
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.priverex.upb.R
import app.bluetooth.BluetoothHelper
import app.schedule.ui.LocalizationService
import divider.DividerBuilder
import injection.appDi
import net.grandcentrix.upbsdk.UpbSdk
import org.kodein.di.instance
import app.prefs.ParameterListState
import mvp.PresenterActivity
import net.grandcentrix.libupb.ParameterGroup

/**
 * The intent builder and providePresenter both use this key, so the two must stay in step.
 */
private const val INTENT_UID = "device_uid"

/**
 * The uid is required: starting the activity without it makes providePresenter throw.
 */
fun Context.ConstantLightSubViewIntent(deviceUid: String): Intent {
   return Intent(this, ConstantLightActivity::class.java).apply {
      putExtra(INTENT_UID, deviceUid)
   }
}

class ConstantLightActivity : PresenterActivity<ConstantLightPresenter, ConstantLightView>(), ConstantLightView {

   private val sdk: UpbSdk by appDi.instance()
   private val localizationService: LocalizationService by appDi.instance()
   private val bluetoothHelper: BluetoothHelper by appDi.instance()

   override fun onCreate(savedInstanceState: Bundle?) {
      super.onCreate(savedInstanceState)
      setContentView(R.layout.activity_constant_light)
      findViewById<Toolbar>(R.id.constant_light_toolbar).apply {
         setSupportActionBar(this)
         setNavigationOnClickListener { finish() }
      }
      // The view is looked up on first use, which happens in the bind call or in the apply block
      // below, both after setContentView.
      val recyclerView by lazy { findViewById<RecyclerView>(R.id.constant_light_recycler_view) }
      val subParameterGroupAdapter = ParameterGroupAdapter(localizationService)
      // Feeds the parameter groups of the rendered widget into the adapter and forwards changes back to it
      renderer.bind<ParameterListState>(recyclerView) { widget ->
         @Suppress("UNCHECKED_CAST")
         subParameterGroupAdapter.swap(widget.items as List<ParameterGroup>)
         // The listener is replaced on every bind, so clicks always go to the latest widget's
         // onClick. If onClick is null, the click is dropped.
         subParameterGroupAdapter.clickListener = { widget.onClick?.invoke(it) }
      }
      recyclerView.apply {
         layoutManager = LinearLayoutManager(context)
         // With change animations off, rows updated by swap redraw in place without a cross-fade.
         itemAnimator = DefaultItemAnimator().apply { supportsChangeAnimations = false }
         isNestedScrollingEnabled = false
         setHasFixedSize(false)
         val dividerBuilder = DividerBuilder(context)
         // A divider is also drawn below the last row, not only between rows.
         dividerBuilder.showLastDivider = true
         dividerBuilder.applyDefaults()
         addItemDecoration(dividerBuilder.build())
         adapter = subParameterGroupAdapter
      }
   }

   /**
    * This returns from inside let when the uid is found. It throws IllegalArgumentException when
    * the intent has no extras or no string under INTENT_UID.
    */
   override fun providePresenter(): ConstantLightPresenter {
      intent.extras?.getString(INTENT_UID)?.let {
         return ConstantLightPresenter(it, sdk, bluetoothHelper)
      } ?: throw IllegalArgumentException("device uid is not in intent")
   }

   companion object {
      /**
       * A static entry point that closes the screen, just like the toolbar's navigation click.
       */
      @JvmStatic
      fun onNavigationClick(activity: ConstantLightActivity, view: android.view.View) = activity.finish()
   }
}
