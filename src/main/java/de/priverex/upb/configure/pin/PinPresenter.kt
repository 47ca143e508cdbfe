/*
 * Presenter for entering, checking, changing or removing a device PIN. The constructor picks the
 * first step from pinMode: PinConfirmedState and PinCancelledState start at PinSkipState, and
 * every other mode starts at CheckOldPinState holding the PIN to verify. onCreate loads the device
 * from the SDK; after that, PinUpdateHandler and PinClickAction change currentPin, pinState and
 * pinMismatch and call dispatchRender, which rebuilds the widgets through build. savePin needs the
 * loaded device and hands an updated copy of it to the SDK.
 */
package de.priverex.upb.configure.pin

import app.confirm.ShowResultAction
import app.resources.ResourceContext
import app.prefs.PinStep
import app.prefs.RxPresenter
import app.prefs.TitleState
import app.prefs.ViewUtils
import app.schedule.ui.TimerDescriptions
import app.widget.FieldWidget
import app.widget.WidgetList
import de.priverex.upb.R
import de.priverex.upb.configure.parameter.subview.motionDetection.ActionCallback
import net.grandcentrix.libupb.ConfigurableDevice
import net.grandcentrix.upbsdk.UpbSdk
import net.grandcentrix.upbsdk.ext.copy

class PinPresenter(pinMode: PinState, sdk: UpbSdk, deviceId: String) : RxPresenter<PinView>() {
  val pinMode: PinState
  val sdk: UpbSdk
  val deviceId: String
  /**
   * Stays null until the getDevice subscription in onCreate delivers; savePin throws
   * IllegalStateException while it is null.
   */
  var device: ConfigurableDevice? = null
  var pinState: PinStep
  /**
   * Text of the PIN field; null before any typing and set to null on each step change, so every
   * step starts with an empty field.
   */
  var currentPin: String? = null
  /**
   * Set when a comparison fails; build turns it into an error line, and step changes clear it
   * again.
   */
  var pinMismatch = false
  val pinTextListener = PinUpdateHandler(this)
  val cancelAction: () -> Unit = { sendToView(ShowResultAction(24)) }
  val submitAction = PinClickAction(this)
  override fun build(context: ResourceContext) = run {
    // the PIN entry with its buttons always comes first
    val header = WidgetList()
    PinFormBuilder(context, this).invoke(header)
    // Each branch yields a list with a toolbar title, a label, a submit button and an optional
    // error line, chosen by pinMode.
    val widgets: WidgetList = when (pinMode) {
      is PinConfirmedState -> buildPinWidgets(context, false)
      is PinCancelledState -> buildPinWidgets(context, true)
      is CheckPin -> buildSimpleWidgets(context, (pinMode as CheckPin).passkey)
      is RemoveConfigPin -> buildSimpleWidgets(context, false)
      is RemovePairingPin -> buildSimpleWidgets(context, true)
      is ChangeConfigPin, is ChangePairingPin -> {
        // Copied to a local so that the smart casts below hold for the mutable property.
        val state = pinState
        var errorMessage: Int? = null
        if (state is CheckOldPinState) {
          if (pinMismatch) {
            errorMessage = R.string.pin_wrong
          }
          val oldPin = WidgetList()
          oldPin.addElement(TitleState().apply {
            id = R.id.toolbar
            title = context.getString(R.string.pin_change_title)
          })
          oldPin.addElement(FieldWidget().apply {
            id = R.id.pin_label
            label = context.getString(R.string.pin_enter_current)
          })
          ViewUtils.button(oldPin, PinActionButton(R.string.pin_next, this, context))
          if (errorMessage != null) {
            oldPin.addElement(FieldWidget().apply {
              id = R.id.pin_error
              label = context.getString(errorMessage)
            })
          }
          oldPin
        } else {
          // After the old PIN is verified, a failed repeat shows the mismatch text, the second
          // entry otherwise shows the repeat hint, and the first new entry shows no message.
          if (pinMismatch) {
            errorMessage = R.string.pin_mismatch
          } else if (state is NewPinSecondState) {
            errorMessage = R.string.pin_repeat_hint
          }
          val confirmButtonText: Int = if (pinState is NewPinSecondState) android.R.string.ok else R.string.pin_next
          val titleMessage: Int
          if (pinMode is ChangeConfigPin) {
            titleMessage = R.string.pin_new_config
          } else if (pinMode is ChangePairingPin) {
            titleMessage = R.string.pin_new_pairing
          } else {
            error("pinMode should be one of " +
                ChangePairingPin::class.java.simpleName + ", " +
                ChangeConfigPin::class.java.simpleName +
                " found: " +
                pinMode.javaClass.simpleName)
          }
          val newPin = WidgetList()
          newPin.addElement(TitleState().apply {
            id = R.id.toolbar
            title = context.getString(R.string.pin_change_title)
          })
          newPin.addElement(FieldWidget().apply {
            id = R.id.pin_label
            label = context.getString(titleMessage)
          })
          ViewUtils.button(newPin, PinActionButton(confirmButtonText, this, context))
          if (errorMessage != null) {
            newPin.addElement(FieldWidget().apply {
              id = R.id.pin_error
              label = context.getString(errorMessage)
            })
          }
          newPin
        }
      }
    }
    header + widgets
  }
  
