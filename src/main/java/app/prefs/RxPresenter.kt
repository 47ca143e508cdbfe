/*
 * Gives presenters helpers that add an Rx Disposable to one of two containers taken from RxHelper
 * and return the same disposable for chaining. Each helper throws IllegalStateException when
 * RxHelper has no container, and the messages tie this to the destroyed state or to having no
 * view.
 */
package app.prefs

import io.reactivex.disposables.Disposable
import mvp.PresenterBase
import net.grandcentrix.thirtyinch.TiView
import rx.RxHelper

abstract class RxPresenter<V : TiView> : PresenterBase<V>() {
    private val rxHelper = RxHelper(this)

    fun Disposable.disposeIn_onDestroy(): Disposable {
        val disposable = rxHelper.disposeIn_onDestroy
        if (disposable == null) {
            throw IllegalStateException("disposable handling doesn't work when the presenter has reached the DESTROYED state")
        } else {
            disposable.add(this)
            return this
        }
    }

    fun Disposable.disposeIn_onDetachView(): Disposable {
        val disposable = rxHelper.disposeIn_onDetachView
        if (disposable == null) {
            throw IllegalStateException("view disposable can't be handled when there is no view")
        } else {
            disposable.add(this)
            return this
        }
    }

    @JvmName("manageDisposable")
    fun disposeIn_onDestroy(disposable: Disposable): Disposable = disposable.disposeIn_onDestroy()

    @JvmName("manageViewDisposable")
    fun disposeIn_onDetachView(disposable: Disposable): Disposable = disposable.disposeIn_onDetachView()
}
