/*
 * A function object that fills in text widgets for the unknown-device page and for the pairing
 * texts, choosing what to set by the mode fixed at construction. Mode 0 casts its argument to a
 * WidgetList and appends a new placeholder field. Every other mode casts the argument to an
 * existing FieldWidget and sets its id and localized text. Modes 1 to 15 alternate between
 * headline and body: odd modes set the headline, even modes set the body.
 */
package de.priverex.upb.detail.unknown

import app.resources.ResourceContext
import app.widget.FieldWidget
import app.widget.WidgetList
import de.priverex.upb.R

/**
 * mode 0 fills a widget list, every other mode configures a single text widget
 */
class UnknownPlaceholderBuilder(
        private val context: ResourceContext,
        private val mode: Int
) : (Any?) -> Any? {

    /**
     * The argument type depends on the mode: WidgetList for mode 0 and FieldWidget for all others.
     * A null or mismatched argument makes the cast throw.
     */
    override fun invoke(p1: Any?): Any? {
        when (mode) {
            0 -> {
                // Mode 0 is the only branch that creates a widget; the presenter calls it with
                // mode 0 to add the placeholder.
                val list = p1 as WidgetList
                val fieldWidget = FieldWidget()
                fieldWidget.id(R.id.unknown_placeholder)
                fieldWidget.text(context.localize(R.string.unknown_device_placeholder))
                list.add(fieldWidget)
            }
            1 -> {
                val fieldWidget = p1 as FieldWidget
                fieldWidget.id(R.id.headline)
                fieldWidget.text(context.localize(R.string.pairing_result_title))
            }
            2 -> {
                val fieldWidget = p1 as FieldWidget
                fieldWidget.id(R.id.body)
                fieldWidget.text(context.localize(R.string.pairing_paired_text))
            }
            3 -> {
                val fieldWidget = p1 as FieldWidget
                fieldWidget.id(R.id.headline)
                fieldWidget.text(context.localize(R.string.pairing_location_off_title))
            }
            4 -> {
                val fieldWidget = p1 as FieldWidget
                fieldWidget.id(R.id.body)
                fieldWidget.text(context.localize(R.string.pairing_location_off_text))
            }
            // Modes 1, 5 and 9 all set the same pairing result title.
            5 -> {
                val fieldWidget = p1 as FieldWidget
                fieldWidget.id(R.id.headline)
                fieldWidget.text(context.localize(R.string.pairing_result_title))
            }
            6 -> {
                val fieldWidget = p1 as FieldWidget
                fieldWidget.id(R.id.body)
                fieldWidget.text(context.localize(R.string.pairing_not_found_text))
            }
            // Modes 7 and 15 set the same pairing title.
            7 -> {
                val fieldWidget = p1 as FieldWidget
                fieldWidget.id(R.id.headline)
                fieldWidget.text(context.localize(R.string.pairing_title))
            }
            8 -> {
                val fieldWidget = p1 as FieldWidget
                fieldWidget.id(R.id.body)
                fieldWidget.text(context.localize(R.string.pairing_idle_text))
            }
            9 -> {
                val fieldWidget = p1 as FieldWidget
                fieldWidget.id(R.id.headline)
                fieldWidget.text(context.localize(R.string.pairing_result_title))
            }
            // Modes 6 and 10 both set the same not-found body text.
            10 -> {
                val fieldWidget = p1 as FieldWidget
                fieldWidget.id(R.id.body)
                fieldWidget.text(context.localize(R.string.pairing_not_found_text))
            }
            11 -> {
                val fieldWidget = p1 as FieldWidget
                fieldWidget.id(R.id.headline)
                fieldWidget.text(context.localize(R.string.pairing_connecting_title))
            }
            12 -> {
                val fieldWidget = p1 as FieldWidget
                fieldWidget.id(R.id.body)
                fieldWidget.text(context.localize(R.string.pairing_connecting_text))
            }
            13 -> {
                val fieldWidget = p1 as FieldWidget
                fieldWidget.id(R.id.headline)
                fieldWidget.text(context.localize(R.string.pairing_lost_title))
            }
            14 -> {
                val fieldWidget = p1 as FieldWidget
                fieldWidget.id(R.id.body)
                fieldWidget.text(context.localize(R.string.pairing_lost_text))
            }
            15 -> {
                val fieldWidget = p1 as FieldWidget
                fieldWidget.id(R.id.headline)
                fieldWidget.text(context.localize(R.string.pairing_title))
            }
            else -> {
                // Any mode outside 0 to 15, for example 16 or -1, ends here and sets the searching
                // text as the body.
                val fieldWidget = p1 as FieldWidget
                fieldWidget.id(R.id.body)
                fieldWidget.text(context.localize(R.string.pairing_searching_text))
            }
        }
        // Returns Unit in every mode. Its only effect is the change made to the argument.
        return Unit
    }

}
