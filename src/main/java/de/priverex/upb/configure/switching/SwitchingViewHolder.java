/*
 * Holds the views of one switching-function row, found once by id when the holder is built,
 * together with the adapter that created it.
 */
package de.priverex.upb.configure.switching;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import de.priverex.upb.R;

public final class SwitchingViewHolder extends RecyclerView.ViewHolder {
    public final ImageView icon;
    public final TextView title;
    public final SwitchingListAdapter listener;
    public final View container;
    public final SeekBar seekBar;


    /**
     * The lookups read itemView, which super(view) sets from the given view. An id absent from
     * that layout leaves its field null instead of failing here.
     */
    public SwitchingViewHolder(SwitchingListAdapter listAdapter, View view) {
        super(view);
        icon = (ImageView) itemView.findViewById(R.id.switching_function_check);
        title = (TextView) itemView.findViewById(R.id.switching_function_title);
        container = itemView.findViewById(R.id.switching_function_slider_container);
        seekBar = (SeekBar) itemView.findViewById(R.id.switching_function_slider);
        listener = listAdapter;
    }
}
