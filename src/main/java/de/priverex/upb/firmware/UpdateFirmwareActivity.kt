package de.priverex.upb.firmware

import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import app.bluetooth.BluetoothHelper
import de.priverex.upb.R
import app.prefs.ViewUtils
import app.prefs.WidgetBinder
import app.widget.FieldWidget
import app.widget.WidgetButton
import binding.Binding
import dfu.HttpManager
import injection.appDi
import mvp.PresenterActivity
import net.grandcentrix.upbsdk.UpbSdk
import org.kodein.di.instance

class UpdateFirmwareActivity : PresenterActivity<FirmwarePresenter, UpdateFirmwareView>(), UpdateFirmwareView {

    /**
     * Both views are lazy so findViewById runs only after setContentView.
     */
    val progressBar: ProgressBar by lazy { findViewById<ProgressBar>(R.id.progress) }

    val headerImage: ImageView by lazy { findViewById<ImageView>(R.id.header_image) }

    /**
     * The getter runs on every read, so the path follows the current external files directory.
     */
    override fun getStoragePath(): String =
        "${getExternalFilesDir(null)?.absolutePath}/exampleBackup_.upb"

    private val sdk: UpbSdk by appDi.instance()
    private val bluetoothHelper: BluetoothHelper by appDi.instance()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update_firmware)

        // register the progress bar and header image bindings with the renderer
        val progressBarId = progressBar.id
        val progressBarBindings = renderer.bindingsFor(progressBarId)
        // Each binder is registered under the id of its own inflated view, which needs the layout
        // set first.
        progressBarBindings.add(UpdateFirmwareBinder(progressBarId, this, 0))

        val headerImageId = headerImage.id
        val headerImageBindings = renderer.bindingsFor(headerImageId)
        headerImageBindings.add(UpdateFirmwareBinder(headerImageId, this, 1))

        // The Bluetooth hint shows only while its field is required, that is while scanning is not possible.
        val hint = findViewById<TextView>(R.id.dfu_error_hint)
        renderer.bind<FieldWidget>(hint) { ViewUtils.setVisible(hint, it.required) }

        // The texts show their widgets' labels; the buttons run their widgets' actions.
        renderer.bindingFactories.add { view ->
            when (view) {
                is Button -> Binding { widget -> view.setOnClickListener { (widget as? WidgetButton)?.clickAction?.invoke() } }
                is TextView -> WidgetBinder(view)
                else -> null
            }
        }
    }

    /**
     * A view shows only while the current state's list builds a widget for it.
     */
    override val showsOnlyBuiltWidgets = true

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Focus can change while no view is attached. The check skips the bluetooth update then.
        presenter.run { if (isViewAttached) updateBluetoothState() }
    }


    override fun providePresenter(): FirmwarePresenter {
        // A missing intent, extras or "uid" fails here instead of building a presenter with no
        // device.
        val deviceUid = intent?.extras?.getString("uid")
                ?: throw IllegalArgumentException("device uid not in intent")
        return FirmwarePresenter(deviceUid, sdk, HttpManager(applicationContext), bluetoothHelper)
    }

    /**
     * closes the activity
     */
    override fun close() = finish()

    companion object {
        @JvmStatic
        fun findProgressBar(activity: UpdateFirmwareActivity): ProgressBar = activity.progressBar

        @JvmStatic
        fun findHeaderImage(activity: UpdateFirmwareActivity): ImageView = activity.headerImage
    }

    override fun onBackPressed() {
        // the activity may only be closed while the loading screen is not shown
        if (presenter.viewState !is LoadingScreen)
            presenter.getViewOrThrow().close()
    }

}
