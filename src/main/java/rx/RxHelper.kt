package rx

import io.reactivex.disposables.CompositeDisposable
import net.grandcentrix.thirtyinch.TiPresenter

/**
 * Holds the disposables of a presenter that end with it: those added to [disposeIn_onDestroy]
 * are disposed when the presenter is destroyed, those added to [disposeIn_onDetachView] when its
 * view is detached. Each is null while it can take none (destroyed; no view attached).
 */
class RxHelper(presenter: TiPresenter<*>) {

    var disposeIn_onDestroy: CompositeDisposable? = CompositeDisposable()
        private set

    var disposeIn_onDetachView: CompositeDisposable? = null
        private set

    init {
        presenter.addLifecycleObserver { state, beforeLifecycleEvent ->
            when (state) {
                TiPresenter.State.VIEW_ATTACHED -> if (beforeLifecycleEvent) {
                    disposeIn_onDetachView = CompositeDisposable()
                }
                TiPresenter.State.VIEW_DETACHED -> if (!beforeLifecycleEvent) {
                    disposeIn_onDetachView?.dispose()
                    disposeIn_onDetachView = null
                }
                TiPresenter.State.DESTROYED -> if (!beforeLifecycleEvent) {
                    disposeIn_onDestroy?.dispose()
                    disposeIn_onDestroy = null
                }
                else -> {}
            }
        }
    }
}