  /**
   * Builds the screen for verifying a PIN, used by CheckPin, which passes its passkey flag, and by
   * the remove modes: true picks the pairing label and false the config label, and pinMismatch
   * adds the wrong-PIN line.
   */
  fun buildSimpleWidgets(context: ResourceContext, enableRemoveButton: Boolean): WidgetList {
    var infoMessage: Int? = null
    if (pinMismatch) {
      infoMessage = R.string.pin_wrong
    }
    val titleMessage = if (enableRemoveButton) R.string.pin_enter_pairing else R.string.pin_enter_config
    val content = WidgetList()
    content.addElement(TitleState().apply {
      id = R.id.toolbar
      title = context.getString(R.string.pin_check_title)
    })
    content.addElement(FieldWidget().apply {
      id = R.id.pin_label
      label = context.getString(titleMessage)
    })
    ViewUtils.button(content, PinActionButton(android.R.string.ok, this, context))
    if (infoMessage != null) {
      content.addElement(FieldWidget().apply {
        id = R.id.pin_error
        label = context.getString(infoMessage)
      })
    }
    return content
  }
  
  /**
   * Builds the screen for setting a new PIN: false is passed for PinConfirmedState and gives the
   * config texts, true is passed for PinCancelledState and gives the pairing texts.
   */
  fun buildPinWidgets(context: ResourceContext, showRemove: Boolean): WidgetList {
    val showMismatchWarning = pinState is NewPinSecondState
    val infoMessage: Int?
    if (showMismatchWarning && pinMismatch) {
      infoMessage = R.string.pin_mismatch
    } else if (!showMismatchWarning) {
      infoMessage = null
    } else {
      infoMessage = R.string.pin_repeat_hint
    }
    val confirmButtonText: Int = if (pinState is NewPinSecondState) android.R.string.ok else R.string.pin_next
    val headerText = if (showRemove) R.string.pin_pairing_title else R.string.pin_config_title
    val titleMessage = if (showRemove) R.string.pin_new_pairing else R.string.pin_new_config
    val content = WidgetList()
    content.addElement(TitleState().apply {
      id = R.id.toolbar
      title = context.getString(headerText)
    })
    content.addElement(FieldWidget().apply {
      id = R.id.pin_label
      label = context.getString(titleMessage)
    })
    ViewUtils.button(content, PinActionButton(confirmButtonText, this, context))
    if (infoMessage != null) {
      content.addElement(FieldWidget().apply {
        id = R.id.pin_error
        label = context.getString(infoMessage)
      })
    }
    return content
  }
  
  /**
   * Writes the PIN into a copy of the loaded device and passes the SDK update to
   * registerTimerHandler; the remove modes store an empty string instead of newPin. For
   * ChangePairingPin and 654321 the update is dev.copy(passkey = "654321").
   */
  fun savePin(newPin: String) {
    val dev = checkNotNull(device) { "Device cannot be null when setting new pin" }
    // only the pin belonging to the current mode is replaced
    val update = when (pinMode) {
      is PinConfirmedState, is ChangeConfigPin -> dev.copy(uiPin = newPin)
      is PinCancelledState, is ChangePairingPin -> dev.copy(passkey = newPin)
      is RemoveConfigPin -> dev.copy(uiPin = "")
      is RemovePairingPin -> dev.copy(passkey = "")
      else -> error("Pin mode must be set")
    }
    TimerDescriptions.registerTimerHandler(sdk.updateDevice(update))
    sendToView(ShowResultAction(25))
  }
  
  override fun onCreate() {
    super.onCreate()
    // Every device emission replaces device and re-renders; errors go to ActionCallback(1), and
    // the subscription is handed to disposeIn_onDestroy.
    val disposable = sdk.getDevice(deviceId).subscribe({ device ->
      this.device = device
      dispatchRender()
    }, { error -> ActionCallback(1).invoke(error) })
    disposeIn_onDestroy(disposable)
  }
  
  init {
    this.pinMode = pinMode
    this.sdk = sdk
    this.deviceId = deviceId
    pinState = when (pinMode) {
      is PinConfirmedState, is PinCancelledState -> PinSkipState.INSTANCE
      is CheckPin -> CheckOldPinState(pinMode.correctPin)
      is ChangeConfigPin -> CheckOldPinState(pinMode.oldPin)
      is ChangePairingPin -> CheckOldPinState(pinMode.oldPin)
      is RemoveConfigPin -> CheckOldPinState(pinMode.pin)
      is RemovePairingPin -> CheckOldPinState(pinMode.pin)
    }
  }
}
