/*
 * Bundles many unrelated callbacks into one RxJava Action, with the work chosen by the integer
 * kind and the object given at construction. TapGestureListener, for example, passes it to
 * doOnDispose, so the callback runs when its subscription is disposed. Each branch casts target to
 * the type it expects and either calls a member on it or passes it to a function reached through
 * that type's name, so every caller must pair a kind with a matching target.
 */
package app.device

import android.content.Context
import dfu.HttpManager
import io.reactivex.functions.Action
import logging.Logger
import app.schedule.ui.LongPressTouchListener
import net.grandcentrix.thirtyinch.TiPresenter
import de.priverex.upb.configure.copy.timer.CopyTimerPresenter
import de.priverex.upb.configure.parameter.subview.motionDetection.MotionDetectionPresenter
import de.priverex.upb.configure.room.edit.RoomEditPresenter
import de.priverex.upb.configure.timer.TimerPresenter
import de.priverex.upb.configure.timer.TimerViewAction
import de.priverex.upb.settings.backup.BackupSettingsPresenter
import net.grandcentrix.upbsdk.internal.DFUObservable
import net.grandcentrix.upbsdk.internal.DetailDeviceObservable
import net.grandcentrix.upbsdk.internal.DeviceConnectionObservable
import net.grandcentrix.upbsdk.internal.DeviceObservable
import net.grandcentrix.upbsdk.internal.FavoritesObservable
import net.grandcentrix.upbsdk.internal.RoomAndDevicesObservable
import net.grandcentrix.upbsdk.internal.RoomsObservable
import net.grandcentrix.upbsdk.internal.UnpairedDevicesObservable
import net.grandcentrix.upbsdk.internal.UpbSdkImpl
import no.nordicsemi.android.dfu.DfuServiceListenerHelper

/**
 * Action that runs the callback selected by [kind] on [target].
 */
class DispatchRunnable(
    val kind: Int,
    val target: Any
) : Action {
    /**
     * kind picks the branch and target must be the type that branch casts to, or the cast throws
     * ClassCastException. Any kind outside 0 to 17 falls through to the presenter branch.
     */
    override fun run() {
        when (kind) {
            // Kind 0 gives the long press listener the current released flag once more. When
            // onTouch disposes the ticker, released is already true, so the listener learns of the
            // release.
            0 -> (target as TapGestureListener).run { longPressListener?.invoke(released) }
            1 -> (target as HttpManager).run {
                Logger.d("unregister DFU service")
                // The context is cast to Context so that progressTracker can be removed from the
                // DFU progress callbacks.
                context.let {
                    DfuServiceListenerHelper.unregisterProgressListener(
                        it as Context,
                        progressTracker
                    )
                }
            }
            2 -> CopyTimerPresenter.sendSaveFailedAction(target as CopyTimerPresenter)
            3 -> MotionDetectionPresenter.requestFinish(target as MotionDetectionPresenter)
            4 -> (target as RoomEditPresenter).run { viewOrThrow.finishAndReturnToRoomList() }
            5 -> (target as TimerPresenter).run { sendToView(TimerViewAction(1)) }
            6 -> (target as BackupSettingsPresenter).run { viewOrThrow.goToOverview() }
            // Kind 7 uses pressedTint while the view is enabled and highlightTint otherwise, then
            // resets released to false.
            7 -> (target as LongPressTouchListener).run {
                view.backgroundTintList = if (view.isEnabled) pressedTint else highlightTint
                released = false
            }
            // Kinds 8 to 15 each hand the target to its own type's onDispose. Kind 16 does the
            // same for a Ref.ObjectRef holder, and kind 17 for UpbSdkImpl itself.
            8 -> DFUObservable.onDispose(target as DFUObservable)
            9 -> DetailDeviceObservable.onDispose(target as DetailDeviceObservable)
            10 -> DeviceConnectionObservable.onDispose(target as DeviceConnectionObservable)
            11 -> DeviceObservable.onDispose(target as DeviceObservable)
            12 -> FavoritesObservable.onDispose(target as FavoritesObservable)
            13 -> RoomAndDevicesObservable.onDispose(target as RoomAndDevicesObservable)
            14 -> RoomsObservable.onDispose(target as RoomsObservable)
            15 -> UnpairedDevicesObservable.onDispose(target as UnpairedDevicesObservable)
            // Only the ObjectRef class is checked at runtime, because its type argument is erased.
            16 -> UpbSdkImpl.onDisposeRef(target as kotlin.jvm.internal.Ref.ObjectRef<Any?>)
            17 -> UpbSdkImpl.onDispose(target as UpbSdkImpl)
            else -> (target as TiPresenter<*>).run { sendToView(TimerViewAction(19)) }
        }
    }
}
