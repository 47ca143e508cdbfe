/*
 * Loads a device's cloneable configurations, its presets and the device itself in one zipped
 * request, and merges them into a Screen state from which widget lists are rendered. Each
 * assignment to screen triggers a new render, so load results and clicks only need to replace that
 * state. Clicks toggle a single selection, which is either a configuration or a preset. On save,
 * the presenter clones the selected configuration into the device, applies the selected preset or
 * restores the backup, then closes the view.
 */
package de.priverex.upb.configure.copy.parameter

import de.priverex.upb.R
import de.priverex.upb.configure.copy.BaseCopyPresenter
import io.reactivex.Single
import io.reactivex.functions.Function3
import logging.Logger2
import net.grandcentrix.libupb.ConfigurableDevice
import net.grandcentrix.libupb.ConfigurationPreset
import net.grandcentrix.upbsdk.UpbSdk
import net.grandcentrix.upbsdk.ext.cloneConfig
import net.grandcentrix.upbsdk.ext.convertToConfigurationClone
import net.grandcentrix.upbsdk.ext.createPresetList
import net.grandcentrix.upbsdk.helper.Preset
import net.grandcentrix.upbsdk.helper.PresetAction
import net.grandcentrix.upbsdk.helper.PresetActionType
import net.grandcentrix.upbsdk.helper.toConfigurationPreset
import app.schedule.ui.registerTimerHandler
import app.resources.ResourceContext
import selectable.singleSelectableActionListView
import selectable.singleSelectableListView
import app.widget.IntReceiver
import widget.widget
import widget.widgetList

class CopyParameterPresenter(deviceUid: String, sdk: UpbSdk) : BaseCopyPresenter<CopyParameterView>(deviceUid, sdk) {

    /**
     * Passing null for the preset clears any preset selection, so clicks never leave a
     * configuration and a preset selected together.
     */
    private val onConfigClicked = { config: ConfigurableDevice ->
        changeSelection(config, null)
    }
    private val onPresetClicked = { preset: Preset ->
        changeSelection(null, preset)
    }
    /**
     * Returns Unit explicitly because applyPresetAction returns Any and the listener expects no
     * result.
     */
    private val onActionClicked = { presetAction: PresetAction ->
        applyPresetAction(this, sdk, deviceUid, presetAction)
        Unit
    }

    /**
     * Stays null until loading ends; the setter calls dispatchRender on every assignment, even
     * when the new state equals the old one.
     */
    private var screen: Screen? = null
        set(value) {
            field = value
            dispatchRender()
        }

    override fun onCreate() {
        super.onCreate()
        // zip emits only once all three sources succeed, and the device stream is cut to its first
        // item; any failure, including an empty device stream, goes to handleLoadError and shows
        // ErrorScreen.
        val newSubscription = Single.zip(sdk.findCloneableConfigurations(deviceUid),
                                     sdk.getPresets(deviceUid),
                                     sdk.getDevice(deviceUid).firstOrError(),
                                     mergeInformation()).subscribe(
                { newScreen ->
                    screen = newScreen
                },
                { e ->
                    handleLoadError(this, e)
                })
        disposeIn_onDestroy(newSubscription)
    }

    override fun onSaveClicked() {
        // Does nothing before loading finishes, on the empty or error screen, or while the base
        // presenter has no configurableDevice.
        val screen = screen ?: return
        val localScreen = screen as? CopyParameterScreen ?: return
        val sourceDevice = configurableDevice ?: return

        val selectedConf = localScreen.selectedConfig
        val selectedPres = localScreen.selectedPreset
        // Exactly one of the two selections must be set; with nothing selected the click is
        // ignored and the view stays open.
        if (selectedConf != null && selectedPres == null) {
            // The selected configuration is converted to a clone and applied to the source device;
            // the view closes right after the request is registered, without waiting for its
            // result.
            sdk.updateDevice(sourceDevice.cloneConfig(selectedConf.convertToConfigurationClone())).registerTimerHandler()
            sendToView { view -> view.finishAndReturn() }
        } else if (selectedConf == null && selectedPres != null) {
            // A uid of -1 stands for the stored backup instead of a preset
            (if (selectedPres.uid != -1)
                sdk.applyPreset(deviceUid,
                                selectedPres.toConfigurationPreset())
            else
                sdk.restoreBackup(deviceUid)).registerTimerHandler()
            sendToView { view -> view.finishAndReturn() }
        }
    }

    override fun build(context: ResourceContext): List<IntReceiver> {
        // Before loading ends nothing is rendered, not even the general card.
        val screen = screen ?: return listOf()
        val mainCard = buildGeneralScreen(context)

        val content = when (screen) {
            is CopyParameterScreen -> {
                // Configuration widgets come first, then preset widgets, each section led by its
                // own header widget.
                buildCopyParameter(screen.configs, screen.selectedConfig) + buildChoosePreset(
                        screen.presets, screen.selectedPreset)
            }
            is EmptyListScreen -> buildEmptyScreen()
            is ErrorScreen -> buildErrorScreen()
        }

        return mainCard + content
    }

    // Selecting the entry that is already selected clears the selection
    private fun changeSelection(selectedConfiguration: ConfigurableDevice?,
                                selectedPreset: Preset?) {
        // Ignored unless a CopyParameterScreen is shown. Example: with config A selected, clicking
        // A again leaves nothing selected, clicking B selects B, and in both cases the preset is
        // cleared.
        val previousScreen = (screen ?: return) as? CopyParameterScreen ?: return

        screen = previousScreen.copy(
                selectedConfig = if (previousScreen.selectedConfig == selectedConfiguration)
                    null
                else
                    selectedConfiguration,
                selectedPreset = if (previousScreen.selectedPreset == selectedPreset)
                    null
                else
                    selectedPreset)
    }

