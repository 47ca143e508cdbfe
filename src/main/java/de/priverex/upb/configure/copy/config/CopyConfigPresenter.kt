/*
 * Presenter for choosing a source device whose configuration is copied onto the current device.
 * onCreate loads the cloneable configurations and sets screen to a list, an empty state or an
 * error state. build turns that state into widgets for the view. Clicks update the selection, and
 * save clones the selected configuration onto configurableDevice, sends the update and closes the
 * view.
 */
package de.priverex.upb.configure.copy.config

import app.resources.ResourceContext
import de.priverex.upb.R
import de.priverex.upb.configure.copy.BaseCopyPresenter
import net.grandcentrix.libupb.ConfigurableDevice
import net.grandcentrix.upbsdk.UpbSdk
import net.grandcentrix.upbsdk.ext.cloneConfig
import net.grandcentrix.upbsdk.ext.convertToConfigurationClone
import app.schedule.ui.registerTimerHandler
import state.singleSelectableListView
import app.widget.IntReceiver
import widget.widgetList

class CopyConfigPresenter(deviceUid: String, sdk: UpbSdk) : BaseCopyPresenter<CopyConfigView>(deviceUid, sdk) {
    /**
     * Null until the load finishes, and build renders nothing in that case.
     */
    private var screen: Screen? = null
    private var selectedItem: ConfigurableDevice? = null

    private fun buildCopyConfigScreen(list: List<ConfigurableDevice>, selection: ConfigurableDevice?) = widgetList {
        singleSelectableListView {
            id = R.id.copy_config_list
            items = list.toList()
            value = selection
        }
    }

    override fun onCreate() {
        super.onCreate()
        val onSubscribe = sdk.findCloneableConfigurations(deviceUid).subscribe({ list ->
            onConfigurationsLoaded(this, list)
        }, { error ->
            handleLoadError(this, error)
        })

        disposeIn_onDestroy(onSubscribe)
    }


    /**
     * The selection is always stored, but the screen is only rebuilt while a list is shown, so
     * clicks in the empty or error state change nothing visible.
     */
    fun onItemClicked(item: ConfigurableDevice) {
        selectedItem = item
        screen?.let {
            if (it is CopyConfigScreen) {
                screen = CopyConfigScreen(list = it.list, selectedItem = item)
            }
        }
        dispatchRender()
    }

    /**
     * If nothing is selected, the method returns before any device update is made.
     */
    override fun onSaveClicked() {
        val cloneConfiguration = selectedItem?.convertToConfigurationClone() ?: return
        // Without a device from the stream, save does nothing and the screen stays open.
        val clone = (configurableDevice ?: return).cloneConfig(cloneConfiguration)
        sdk.updateDevice(clone)
            .registerTimerHandler()
        // The view is asked to close right after the update call is made.
        sendToView { view -> view.finishAndReturn() }
    }

    /**
     * The result is the general device widgets followed by the widgets for the current screen
     * state.
     */
    override fun build(context: ResourceContext): List<IntReceiver> {
        val current = screen ?: return listOf()
        val base: List<IntReceiver> = buildGeneralScreen(context)
        val specific: List<IntReceiver> = when (current) {
            is CopyConfigScreen -> buildCopyConfigScreen(current.list, current.selectedItem)
            is EmptyListScreen -> buildEmptyScreen()
            is ErrorScreen -> buildErrorScreen()
        }

        return base + specific
    }

    companion object {
        @JvmStatic
        fun onConfigurationsLoaded(presenter: CopyConfigPresenter, list: ArrayList<ConfigurableDevice>): Any = with(presenter) {
            // The first entry is preselected, so with three configurations list[0] is highlighted
            // and Save works without a click.
            if (list.isNotEmpty()) {
                selectedItem = list[0]
                screen = CopyConfigScreen(list.toList(), selectedItem)
            } else {
                screen = EmptyListScreen
            }
            dispatchRender()
        }

        @JvmStatic
        fun handleLoadError(presenter: CopyConfigPresenter, error: Throwable): Any = with(presenter) {
            screen = ErrorScreen
            // The error is printed, and the view then shows the error state instead of the list.
            error.printStackTrace()
            dispatchRender()
        }

        @JvmStatic
        fun acceptScreenSource(function: CopyConfigFunction, value: Any?) {
            function.invoke(value)
        }

        @JvmStatic
        fun acceptScreenResult(function: CopyConfigFunction, value: Any?) {
            function.invoke(value)
        }
    }




}
