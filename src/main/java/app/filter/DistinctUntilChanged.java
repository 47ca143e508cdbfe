package app.filter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import net.grandcentrix.thirtyinch.distinctuntilchanged.HashComparator;

/**
 * Marks values to be filtered for duplicates with the given comparator.
 *
 * @see HashComparator
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface DistinctUntilChanged {

	/**
	 * Comparator class used to detect duplicates.
	 */
	Class comparator() default HashComparator.class;


	/**
	 * Whether dropped duplicated values are logged.
	 */
	boolean logDropped() default false;
}
