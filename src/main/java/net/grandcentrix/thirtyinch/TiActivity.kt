package net.grandcentrix.thirtyinch

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * An activity with a [TiPresenter]: the presenter is created with the activity, the activity (or
 * [provideView]) is attached as its view while the activity is started, and the presenter is
 * destroyed with the activity.
 */
abstract class TiActivity<P : TiPresenter<V>, V : TiView> : AppCompatActivity() {

    lateinit var presenter: P
        private set

    abstract fun providePresenter(): P

    /**
     * The view attached to the presenter; by default this activity, which must implement [V].
     */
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

    override fun toString(): String =
        javaClass.simpleName + ":" + TiActivity::class.java.simpleName + "@" + Integer.toHexString(hashCode())
}
