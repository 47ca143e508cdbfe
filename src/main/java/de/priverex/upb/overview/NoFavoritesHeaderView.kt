package de.priverex.upb.overview

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * The row the favorites list shows while there are no favorites.
 */
class NoFavoritesHeaderView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null) : AppCompatTextView(context, attrs)
