/*
 * Relays the lib's favorites updates to an observer, skipping any update whose rooms match the
 * last list sent. The items field holds the last emitted rooms and is shared by every
 * subscription. The subscription field is what disposal and onDispose unsubscribe, and updates
 * arriving after disposal are dropped.
 */
package net.grandcentrix.upbsdk.internal

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import net.grandcentrix.libupb.CallbackSubscription
import net.grandcentrix.libupb.DeviceManager
import net.grandcentrix.libupb.FavoritesChangedHandler
import net.grandcentrix.libupb.RoomItem

/**
 * Sends the favorites as list of rooms with devices in it until disposed.
 */
internal class FavoritesObservable(private val deviceManager: DeviceManager) : Observable<ArrayList<RoomItem>>() {

    private var subscription: CallbackSubscription? = null
    /**
     * Starts empty, so the first update is emitted whatever it contains.
     */
    internal val items = mutableListOf<RoomItem>()

    override fun subscribeActual(observer: Observer<in ArrayList<RoomItem>>) {

        val disposable: Disposable = Disposables.fromRunnable {
            subscription?.unsubscribe()
        }

        observer.onSubscribe(disposable)

        if (disposable.isDisposed) {
            // don't even try to subscribe if
            // this observable is already disposed
            return
        }

        subscription = deviceManager.subscribeFavorites(object : FavoritesChangedHandler() {
            override fun onDevicesChanged(allFavorites: ArrayList<RoomItem>) {
                if (!disposable.isDisposed) {

                    // filter redundant RoomItems
                    val isChanged = changesAvailable(items, allFavorites)
                    if (isChanged) {
                        items.clear()
                        items.addAll(allFavorites)
                        // items gets a copy of the elements, but the observer receives the lib's
                        // own list instance.
                        observer.onNext(allFavorites)
                    }
                }
            }
        })
        requireNotNull(subscription) { "lib DeviceManager#subscribeFavorites did not return a subscription" }
    }

    // TODO find a better way to check for changes
    internal fun changesAvailable(oldList: List<RoomItem>, newList: List<RoomItem>): Boolean {
        // An empty new list always counts as a change, so repeated empty updates are each emitted.
        // A size difference, for example 3 rooms against 2, is a change without comparing
        // contents.
        return if (newList.isEmpty() || newList.size != oldList.size) {
            true
        } else {
            newList.forEachIndexed { index, newItem ->
                val oldItem = oldList.getOrNull(index) ?: return true
                // Rooms are compared by their toString text, position by position, so the same
                // rooms in a new order count as a change.
                if (newItem.toString() != oldItem.toString()) {
                    return true
                }
            }
            // Reached only when every position's text matched.
            false
        }
    }

    /**
     * The dispose action under the name the app's DispatchRunnable calls.
     */
    companion object {
        @JvmStatic
        fun onDispose(observable: FavoritesObservable) {
            observable.subscription?.unsubscribe()
        }
    }
}
