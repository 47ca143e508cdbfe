/*
 * Shows a conflict dialog for one device and passes the user's chosen resolution to the SDK. The
 * presenter is built around the SDK taken from dependency injection. When the presenter attaches
 * this view it calls showConflictDialog, which reads the device name, type, room and pin from the
 * intent extras and forwards them as fragment arguments. resolveConflict submits the result
 * through the presenter's SDK, registers what that returns with TimerDescriptions, then closes the
 * activity.
 */
package de.priverex.upb.alertdialog.conflictInformer

import android.os.Bundle
import app.conflict.ConflictDialogFragment
import app.schedule.ui.TimerDescriptions
import de.priverex.upb.alertdialog.R
import injection.appDi
import mvp.PresenterActivity
import net.grandcentrix.libupb.ConflictResolution
import net.grandcentrix.libupb.DeviceType
import net.grandcentrix.libupb.Room
import net.grandcentrix.upbsdk.UpbSdk
import net.grandcentrix.upbsdk.ext.SerializableRoom
import net.grandcentrix.upbsdk.ext.toSerializableRoom
import org.kodein.di.instance

class ConflictActivity : PresenterActivity<ConflictPresenter, ConflictDialogView>(), ConflictDialogView {

    private val sdk: UpbSdk by appDi.instance()

    override fun providePresenter(): ConflictPresenter {
        return ConflictPresenter(sdk)
    }

    /**
     * Lazy, so the extras are read only when showConflictDialog first uses them; a missing device
     * name throws IllegalArgumentException at that point.
     */
    private val deviceName by lazy { deviceNameFromIntent(this) }
    private val deviceType by lazy { deviceTypeFromIntent(this) }
    private val room by lazy { roomFromIntent(this) }
    private val uiPin by lazy { uiPinFromIntent(this) }

    companion object {
        /**
         * The room arrives as a SerializableRoom and is turned back into a Room with toRoom; a
         * null from toRoom raises IllegalArgumentException.
         */
        private fun roomFromIntent(activity: ConflictActivity): Room =
                (activity.intent.extras
                        ?.getSerializable("room") as SerializableRoom)
                        .toRoom()
                        ?: throw IllegalArgumentException("room is not in intent")

        private fun deviceTypeFromIntent(activity: ConflictActivity): DeviceType =
                activity.intent.extras
                        ?.getSerializable("device_type") as DeviceType

        private fun deviceNameFromIntent(activity: ConflictActivity): String =
                activity.intent.extras
                        ?.getString("device_name")
                        ?: throw IllegalArgumentException("device name is not in intent")

        /**
         * The pin is optional: it is null when absent and is passed to the dialog as null.
         */
        private fun uiPinFromIntent(activity: ConflictActivity): String? =
                activity.intent.extras
                        ?.getString("pin")
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message)
    }


    /**
     * The presenter is cast to ConflictPresenter to reach its sdk, and whatever setConflictResult
     * returns is registered before finish, so the activity closes only after the result has been
     * handed over.
     */
    fun resolveConflict(result: ConflictResolution) {
        val presenter = presenter as ConflictPresenter
        TimerDescriptions.registerTimerHandler(presenter.sdk.setConflictResult(result))
        finish()
    }

    /**
     * Copies the four intent values into the fragment arguments under "bundle_" keys, turning the
     * room back into its serializable form for the Bundle.
     */
    override fun showConflictDialog() {
        val dialog = ConflictDialogFragment()
        val args = Bundle()
        args.putString("bundle_device_name", deviceName)
        args.putSerializable("bundle_device_type", deviceType)
        args.putSerializable("bundle_room", room.toSerializableRoom())
        args.putString("bundle_pin", uiPin)
        dialog.arguments = args
        val fm = supportFragmentManager
        dialog.show(fm, ConflictDialogFragment::class.java.simpleName)
    }
}
