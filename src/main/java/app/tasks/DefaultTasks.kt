package app.tasks

import com.google.android.datatransport.runtime.time.TimeModule_EventClockFactory
import javax.inject.Provider

/** Datatransport's wall clock provider (the uploader's clock in AppStartupHelper.buildComponent). */
object DefaultTasks {
    val defaultTask: Provider<*> = TimeModule_EventClockFactory.create()
}
