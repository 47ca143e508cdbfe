package app.listeners

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A row of the enum value list ([app.parameters.enumadapter.ParameterEnumAdapter]); the adapter
 * looks up its views when it binds the row.
 */
class ParameterEnumViewHolder(view: View) : RecyclerView.ViewHolder(view)
