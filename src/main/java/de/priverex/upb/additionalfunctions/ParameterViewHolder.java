/*
 * Holds one RecyclerView row for an OperatingModeAdapter. It keeps the adapter that created it and
 * the ListItemView found under R.id.parameter_item in the row's view, so row code can reach both.
 */
package de.priverex.upb.additionalfunctions;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.priverex.upb.R;
import de.priverex.upb.util.ListItemView;

public final class ParameterViewHolder extends RecyclerView.ViewHolder {

	@NonNull
	public final OperatingModeAdapter owner;
	public final ListItemView listItem;

	public ParameterViewHolder(@NonNull final OperatingModeAdapter owner, final View itemView) {
		super(itemView);
		this.owner = owner;
		listItem = itemView.findViewById(R.id.parameter_item);
	}
}
