/*
 * Produces a single LocationResult. It fails at once with MissingPermissionException when location
 * permission is missing, or LocationDisabledException when location is off. Otherwise it reads the
 * newest last-known location on the io scheduler and flat-maps it through DispatchFunction(4,
 * this), wrapped in FunctionAdapter id 0. The checks run when observeLocation is called, not at
 * subscription, so their result reflects that moment.
 */
package location

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Geocoder
import android.location.LocationManager
import androidx.core.content.ContextCompat
import app.bridge.DispatchFunction
import app.schedule.ui.TimerDescriptions
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

class LocationProvider(val context: Context) : LocationService {

    /**
     * The cast assumes the platform returns a LocationManager for LOCATION_SERVICE.
     */
    private val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    val geocoder = Geocoder(context)
    /**
     * Used with subscribeOn, so the provider lookups in LastKnownLocationSource run on io threads
     * instead of the subscriber's thread.
     */
    val scheduler: Scheduler = Schedulers.io()

    fun observeLocation() : Single<LocationResult> {
        // The permission check comes first, so a missing permission is reported even when location
        // is also disabled.
        if (!TimerDescriptions.hasLocationPermission(context)) {
            return Single.error(MissingPermissionException())
        }

        if (!TimerDescriptions.isLocationEnabled(context)) {
            return Single.error(LocationDisabledException())
        }

        // Fine permission lets LastKnownLocationSource search every provider, while coarse-only
        // access limits it to the network provider.
        val hasFineLocationPermission =
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED

        // The last-known lookup runs on scheduler. Its result is then flat-mapped through
        // DispatchFunction(4, this), whose result must be a SingleSource.
        return LastKnownLocationSource(hasFineLocationPermission, locationManager)
            .subscribeOn(scheduler)
            .flatMap(FunctionAdapter(DispatchFunction(4, this), 0) as Function<LocationWithoutCity, SingleSource<LocationResult>>)
    }

}
