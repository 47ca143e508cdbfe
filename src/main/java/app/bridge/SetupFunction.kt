/*
 * Serves as many different single-argument lambdas, picked by kind: error logging, view wrapping,
 * a small arithmetic mapping and the Kodein container setup. For the setup, kind 16 fills the main
 * builder using further SetupFunction instances. These are cast to Kodein's receiver-lambda types,
 * so Kodein passes its builder or DirectDIAware in as p1. The module kinds in turn bind factories
 * for kinds 17 to 24, most of which resolve Context from the container when they run.
 */
package app.bridge

import android.content.Context
import android.view.View
import android.widget.Switch
import app.bluetooth.BluetoothAvailabilityChecker
import app.bluetooth.BluetoothHelper
import app.bonding.LostBondingInformerImpl
import callbacks.SdkCallback
import com.polidea.rxandroidble.RxBleAdapterStateObservable
import app.conflict2.ConflictInformer
import de.priverex.upb.additionalfunctions.AdditionalFunctionsActivity
import de.priverex.upb.configure.parameter.subview.BaseLiveDataPresenter
import de.priverex.upb.detail.BaseDetailActivity
import de.priverex.upb.util.ListItemView
import app.schedule.ui.LocalizationService
import app.schedule.ui.StringResolver
import location.LocationProvider
import location.LocationService
import logging.Logger2
import lostconnection.ActorChangedNotifier
import lostconnection.LostConnectionNotifier
import net.grandcentrix.upbsdk.SharedLib
import net.grandcentrix.upbsdk.UpbSdk
import org.kodein.di.DI
import org.kodein.di.DirectDIAware
import org.kodein.di.bind
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance
import org.kodein.di.provider
import org.kodein.di.singleton
import app.prefs.ViewUtils
import app.prefs.WidgetBinder

/**
 * One of several callbacks chosen by [kind]: error logging, view wrapping and the
 * dependency injection setup with its bindings.
 */
@Suppress("UNCHECKED_CAST")
class SetupFunction(val kind: Int) : (Any?) -> Any? {

    /**
     * Arguments are cast without checks, so each kind must be called only with the argument type
     * its branch expects.
     */
    override operator fun invoke(p1: Any?): Any? = when (kind) {
        2 -> BaseLiveDataPresenter
                .logBluetoothError(p1 as Throwable)
        3 -> BaseLiveDataPresenter
                .logDeviceError(p1 as Throwable)
        5 -> {
            val view = p1 as View
            // Only list items and switches get a WidgetBinder; any other view yields null.
            if (view is ListItemView) {
                WidgetBinder(view)
            } else if (view is Switch) {
                WidgetBinder(view)
            } else {
                null
            }
        }
        // Shifts by 24 and scales by 5: 24 gives 0, 30 gives 30 and 20 gives -20.
        11 -> ((p1 as Int) - 24) * 5
        12 -> BaseDetailActivity.wrapView(p1 as View)
        13 -> (p1 as Throwable).printStackTrace()
        16 -> {
            val builder = p1 as DI.MainBuilder
            // Context is a provider binding backed by kind 17, so each lookup calls that factory
            // again.
            builder.bind<Context>() with builder.provider(
                    SetupFunction(17) as NoArgBindingDI<Any>.() -> Context
            )
            // Kinds 19 and 20 fill the module contents when the modules are imported.
            builder.import(DI.Module("bluetooth", init = SetupFunction(19) as DI.Builder.() -> Unit))
            builder.import(DI.Module("location", init = SetupFunction(20) as DI.Builder.() -> Unit))
            builder.bind<LocalizationService>() with builder.provider(
                    SetupFunction(18) as NoArgBindingDI<Any>.() -> LocalizationService
            )
            Unit
        }

        // Ignores its argument; the Context binding resolves to whatever ViewUtils.app() returns.
        17 -> ViewUtils.app()
        // Context is resolved from the container, so the Context binding made by kind 16 must be
        // present when this runs.
        18 -> StringResolver((p1 as DirectDIAware).instance<Context>())
        19 -> {
            val builder = p1 as DI.Builder
            // As a singleton binding, kind 24 runs once per container on first retrieval, and
            // later lookups share that UpbSdk.
            builder.bind<UpbSdk>() with builder.singleton(
                    creator = SetupFunction(24) as NoArgBindingDI<Any>.() -> UpbSdk
            )
            // BluetoothHelper is bound to a BluetoothAvailabilityChecker built by kind 22, and the
            // adapter state observable is built by kind 23. Both are created anew on each lookup.
            builder.bind<BluetoothHelper>() with builder.provider(
                    SetupFunction(22) as NoArgBindingDI<Any>.() -> BluetoothHelper
            )
            builder.bind<RxBleAdapterStateObservable>() with builder.provider(
                    SetupFunction(23) as NoArgBindingDI<Any>.() -> RxBleAdapterStateObservable
            )
            Unit
        }
        20 -> {
            val builder = p1 as DI.Builder
            // Each LocationService lookup is answered with a new LocationProvider from kind 21.
            builder.bind<LocationService>() with builder.provider(
                    SetupFunction(21) as NoArgBindingDI<Any>.() -> LocationProvider
            )
            Unit
        }
        21 -> LocationProvider(
                (p1 as DirectDIAware).instance<Context>()
        )

        22 -> BluetoothAvailabilityChecker(
                (p1 as DirectDIAware).instance<Context>()
        )
        23 -> RxBleAdapterStateObservable(
                (p1 as DirectDIAware).instance<Context>()
        )


        // apply returns the sdk object itself once its logger and informers are attached, so the
        // singleton hands out the configured instance. The informers take their Context from
        // ViewUtils.app(), not from the container.
        24 -> SharedLib.sdk().apply {

            logger = (
                    SdkCallback(24)
            )
            conflictResolver = (
                    ConflictInformer(
                            ViewUtils.app()
                    )
            )
            actorChangedInformer = (
                    ActorChangedNotifier(
                            ViewUtils.app()
                    )
            )
            lostBondingInformer = (
                    LostBondingInformerImpl(
                            ViewUtils.app(),
                            0
                    )
            )

            lostConnectionInformer = (
                    LostConnectionNotifier(
                            ViewUtils.app(),
                            1
                    ).apply { context = "" }
            )
        }
        25 -> AdditionalFunctionsActivity.wrapItemView(p1 as View)
        else -> {
            // Every kind not matched above, such as 0, 1 or 4, lands here and must be given a
            // Throwable.
            Logger2.e(p1 as Throwable)
            Unit
        }
    }
}
