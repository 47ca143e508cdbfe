package app.filter;

/**
 * Matches a call whose values are given as an array.
 */
public interface ArrayMatcher {

	/**
	 * @param call the values of the call as an array
	 * @return whether or not the data in the call is a match
	 */
	boolean matches(Object[] call);

}
