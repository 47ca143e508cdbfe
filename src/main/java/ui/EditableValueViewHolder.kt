package ui

import android.view.View
import app.schedule.ui.LocalizationService

/**
 * A parameter row whose value can be changed: it looks like [ValueViewHolder]; a tap opens the
 * parameter's editor through the primary action.
 */
class EditableValueViewHolder(v: View, ls: LocalizationService) : ValueViewHolder(v, ls)
