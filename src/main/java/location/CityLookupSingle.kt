package location

import android.location.Address
import android.location.Geocoder
import i3.B_2
import i3.z_2
import java.io.IOException

/**
 * SourceObservable's type 0, the one the app builds: looks up the city of one location. The
 * other types of SourceObservable.kt are RxJava's own Single operators and stay out of the build.
 */
class CityLookupSingle(
  private val locationWithoutCity: LocationWithoutCity,
  private val geocoder: Geocoder
) : z_2<LocationResult>() {

  override fun subscribeActual(observer: B_2<in LocationResult>) {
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
