/*
 * Finds, once per subscription, the newest cached location that is no older than
 * LocationSettings.maxLocationAgeNanos. With fine access it searches all providers, otherwise only
 * the network provider. Ages are measured against SystemClock.elapsedRealtimeNanos. If no provider
 * has a recent enough fix, fixed default coordinates are used, and the observer always receives a
 * LocationWithoutCity carrying only latitude and longitude.
 */
package location

import android.annotation.SuppressLint
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import io.reactivex.Single
import io.reactivex.SingleObserver
import logging.Logger2

/**
 * No permission is checked here; LocationProvider.observeLocation checks location permission
 * before building this source.
 */
@SuppressLint("MissingPermission")
class LastKnownLocationSource(
  private val fineAccess: Boolean,
  private val locationManager: LocationManager) : Single<LocationWithoutCity>() {

  override fun subscribeActual(observer: SingleObserver<in LocationWithoutCity>) {
    val providers = if (fineAccess) {
      locationManager.allProviders
    } else {
      listOf(LocationManager.NETWORK_PROVIDER)
    }

    val maxAgeNanos = LocationSettings.maxLocationAgeNanos
    var newestLocation: Location? = null

    for (provider in providers) {
      val last = locationManager.getLastKnownLocation(provider) ?: continue
      // The age is the current elapsed time minus the fix's elapsed time, for example 10 s now and
      // a fix at 7 s give 3 s.
      val astNanos = SystemClock.elapsedRealtimeNanos() - last.elapsedRealtimeNanos

      if (astNanos > maxAgeNanos) {
        // we ignore locations that are too old
        continue
      }

      if (newestLocation == null) {
        newestLocation = last
      } else {
        val newestNanos = SystemClock.elapsedRealtimeNanos() - newestLocation.elapsedRealtimeNanos
        // A smaller age means newer, so on a tie the location from the earlier provider is kept.
        if (newestNanos <= astNanos) {
          // we have an equally new or newer location already
          continue
        }

        // the location is newer than the old result, use it
        newestLocation = last
      }
    }

    // These are the same coordinates SourceObservable passes on when the geocoder throws
    // IOException.
    val finalLocation = newestLocation ?: Location(LocationManager.GPS_PROVIDER).apply {
      latitude = 51.31634
      longitude = 9.49295
    }

    // This is logged even when the default coordinates were used.
    Logger2.d("newest last known location found")
    observer.onSuccess(LocationWithoutCity(
      finalLocation.latitude,
      finalLocation.longitude
    ))
  }
}
