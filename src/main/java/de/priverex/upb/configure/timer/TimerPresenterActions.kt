/*
 * Runs one presenter callback, picked by the caseIndex this instance was built with, and casts
 * param to whatever that case expects, so a wrong param type fails with ClassCastException. The
 * cases handle location results and location errors, the loaded device, a boolean toggle, the
 * refresh menu item, the timer mode spinner and the sunrise/sunset radio group. The toggle,
 * spinner and radio cases replace presenter.schedulingResult with a copy that changes only
 * astroMode. invoke returns Unit in every case.
 */
package de.priverex.upb.configure.timer

import android.view.MenuItem
import androidx.activity.FirmwareScreenState
import app.confirm.PresenterAction
import app.functional.Transformer
import de.priverex.upb.R
import logging.Logger2
import app.schedule.ui.TimerDescriptions.registerTimerHandler
import location.InvalidLocationException
import location.LocationDisabledException
import location.LocationErrorType
import location.LocationResult
import location.LocationWithCity
import location.LocationWithoutCity
import location.MissingPermissionException
import net.grandcentrix.libupb.AstroMode
import net.grandcentrix.libupb.ConfigurableDevice
import net.grandcentrix.upbsdk.ext.copy
import net.grandcentrix.upbsdk.ext.equalCoordinates
import net.grandcentrix.upbsdk.ext.toDeviceLocation
import net.grandcentrix.upbsdk.helper.hasValidCoordinates

