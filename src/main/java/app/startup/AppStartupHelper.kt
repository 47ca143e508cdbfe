/*
 * Acts as the app's resource context and emoji metadata loader, and builds the AppComponent graph
 * from a Context. context must be set before buildComponent, currentLocale, localize or any of the
 * crashlytics file members are used, because each of them dereferences it. readCachedSettings goes
 * through settingsFile, which goes through crashlyticsDir, so reading the settings can also create
 * the crashlytics directory under filesDir. load creates a new executor on every call.
 */
package app.startup

import android.content.Context
import android.os.Build
import android.util.Log
import androidx.emoji2.text.EmojiLoaderThreadFactory
import androidx.emoji2.text.EmojiCompat.MetadataRepoLoader as j_2
import androidx.emoji2.text.EmojiMetadataLoadTask
import com.google.android.datatransport.runtime.dagger.internal.InstanceFactory as BaseActivity
import app.binding.BindingFactory
import app.component.AppComponent
import com.google.android.datatransport.runtime.ExecutionModule_ExecutorFactory as Tasks
import app.component.TimerViewMessage
import com.google.firebase.crashlytics.internal.common.CommonUtils as Closeables
import app.config.ConfigProvider
import app.locator.ServiceLocator
import androidx.emoji2.text.EmojiCompat.MetadataRepoLoaderCallback as ViewUtils
import com.google.android.datatransport.runtime.dagger.internal.DoubleCheck as Providers
import app.resources.ResourceContext
import app.service.ServiceFactory
import app.tasks.DefaultTasks
import de.priverex.upb.configure.switching.SwitchingDispatcher
import java.io.File
import java.io.FileInputStream
import java.util.Locale
import java.util.Scanner
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import org.json.JSONObject

