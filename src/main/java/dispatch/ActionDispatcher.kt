package dispatch

import mvp.PresenterBase

/**
 * Pairs the object that started an action (a presenter or its screen's activity) with the
 * presenter the action runs on; DeferredResultAction(21, 22) creates it.
 */
class ActionDispatcher(val owner: Any, val presenter: PresenterBase<*>)
