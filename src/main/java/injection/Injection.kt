package injection

import kodein.types.SharedConfig
import org.kodein.di.DI

/**
 * The app's container: the Context, LocalizationService, UpbSdk, BluetoothHelper and
 * LocationService, as SetupFunction(16) binds them. Screens take them with
 * `by appDi.instance()`.
 */
val appDi: DI
    get() = SharedConfig.config
