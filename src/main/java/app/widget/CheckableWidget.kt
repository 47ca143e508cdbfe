/*
 * Adds selectAll and checked flags to a FieldWidget and includes both in equality and hashing.
 */
package app.widget

/**
 * Widget that can be checked or unchecked.
 */
class CheckableWidget : FieldWidget() {
    var selectAll: Boolean = false
    var checked: Boolean = false

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing javaClass keeps a subclass instance from equalling a CheckableWidget.
        if (javaClass != other?.javaClass) return false

        val that = other as CheckableWidget
        if (!super.equals(other)) return false

        return selectAll == that.selectAll && checked == that.checked
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        // 1231 and 1237 are the values Java's Boolean.hashCode returns for true and false.
        result = 31 * result + if (selectAll) 1231 else 1237
        result = 31 * result + if (checked) 1231 else 1237
        return result
    }
}
