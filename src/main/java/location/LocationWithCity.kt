/*
 * A LocationResult holding coordinates plus a city name, with value-based equality, hash and
 * string form.
 */
package location

class LocationWithCity(val latitude: Double, val longitude: Double, val city: String) :
    LocationResult() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LocationWithCity) return false

        // Double.compareTo is used, so NaN equals NaN and 0.0 differs from -0.0, which matches
        // Double.hashCode.
        if (latitude.compareTo(other.latitude) != 0) return false
        if (longitude.compareTo(other.longitude) != 0) return false
        if (city != other.city) return false

        return true
    }

    override fun hashCode(): Int {
        var result = latitude.hashCode()
        result = 31 * result + longitude.hashCode()
        result = 31 * result + city.hashCode()
        return result
    }

    override fun toString(): String {
        return "LocationWithCity(latitude=$latitude, longitude=$longitude, city=$city)"
    }

}
