package location

import android.location.Address
import android.location.Geocoder
import io.reactivex.Single
import io.reactivex.SingleObserver
import java.io.IOException

/**
 * SourceObservable's type 0, the one the app builds: looks up the city of one location. The
 * other types of SourceObservable.kt are RxJava's own Single operators and stay out of the build.
 */
class CityLookupSingle(
  private val locationWithoutCity: LocationWithoutCity,
  private val geocoder: Geocoder
) : Single<LocationResult>() {

  override fun subscribeActual(observer: SingleObserver<in LocationResult>) {
    // Only one address is requested, and a null result is treated as no address.
    val locations = try {
      geocoder.getFromLocation(
        locationWithoutCity.latitude,
        locationWithoutCity.longitude,
        1
      ) ?: emptyList<Address>()
    } catch (exception: IOException) {
      // the geocoder failed, so the location is emitted without a city
      observer.onSuccess(locationWithoutCity)
      return
    }

    // The city comes from the first address's locality. A null locality falls through to the
    // emission below.
    if (locations.isNotEmpty()) {
      val name = locations[0].locality

      if (name != null) {
        observer.onSuccess(LocationWithCity(locationWithoutCity.latitude, locationWithoutCity.longitude, name))
        return
      }
    }

    // no city found for this location, so it is emitted without one
    observer.onSuccess(locationWithoutCity)
  }
}