    /**
     * Adapts combineParameters to the Function3 that Single.zip needs, taking arguments in the
     * same order as the three sources.
     */
    private fun mergeInformation(): Function3<ArrayList<ConfigurableDevice>, ArrayList<ConfigurationPreset>, ConfigurableDevice, Screen> {
        return Function3 { configurations: ArrayList<ConfigurableDevice>,
                     presets: ArrayList<ConfigurationPreset>,
                     configurableDevice: ConfigurableDevice ->
            combineParameters(configurations, presets, configurableDevice)
        }
    }

    companion object {
        /**
         * Returns EmptyListScreen only when both lists are empty. With no configurations but two
         * presets, it builds a CopyParameterScreen with an empty config list, whose section then
         * shows only a disabled header. The casts are unchecked, and presets become Preset entries
         * through createPresetList on the device.
         */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun combineParameters(configurations: ArrayList<*>, presets: ArrayList<*>, configurableDevice: ConfigurableDevice): Screen =
            if (configurations.isEmpty() && presets.isEmpty()) {
                EmptyListScreen
            } else
                CopyParameterScreen(configs = configurations as List<ConfigurableDevice>,
                                    presets = configurableDevice.createPresetList(presets as List<ConfigurationPreset>)
                )

        @JvmStatic
        fun updateScreen(presenter: CopyParameterPresenter, newScreen: Screen): Any {
            presenter.screen = newScreen
            return Unit
        }

        @JvmStatic
        fun handleLoadError(presenter: CopyParameterPresenter, e: Throwable): Any {
            // Setting ErrorScreen before logging re-renders the error state.
            presenter.screen = ErrorScreen
            Logger2.logError(e)
            return Unit
        }

        @JvmStatic
        fun selectConfig(presenter: CopyParameterPresenter, config: ConfigurableDevice): Any {
            presenter.changeSelection(config, null)
            return Unit
        }

        @JvmStatic
        fun selectPreset(presenter: CopyParameterPresenter, preset: Preset): Any {
            presenter.changeSelection(null, preset)
            return Unit
        }

        @JvmStatic
        fun deliverCreateUpdate(function: CopyParameterFunction, value: Any?) {
            function.invoke(value)
        }

        @JvmStatic
        fun deliverCreateSuccess(function: CopyParameterFunction, value: Any?) {
            function.invoke(value)
        }

        @JvmStatic
        fun applyPresetAction(presenter: CopyParameterPresenter, sdk: UpbSdk, deviceUid: String, presetAction: PresetAction): Any {
            // Hands the work to showSaveDialog with the view supplied by sendToView.
            presenter.sendToView { view -> showSaveDialog(presetAction, sdk, deviceUid, view) }
            return Unit
        }

        @JvmStatic
        fun showSaveDialog(presetAction: PresetAction, sdk: UpbSdk, deviceUid: String, view: CopyParameterView) {
            // Only SAVE is handled; any other action type does nothing.
            when (presetAction.type) {
                // Saving asks for confirmation before the current configuration is backed up
                PresetActionType.SAVE -> view.showAlertDialog(R.string.copy_parameter_backup_dialog_title,
                                                              R.string.copy_parameter_backup_dialog_message) {
                    makeBackupAndFinish(sdk, deviceUid, view)
                }
            }
        }

        @JvmStatic
        fun makeBackupAndFinish(sdk: UpbSdk, deviceUid: String, view: CopyParameterView?): Any {
            sdk.makeBackup(deviceUid).registerTimerHandler()
            view?.finishAndReturn()
            return Unit
        }
    }

    /**
     * For an empty list the header widget is disabled, and the early return leaves out the
     * selectable list.
     */
    private fun buildCopyParameter(items: List<ConfigurableDevice>, selectedItem: ConfigurableDevice?): List<IntReceiver> {
        return widgetList {

            +widget {

                icon = R.drawable.ic_mode_copy_white_24dp

                enabled = items.isNotEmpty()
            }

            if (items.isEmpty())
                return@widgetList

            +singleSelectableListView<ConfigurableDevice> {

                id = R.id.recyclerview_copyparameters

                setupItems(items.toList())

                setSelection(selectedItem)

                onItemSelected = onConfigClicked
            }
        }
    }

    private fun buildChoosePreset(presetList: List<Preset>, selectedPreset: Preset?): List<IntReceiver> {
        return widgetList {
            +widget {
                icon = R.drawable.ic_save_white_24dp
                enabled = presetList.isNotEmpty()
            }

            if (presetList.isEmpty())
                return@widgetList

            +singleSelectableActionListView<Preset> {
                id = R.id.recyclerview_copyparameters_parameters

                setupItems(presetList)

                setSelection(selectedPreset)

                onItemSelected = onPresetClicked

                // Actions on a preset entry go to onActionClicked, separately from selecting that
                // entry.
                onPresetAction = onActionClicked
            }
        }
    }
}

/**
 * Immutable state; changeSelection replaces it with copies, so each render reads one consistent
 * snapshot.
 */
private data class CopyParameterScreen(val configs: List<ConfigurableDevice>,
                                       val selectedConfig: ConfigurableDevice? = null,
                                       val presets: List<Preset> = emptyList(),
                                       val selectedPreset: Preset? = null): Screen()

/**
 * Shown when the device has neither cloneable configurations nor presets.
 */
private object EmptyListScreen: Screen()

/**
 * Shown when any of the three loads fails.
 */
private object ErrorScreen: Screen()
