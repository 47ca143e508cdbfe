package kodein.types

import app.bridge.SetupFunction

import org.kodein.di.DI

/**
 * Builds the container once, when the object is first accessed.
 */
object SharedConfig {
    @JvmField
    val config: DI

    init {
        val setup = SetupFunction(16)
        // The bindings SetupFunction(16) sets up, with the callbacks registered while the container
        // was being built run once it is complete.
        @Suppress("UNCHECKED_CAST")
        config = DI(init = setup as DI.MainBuilder.() -> Unit)
    }
}
