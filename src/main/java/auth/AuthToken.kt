package auth

/** An auth token result: when the token expires, the response code of the request, and the token (may be null). */
class AuthToken(@JvmField val tokenExpirationTimestamp: Long, @JvmField val responseCode: Int, @JvmField val token: String?)
