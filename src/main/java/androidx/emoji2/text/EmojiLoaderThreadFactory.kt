package androidx.emoji2.text

import app.startup.AppStartupHelper
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor

/** EmojiCompat's thread factory for its loading executor: threads named [name], priority 10 as the library sets it. */
class EmojiLoaderThreadFactory(val name: String) : ThreadFactory {
    override fun newThread(runnable: Runnable): Thread = Thread(runnable, name).apply { priority = 10 }
}

/**
 * EmojiCompatInitializer's background load (AppStartupHelper's loader): the default font-provider
 * config loads the metadata on [executor], which is shut down once [callback] has its answer.
 */
class EmojiMetadataLoadTask(val loader: AppStartupHelper, val callback: EmojiCompat.MetadataRepoLoaderCallback, val executor: ThreadPoolExecutor) : Runnable {
    override fun run() {
        try {
            val config = DefaultEmojiCompatConfig.create(loader.context!!)
                ?: throw RuntimeException("EmojiCompat font provider not available on this device.")
            config.setLoadingExecutor(executor)
            config.metadataRepoLoader.load(object : EmojiCompat.MetadataRepoLoaderCallback() {
                override fun onLoaded(metadataRepo: MetadataRepo) {
                    try {
                        callback.onLoaded(metadataRepo)
                    } finally {
                        executor.shutdown()
                    }
                }

                override fun onFailed(throwable: Throwable?) {
                    try {
                        callback.onFailed(throwable)
                    } finally {
                        executor.shutdown()
                    }
                }
            })
        } catch (t: Throwable) {
            callback.onFailed(t)
            executor.shutdown()
        }
    }
}
