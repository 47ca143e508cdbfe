/*
 * Holds the child views of one device row: icon, update badge, name, sync and state labels, and
 * the move and action buttons, each looked up once when the holder is built. The action buttons
 * are also keyed by ActionType, so code can reach a button from an action without knowing its view
 * id. The three text colours are resolved once from the row's context and kept as packed ints, so
 * binding code can switch a label's colour without another resource lookup.
 */
package app.devicelist;

import androidx.core.content.ContextCompat;
import de.priverex.upb.R;
import kotlin.Pair;
import kotlin.collections.MapsKt;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedHashMap;
import java.util.Map;

import app.schedule.ui.LongPressTouchListener;

import net.grandcentrix.libupb.ActionType;

public final class ActionViewHolder extends RecyclerView.ViewHolder {
    public final Map<ActionType, View> actionButtons;
    /**
     * Starts empty; a LinkedHashMap keeps entries in the order they are put in, so iterating
     * follows that insertion order.
     */
    public final LinkedHashMap<ActionType, LongPressTouchListener> actionStates;
    public final int activeColor;
    public final Context context;
    public final int disabledColor;
    public final int inactiveColor;
    public final TextView primaryLabel;
    public final ImageView primaryIcon;
    public final TextView secondaryLabel;
    public final ImageView secondaryIcon;
    public final TextView statusLabel;
    public final AppCompatImageButton moveUpButton;
    public final AppCompatImageButton moveDownButton;

    public ActionViewHolder(View view) {
        super(view);
        this.actionStates = new LinkedHashMap<>();
        this.context = view.getContext();
        this.primaryIcon = (ImageView) view.findViewById(R.id.deviceIcon);
        this.secondaryIcon = (ImageView) view.findViewById(R.id.deviceUpdateBadge);
        this.primaryLabel = (TextView) view.findViewById(R.id.deviceName);
        this.secondaryLabel = (TextView) view.findViewById(R.id.deviceSynchronizing);
        this.statusLabel = (TextView) view.findViewById(R.id.deviceState);
        this.moveUpButton = (AppCompatImageButton) view.findViewById(R.id.device_action_move_up);
        this.moveDownButton = (AppCompatImageButton) view.findViewById(R.id.device_action_move_down);
        // Kotlin's mapOf keeps the six pairs in the order given and returns a read-only map; the
        // two move entries reuse the fields above, so the map and the fields point at the same
        // button views.
        this.actionButtons = MapsKt.mapOf(new Pair<ActionType, View>(ActionType.MOVE_UP, this.moveUpButton), new Pair<ActionType, View>(ActionType.MOVE_DOWN, this.moveDownButton), new Pair<ActionType, View>(ActionType.TURN_ON, view.findViewById(R.id.device_action_turn_on)), new Pair<ActionType, View>(ActionType.TURN_OFF, view.findViewById(R.id.device_action_turn_off)), new Pair<ActionType, View>(ActionType.AUTO, view.findViewById(R.id.device_action_auto)), new Pair<ActionType, View>(ActionType.STOP, view.findViewById(R.id.device_action_stop)));
        // Colours are read against this row's context at construction, so a theme change only
        // shows in holders created afterwards.
        this.activeColor = ContextCompat.getColor(this.context, R.color.device_text_active);
        this.inactiveColor = ContextCompat.getColor(this.context, R.color.device_text_inactive);
        this.disabledColor = ContextCompat.getColor(this.context, R.color.device_text_disabled);
    }
}
