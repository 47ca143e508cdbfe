/*
 * Short name for RxJava's non-throwing predicate over nullable values.
 */
package notification

typealias NotificationPredicate = io.reactivex.internal.util.AppendOnlyLinkedArrayList.NonThrowingPredicate<Any?>
