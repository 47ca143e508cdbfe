package de.priverex.upb.detail.unknown

import app.resources.ResourceContext
import app.widget.FieldWidget
import app.widget.WidgetList

/**
 * mode 0 fills a widget list, every other mode configures a single text widget
 */
class UnknownPlaceholderBuilder(
        private val context: ResourceContext,
        private val mode: Int
) : (Any?) -> Any? {

    /**
     * Only mode 0 expects a WidgetList. Every other mode casts p1 to FieldWidget, so a mismatched
     * argument throws ClassCastException. The result is always Unit.
     */
    override fun invoke(p1: Any?): Any? {
        when (mode) {
            // Mode 0 does not configure p1. It appends one new field widget to the list.
            0 -> {
                val list = p1 as WidgetList
                val fieldWidget = FieldWidget()
                fieldWidget.id(2131231499)
                fieldWidget.text(context.localize(2131755645))
                list.add(fieldWidget)
            }
            // Odd modes 1 to 15 all set one id, and even modes 2 to 14 plus the else branch set
            // the other. Only the localized text differs between modes that share an id.
            1 -> {
                val fieldWidget = p1 as FieldWidget
                fieldWidget.id(2131231072)
                fieldWidget.text(context.localize(2131755059))
            }
            2 -> {
                val fieldWidget = p1 as FieldWidget
                fieldWidget.id(2131230840)
                fieldWidget.text(context.localize(2131755772))
            }
            3 -> {
                val fieldWidget = p1 as FieldWidget
                fieldWidget.id(2131231072)
                fieldWidget.text(context.localize(2131755052))
            }
            4 -> {
                val fieldWidget = p1 as FieldWidget
                fieldWidget.id(2131230840)
                fieldWidget.text(context.localize(2131755051))
            }
            // Modes 5 and 9 repeat mode 1 exactly, mode 10 repeats mode 6, and mode 15 repeats
            // mode 7.
            5 -> {
                val fieldWidget = p1 as FieldWidget
                fieldWidget.id(2131231072)
                fieldWidget.text(context.localize(2131755059))
            }
            6 -> {
                val fieldWidget = p1 as FieldWidget
                fieldWidget.id(2131230840)
                fieldWidget.text(context.localize(2131755058))
            }
            7 -> {
                val fieldWidget = p1 as FieldWidget
                fieldWidget.id(2131231072)
                fieldWidget.text(context.localize(2131755060))
            }
            8 -> {
                val fieldWidget = p1 as FieldWidget
                fieldWidget.id(2131230840)
                fieldWidget.text(context.localize(2131755057))
            }
            9 -> {
                val fieldWidget = p1 as FieldWidget
                fieldWidget.id(2131231072)
                fieldWidget.text(context.localize(2131755059))
            }
            10 -> {
                val fieldWidget = p1 as FieldWidget
                fieldWidget.id(2131230840)
                fieldWidget.text(context.localize(2131755058))
            }
            11 -> {
                val fieldWidget = p1 as FieldWidget
                fieldWidget.id(2131231072)
                fieldWidget.text(context.localize(2131755047))
            }
            12 -> {
                val fieldWidget = p1 as FieldWidget
                fieldWidget.id(2131230840)
                fieldWidget.text(context.localize(2131755046))
            }
            13 -> {
                val fieldWidget = p1 as FieldWidget
                fieldWidget.id(2131231072)
                fieldWidget.text(context.localize(2131755049))
            }
            14 -> {
                val fieldWidget = p1 as FieldWidget
                fieldWidget.id(2131230840)
                fieldWidget.text(context.localize(2131755048))
            }
            15 -> {
                val fieldWidget = p1 as FieldWidget
                fieldWidget.id(2131231072)
                fieldWidget.text(context.localize(2131755060))
            }
            else -> {
                val fieldWidget = p1 as FieldWidget
                fieldWidget.id(2131230840)
                fieldWidget.text(context.localize(2131755061))
            }
        }
        return Unit
    }

}
