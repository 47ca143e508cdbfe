/*
 * Abstract contract for building an Intent from an input and parsing an activity result back; by
 * default getSynchronousResult returns null.
 */
package app.contract

import mvp.PresenterActivity as BaseActivity
import android.content.Context
import android.content.Intent

abstract class ResultContract {
    abstract fun createIntent(context: Context, input: Any?): Intent?
    abstract fun parseResult(intent: Intent?, resultCode: Int): Any?
    open fun getSynchronousResult(context: Context, input: Any?): BaseActivity<*, *>? {
        return null
    }
}
