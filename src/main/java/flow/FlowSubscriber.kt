/*
 * Names a Reactive Streams subscriber that accepts elements of any nullable type.
 */
package flow

typealias FlowSubscriber = org.reactivestreams.Subscriber<Any?>
