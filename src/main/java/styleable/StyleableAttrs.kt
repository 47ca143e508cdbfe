package styleable

import de.priverex.upb.R

/**
 * Attribute sets read with obtainStyledAttributes by the app's own views.
 */
object StyleableAttrs {

    /**
     * [de.priverex.upb.util.ListItemView]'s attribute set: index 13 subtitle, 14 subtitle colour,
     * 15 title. The slots before them belong to attributes the view doesn't read and stay 0
     * (obtainStyledAttributes wants the ids ascending, as R.styleable.ListItemView has them).
     */
    @JvmField
    val LIST_ITEM_VIEW: IntArray = IntArray(13) + R.styleable.ListItemView
}