class TimerPresenterActions(
        val presenter: AstroTimerPresenter,
        val caseIndex: Int
) : Transformer, (Any?) -> Any? {
    override fun invoke(param: Any?): Any? {
        when(caseIndex) {
            0 -> {
                // Cases 0 and 4 both pass the location result unchanged to onKasselLocation.
                presenter.onKasselLocation(param as LocationResult)
            }

            1 -> {
                // When true, a sunrise mode per isSunriseMode becomes SUNRISE_EARLIEST and every other mode becomes
                // SUNSET_EARLIEST. When false, the mode falls back to plain SUNRISE or SUNSET,
                // chosen by isSunriseMode.
                val sunrise = param as Boolean
                val result = presenter.schedulingResult
                val mode = result.astroMode
                presenter.schedulingResult = result.copy(astroMode = if(sunrise) {
                    if(FirmwareScreenState.isSunriseMode(mode)) AstroMode.SUNRISE_EARLIEST else AstroMode.SUNSET_EARLIEST
                } else {
                    if(FirmwareScreenState.isSunriseMode(mode)) AstroMode.SUNRISE else AstroMode.SUNSET
                })
                // Renders after the mode is stored so the view reflects it. The scroll to the
                // bottom happens only when the new value is true.
                presenter.dispatchRender()

                if(sunrise) {
                    presenter.view?.scrollToBottom()
                }
            }

            2 -> {
                val device = param as ConfigurableDevice
                presenter.configurableDevice = device
                // A device with no scheduler leaves location null. Case 5 then skips writing new
                // coordinates, because its copy runs only on a non-null location.
                presenter.location = device.scheduler?.toDeviceLocation()
            }

            3 -> {
                (param as Throwable).printStackTrace()
                // The stack trace goes only to standard error, and the view receives action code
                // 8.
                presenter.sendToView(TimerViewAction(8))
            }

            4 -> {
                presenter.onKasselLocation(param as LocationResult)
            }

            5 -> {
                val locationResult = param as LocationResult
                presenter.setAstroData(null)
                when(locationResult) {
                    is LocationWithCity -> {
                        presenter.setAstroData(null)
                        val city = locationResult.city
                        // The city name is stored as the presenter's timeFormat, which
                        // TimerWidgetListBuilder shows as the city row's text.
                        presenter.timeFormat = city
                        presenter.dispatchRender()

                        // store the new coordinates on the device
                        presenter.location?.copy(locationResult.latitude, locationResult.longitude)
                                ?.let { deviceLocation ->
                                    val schedulerConfig = requireNotNull(presenter.configurableDevice?.scheduler) {
                                        "(changeDeviceLocation) scheduler is null"
                                    }
                                    // The device is updated only when the new coordinates are
                                    // valid and differ from those the scheduler already holds, so
                                    // repeated results for the same place send no update. The
                                    // requireNotNull calls throw IllegalArgumentException with
                                    // their message if the device or its scheduler is missing.
                                    if(deviceLocation.hasValidCoordinates()
                                            && !schedulerConfig.equalCoordinates(deviceLocation)) {
                                        val configDevice = requireNotNull(
                                                presenter.configurableDevice?.copy(
                                                        scheduler = schedulerConfig.copy(
                                                                deviceLocation.latitude,
                                                                deviceLocation.longitude
                                                        )
                                                )
                                        ) {
                                            "(changeDeviceLocation) configurable configDevice is null"
                                        }
                                        // The device copy differs from the stored device only in
                                        // the scheduler's latitude and longitude. It goes to
                                        // sdk.updateDevice, and the returned value is handed to
                                        // registerTimerHandler.
                                        registerTimerHandler(presenter.sdk.updateDevice(configDevice.copy()))
                                    }
                                }

                        Logger2.d("LocationWithCity: city - $city ${locationResult.latitude} ${locationResult.longitude}")
                    }

                    is LocationWithoutCity -> {
                        presenter.setAstroData(null)
                        // The view gets action code 4 with the device, but only if getDevice
                        // returns one. InvalidLocationException in case 6 takes the same path.
                        presenter.getDevice()?.let { device ->
                            presenter.sendToView(PresenterAction(4, device))
                        }
                        Logger2.d("LocationWithoutCity: [ latitude: ${locationResult.latitude} ; longitude: ${locationResult.longitude} ]")
                    }
                }
            }

            6 -> {
                (param as Throwable).run {
                    Logger2.error(this)
                    // Only these three exception types change the astro data, and any other
                    // throwable is only logged. A disabled location or a missing permission stores
                    // the matching LocationErrorType, which makes TimerWidgetListBuilder add the
                    // location error row.
                    if(this is InvalidLocationException) {
                        presenter.setAstroData(null)
                        presenter.getDevice()?.let { device ->
                            presenter.sendToView(PresenterAction(4, device))
                        }
                        Logger2.d("InvalidLocationException")
                    } else if(this is LocationDisabledException) {
                        presenter.setAstroData(LocationErrorType.DISABLED)
                    } else if(this is MissingPermissionException) {
                        presenter.setAstroData(LocationErrorType.MISSING_PERMISSION)
                    }
                }
            }

            7 -> {
                val item = param as MenuItem
                // Any other menu item is ignored.
                if(item.itemId == R.id.action_refresh_location) {
                    presenter.loadSunTimes()
                }
            }

            8 -> {
                // param is the spinner position. Position 0 disables the timer mode, and position
                // 1 either reloads astro data when the mode is already enabled or starts at
                // SUNRISE. Example: with mode DISABLED, position 1 sets SUNRISE and loads nothing.
                when(param as Int) {
                    0 -> {
                        if(presenter.schedulingResult.astroMode !=
                                AstroMode.DISABLED) {
                            presenter.schedulingResult = presenter.schedulingResult
                                    .copy(astroMode = AstroMode.DISABLED)
                        }
                    }

                    1 -> {
                        if(presenter.schedulingResult.astroMode !=
                                AstroMode.DISABLED) {
                            presenter.loadAstroData()
                        } else {
                            presenter.schedulingResult = presenter.schedulingResult
                                    .copy(astroMode = AstroMode.SUNRISE)
                        }
                    }
                    else -> {
                        // The spinner offers only positions 0 and 1, so any other value throws.
                        throw IllegalArgumentException(
                                "Unknown spinner item $param"
                        )
                    }
                }
            }

            else -> when(param as Int) {
                // param is the checked radio button id, the same ids TimerWidgetListBuilder stores
                // as the count. If isSunriseMode already holds, the mode is kept. Otherwise SUNSET maps to
                // SUNRISE, SUNSET_EARLIEST to SUNRISE_EARLIEST, and anything else to
                // SUNRISE_LATEST.
                R.id.radio_sunrise -> {
                    // set new timer mode
                    val result = presenter.schedulingResult
                    if(!FirmwareScreenState.isSunriseMode(result.astroMode)) {
                        presenter.schedulingResult = result.copy(
                                // switch to the sunrise mode matching the current sunset mode
                                astroMode = when(result.astroMode) {
                                    AstroMode.SUNSET -> AstroMode.SUNRISE
                                    AstroMode.SUNSET_EARLIEST -> AstroMode.SUNRISE_EARLIEST
                                    else -> AstroMode.SUNRISE_LATEST
                                }
                        )
                    }
                }

                // Mirror of the branch above, guarded by isSunsetMode. SUNRISE maps to SUNSET,
                // SUNRISE_EARLIEST to SUNSET_EARLIEST, and anything else to SUNSET_LATEST.
                R.id.radio_sunset -> {
                    // set new timer mode
                    val result = presenter.schedulingResult
                    if(!FirmwareScreenState.isSunsetMode(result.astroMode)) {
                        presenter.schedulingResult = result.copy(
                                // switch to the sunset mode matching the current sunrise mode
                                astroMode = when(result.astroMode) {
                                    AstroMode.SUNRISE -> AstroMode.SUNSET
                                    AstroMode.SUNRISE_EARLIEST -> AstroMode.SUNSET_EARLIEST
                                    else -> AstroMode.SUNSET_LATEST
                                }
                        )
                    }
                }
            }
        }
        // A radio id that is neither radio_sunrise nor radio_sunset matches no branch and leaves
        // schedulingResult as it was.
        return Unit
    }
}