class AppStartupHelper(
    var context: Context? = null)
    : ResourceContext, j_2 {

    // Loads on a single background thread that is allowed to time out when idle.
    override fun load(callback: ViewUtils) {
        // Core size 0, at most one thread, a 15-second keep-alive and an unbounded deque. Tasks
        // queue up and run one at a time, and the thread ends when it is idle.
        val executor = ThreadPoolExecutor(
            0,
            1,
            15,
            TimeUnit.SECONDS,
            LinkedBlockingDeque(),
            EmojiLoaderThreadFactory("EmojiCompatInitializer")
        ).apply { allowCoreThreadTimeOut(true) }

        // The task receives the executor along with this loader and the callback.
        executor.execute(EmojiMetadataLoadTask(this, callback, executor))
    }

    /** Builds the component, wiring its providers from [context]. */
    fun buildComponent(): AppComponent {
        // Fails with IllegalStateException, naming Context, when context is null.
        val appContext = checkNotNull(context) { "${Context::class.java.canonicalName} must be set" }
        return AppComponent().apply {
            timeLike = Providers.provider(Tasks.create())

            // scheduleProvider is read by both BindingFactory instances and by every later
            // factory, so it has to be assigned first.
            scheduleProvider = BaseActivity.create(appContext)

            val storageBindingFactory = BindingFactory(scheduleProvider, 0)

            storageProvider = Providers.provider(
                ConfigProvider(scheduleProvider, storageBindingFactory, 5, false))

            val listenerBindingFactory = BindingFactory(scheduleProvider, 1)

            listenerProvider = Providers.provider(ServiceFactory(listenerBindingFactory))

            // bridgeLike is used directly, not through Providers.provider, and the same instance
            // goes to TimerViewMessage, ServiceLocator and ServiceFactory.
            val bridgeLike = ServiceFactory(
                scheduleProvider,
                listenerProvider,
                SwitchingDispatcher(26))

            val timerViewMessage = TimerViewMessage(
                timeLike,
                storageProvider,
                bridgeLike,
                listenerProvider,
                listenerProvider)

            val defaultTask = DefaultTasks.defaultTask
            // The locator receives the same provider instances as the factories, and
            // listenerProvider also fills extraListenerProvider.
            val serviceLocator = ServiceLocator()
            serviceLocator.context = scheduleProvider
            serviceLocator.storageProvider = storageProvider
            serviceLocator.listenerProvider = listenerProvider
            serviceLocator.bridge = bridgeLike
            serviceLocator.timeProvider = timeLike
            serviceLocator.extraListenerProvider = listenerProvider
            serviceLocator.defaultTask = defaultTask

            val serviceFactory = ServiceFactory(
                timeLike,
                listenerProvider,
                bridgeLike,
                listenerProvider)

            // appProvider is assigned last because it combines the TimerViewMessage, the locator
            // and the ServiceFactory built above.
            appProvider = Providers.provider(TimerViewMessage(timerViewMessage, serviceLocator, serviceFactory))
        }
    }

    /**
     * On API 24 (N) and newer this returns the first entry of the configuration's locale list.
     * Older versions read the single, deprecated locale field.
     */
    override fun currentLocale(): Locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        context!!.resources.configuration.locales.get(0)
    } else {
        @Suppress("DEPRECATION")
        context!!.resources.configuration.locale
    }

    /**
     * Only Int resource ids are supported. With format arguments the id goes to the formatting
     * overload of getString, and without them to the plain one. Any other id type throws
     * IllegalStateException.
     */
    override fun localize(
        id: Any, vararg format: Any) : String =
        if (id is Int)
            if (format.isNotEmpty())
                context!!.resources.getString(id, *format)
            else
                context!!.resources.getString(id)

        else
    throw IllegalStateException("no string found for id $id")

    /**
     * Each read checks whether the directory exists and calls mkdirs if it does not. It logs a
     * warning and returns null when creation fails.
     */
    val crashlyticsDir: File?
        get() {
            val crashlyticsDir = File(context!!.filesDir, ".com.google.firebase.crashlytics")
            return if (!crashlyticsDir.exists() && !crashlyticsDir.mkdirs()) {
                Log.w(
                    "FirebaseCrashlytics",
                    "Couldn't create file",
                    null
                )
                null
            } else {
                crashlyticsDir
            }
        }

    val settingsFile: File
        get() {
            // When the directory is null, File(null, name) resolves to the bare file name as a
            // relative path.
            val crashlyticsDir = crashlyticsDir
            return File(crashlyticsDir, "com.crashlytics.settings.json")
        }

    /**
     * Returns null when the file is missing, empty or unreadable, or when its content is not valid
     * JSON. Every exception is logged and swallowed.
     */
    fun readCachedSettings() : JSONObject? {
        var fis: FileInputStream? = null
        var settings: JSONObject? = null
        // Levels 3 and 2 are Log.DEBUG and Log.VERBOSE, so each message is written only when the
        // tag is loggable at that level.
        if(Log.isLoggable("FirebaseCrashlytics",
                3)) {
            Log.d("FirebaseCrashlytics",
                "Checking for cached settings...",
                null)
        }
        try {
            val settingsFile = settingsFile
            if(!settingsFile.exists()) {
                if(Log.isLoggable("FirebaseCrashlytics",
                        2)) {
                    Log.v("FirebaseCrashlytics",
                        "Settings file does not exist.",
                        null)
                }
            }
            else {
                fis = FileInputStream(settingsFile)
                // The \A delimiter makes the whole stream a single token. An empty file yields an
                // empty string, which JSONObject rejects, and the catch turns that into a null
                // result.
                val jsonString = Scanner(fis).useDelimiter("\\A").run {
                    if (hasNext()) {
                        next()
                    } else ""
                }
                settings = JSONObject(jsonString)
            }
        } catch(e: Exception) {
            Log.e("FirebaseCrashlytics",
                "Failed to fetch cached settings",
                e)
        } finally {
            // Runs on every path, including when the file was missing and fis is still null.
            Closeables.closeOrLog(fis,
                "Error while closing settings cache file.")
        }
        return settings
    }
}
