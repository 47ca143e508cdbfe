package net.grandcentrix.thirtyinch

import android.os.Bundle
import androidx.appcompat.app.AppCompatDialogFragment

/**
 * A dialog fragment with a [TiPresenter], created with the fragment, attached to the fragment's
 * view (by default the fragment itself) while the fragment is started and destroyed with it.
 */
abstract class TiDialogFragment<P : TiPresenter<V>, V : TiView> : AppCompatDialogFragment() {

    lateinit var presenter: P
        private set

    abstract fun providePresenter(): P

    @Suppress("UNCHECKED_CAST")
    open fun provideView(): V = this as V

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = providePresenter()
        presenter.create()
    }

    override fun onStart() {
        super.onStart()
        presenter.attachView(provideView())
    }

    override fun onStop() {
        presenter.detachView()
        super.onStop()
    }

    override fun onDestroy() {
        presenter.destroy()
        super.onDestroy()
    }
}
