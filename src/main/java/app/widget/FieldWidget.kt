/*
 * Holds a field's label, listener, required flag and optional maxLength on top of IntReceiver.
 * setText and text both route to setLabel, which calls checkMutable before writing. Equality needs
 * super equality plus all four fields to match, and hashCode mixes the same fields.
 */
package app.widget

import app.functional.Transformer

open class FieldWidget : IntReceiver() {
    fun setLabel(label: String?) {
        checkMutable()
        this.label = label
    }

    fun setText(text: String?) = setLabel(text)

    fun text(text: String?) = setLabel(text)

    @JvmField
    var label: String? = null
    @JvmField
    var listener: Transformer? = null
    @JvmField
    var required: Boolean = false
    @JvmField
    var maxLength: Int? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FieldWidget) return false

        if (!super.equals(other)) return false

        if (label != other.label) return false
        if (listener != other.listener) return false
        if (maxLength != other.maxLength) return false
        return if (required != other.required) false else true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + (label?.hashCode() ?: 0)
        result = 31 * result + (listener?.hashCode() ?: 0)
        // A null maxLength hashes like 0; equals still tells the two apart, so the contract holds.
        result = 31 * result + (maxLength ?: 0)
        result = 31 * result + (if (required) 1231 else 1237)
        return result
    }
}
