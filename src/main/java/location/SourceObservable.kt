/*
 * Subscribes observer in a way chosen by type, casting primary and secondary to whatever that
 * branch needs. Type 0 reverse-geocodes a LocationWithoutCity and passes observer.c a
 * LocationWithCity, the unchanged input or fixed fallback coordinates. Types 1, 5 and the default
 * gather E_2 sources from an array or an Iterable, reject null entries with NullPointerException
 * and subscribe each source in order. Types 2 to 4 pass the observer into a single wrapped
 * subscription. The secondary constructor builds the type 0 form.
 */
package location

import android.location.Address
import android.location.Geocoder
import app.prefs.ViewUtils
import i3.B_2
import i3.E_2
import i3.b_2
import i3.r_2
import i3.z_2
import java.io.IOException
import java.util.NoSuchElementException
import java.util.concurrent.atomic.AtomicBoolean
import m3.n_2
import v3.U_2
import w3.H_2

class SourceObservable(
  private val primary: Any?,
  private val type: Int,
  private val secondary: Any?
) : z_2() {

  /**
   * Uses type 0, with the location as primary and the geocoder as secondary.
   */
  constructor(location: LocationWithoutCity, geocoder: Geocoder) : this(location, 0, geocoder)

  override fun subscribeActual(observer: B_2) {
    when (type) {
      0 -> {
        val locationWithoutCity: LocationWithoutCity = primary as LocationWithoutCity

        // At most one address is requested, and a null result is treated as an empty list.
        val locations = try {
          (secondary as Geocoder).getFromLocation(
            locationWithoutCity.latitude,
            locationWithoutCity.longitude,
            1
          ) ?: emptyList<Address>()
        } catch (exception: IOException) {
          // the geocoder failed, so we take the default "Kassel"
          observer.c(LocationWithCity(51.31634, 9.49295, "Kassel"))
          // Returning here keeps observer.c from being called a second time with the ungeocoded
          // location.
          return
        }

        if (locations.isNotEmpty()) {
          // locality can be null even when an address is found, and in that case control falls
          // through to the city-less result.
          val name = locations[0].locality

          if (name != null) {
            observer.c(LocationWithCity(locationWithoutCity.latitude, locationWithoutCity.longitude, name))
            return
          }
        }

        // no city found for this location, so it is emitted without one
        observer.c(locationWithoutCity)
      }
      1 -> {
        // A non-null primary array takes precedence; only when it is null are the sources
        // collected from the secondary Iterable.
        val given = primary as Array<E_2<Any?>?>?
        val sources: Array<E_2<Any?>?>
        val count: Int
        if (given == null) {
          var grown: Array<E_2<Any?>?> = arrayOfNulls(8)
          var index = 0
          try {
            for (element in (secondary as Iterable<E_2<Any?>?>)) {
              if (element == null) {
                n3.c_2.c(NullPointerException("One of the sources is null"), observer)
                return
              }
              if (index == grown.size) {
                // Capacity grows by a quarter, for example 8 to 10, then 12, then 15.
                val larger = arrayOfNulls<E_2<Any?>>(index.shr(2) + index)
                System.arraycopy(grown, 0, larger, 0, index)
                grown = larger
              }
              grown[index++] = element
            }
          } catch (exception: Throwable) {
            // Fatal throwables are rethrown; any other failure from iteration goes to n3.c_2.c
            // with the observer, and nothing is subscribed.
            ViewUtils.rethrowIfFatal(exception)
            n3.c_2.c(exception, observer)
            return
          }
          sources = grown
          count = index
        } else {
          sources = given
          // For a given array, count is its full length, and null entries are caught one by one in
          // the loop below.
          count = given.size
        }

        // The flag is shared with every X2.d_2 created below, and only the caller that flips it
        // first reaches observer.onError; later errors go to a_2.W.
        val innerObservers: AtomicBoolean = AtomicBoolean()

        val composite = k3.b_2(0)
        // observer.b receives the composite before any source is subscribed.
        observer.b(composite)

        for (index in 0 until count) {
          val source = sources[index]
          // When composite.b is true, the remaining sources are not subscribed.
          if (composite.b) {
            return
          }

          if (source == null) {
            // composite.e() is called before the null-source error is reported.
            composite.e()
            val exception: NullPointerException = NullPointerException("One of the sources is null")
            if (innerObservers.compareAndSet(false, true)) {
              observer.onError(exception)
            } else {
              android.support.v4.media.session.a_2.W(exception)
            }
            return
          }

          // Each source gets its own X2.d_2 sharing the same observer, composite and flag.
          source.subscribe(X2.d_2(observer, composite, innerObservers))
        }
      }
      2 -> {
        (secondary as b_2).b(w3.f(observer, primary as E_2<Any?>, 0))
      }
      3 -> {
        (secondary as r_2<Any?>).subscribe(U_2(observer, 3, primary as E_2<Any?>))
      }
      4 -> {
        (primary as E_2<Any?>).subscribe(p1.i_2(this, 12, observer))
      }
      5 -> {
        val elements: Array<out E_2<Any?>?> = primary as Array<out E_2<Any?>?>
        val count: Int = elements.size
        // A single source skips H_2 entirely; a null element here throws from the !! instead of
        // being reported.
        if (count == 1) {
          elements[0]!!.subscribe(p1.i_2(observer, w1.a_2(2, this), 16, false))
          return
        }

        // H_2 is sized to count, and its c array supplies one inner observer per source index.
        val innerObserver = H_2(count, observer, secondary as n_2<Any?, Any?>)

        observer.b(innerObserver)
        var index: Int = 0

        // The loop stops early once innerObserver.g() returns true.
        while (index < count && !innerObserver.g()) {
          val source: E_2<Any?> = elements[index] ?: run {
            // The null element's index is passed to innerObserver.a, and no later sources are
            // subscribed.
            innerObserver.a(index, NullPointerException("One of the sources is null"))
            return
          }

          source.subscribe(innerObserver.c[index])
          index++
        }
      }
      else -> {
        // index starts at -1 and is incremented once before the loop, so subscriptions begin at
        // element 0.
        var index: Int = -1

        var elements: Array<E_2<Any?>?> = kotlin.arrayOfNulls(8)
        var count: Int = 0

        try {
          for (element in (primary as Iterable<E_2<Any?>?>)) {
            if (element == null) {
              n3.c_2.c(NullPointerException("One of the sources is null"), observer)
              return
            }

            if (count == elements.size) {
              // Same quarter growth as type 1, for example 8 to 10.
              val newCapacity: Int = count.shr(2) + count.toInt()
              elements = elements.copyOf(newCapacity)
            }
            elements[count++] = element
          }
        } catch (exception: Throwable) {
          ViewUtils.rethrowIfFatal(exception)
          n3.c_2.c(exception, observer)
          return
        }

        when (count) {
          0 -> {
            // An empty Iterable ends with NoSuchElementException passed to n3.c_2.c.
            n3.c_2.c(NoSuchElementException(), observer)
          }
          1 -> {
            val single: E_2<Any?> = elements[0]!!
            single.subscribe(p1.i_2(observer, w1.a_2(3, this), 16, false))
          }
          else -> {
            val innerObserver = H_2(count, observer, secondary as n_2<Any?, Any?>)
            observer.b(innerObserver)
            index++
            while (index < count && !innerObserver.g()) {
              // The collection loop rejected every null, so the !! cannot fail for indices below
              // count.
              elements[index]!!.subscribe(innerObserver.c[index])
              index++
            }
          }
        }
      }
    }
  }
}
