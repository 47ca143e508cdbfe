/*
 * Shows a list of presets in a RecyclerView, one row per preset, with a localized name, an
 * optional description, action buttons and a check mark for the selected row. The adapter owns the
 * click callbacks and the selection state. onBindViewHolder hands each preset and both callbacks
 * to the inner holder, which reads selectedItem and removedSelection from the adapter to decide
 * whether to draw the check mark. Changing selectedItem first records the old selection and then
 * asks for both rows to be redrawn. Unavailable rows are greyed out and get no row click.
 */
package de.priverex.upb.configure.copy.parameter.view

import androidx.core.content.ContextCompat
import adapter.BaseListAdapter
import android.content.Context
import android.content.res.ColorStateList
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import common.visible
import de.priverex.upb.R
import app.schedule.ui.LocalizationService
import net.grandcentrix.upbsdk.helper.Preset
import net.grandcentrix.upbsdk.helper.PresetAction
import net.grandcentrix.upbsdk.helper.PresetActionType
import java.util.Date

class PresetAdapter(private val localizationService: LocalizationService) : BaseListAdapter<Preset, PresetAdapter.PresetItemVH>() {

    /**
     * A row only picks up the listener that is current when it is bound, and unavailable rows
     * never get it.
     */
    var onItemClickListener: ((Preset) -> Unit)? = null
    var onPresetActionClickListener: ((PresetAction) -> Unit)? = null

    /**
     * The selected item that has been latest selected.
     * If set to null, no item is currently selected but
     * invalidates the currently selected item.
     */
    var selectedItem: Preset? = null
        set(value) {
            /*
             * when a new item is getting selected, we need make sure to invalidate the previously
             * old item, so that the checked indicator gets removed.
             */
            removedSelection = field
            // Assigning the old value to removedSelection first redraws that row through its own
            // setter, before the new row is notified; setting null redraws only the old row.
            field = value
            value?.let { notifyItemChanged(getPosition(it)) }
        }
    /**
     * Represents the previously selected item that will be invalidated in the next render cycle.
     *
     * So we will be avoiding to rendering two checked indicators next to the item.
     */
    private var removedSelection: Preset? = null
        set(value) {
            field = value
            value?.let { notifyItemChanged(getPosition(it)) }
        }

    /**
     * Every preset reports the same id, -1, so rows are not told apart by id.
     */
    override fun getItemId(item: Preset) = -1L

    override fun onBindViewHolder(holder: PresetItemVH, position: Int) {
        // A null item at a bound position throws here.
        holder.onBind(getItem(position)!!, onItemClickListener, onPresetActionClickListener)
    }

    companion object {
        /**
         * A preset action's click (inner view holders can hold no statics).
         */
        @JvmStatic
        fun invokePresetAction(handler: (PresetAction?) -> Unit, action: PresetAction, view: View?) {
            // The view argument is ignored; only the action reaches the handler.
            handler(action)
        }

        /**
         * A preset row's click.
         */
        @JvmStatic
        fun invokeOnClick(handler: (Preset?) -> Unit, item: Preset, view: View?) {
            handler(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PresetItemVH {
        val inflater = LayoutInflater.from(parent.context)
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent is
        // still passed so the layout params are resolved.
        val layout = inflater.inflate(R.layout.list_item_copy_parameter_preset, parent, false)
        return PresetItemVH(layout)
    }

    /**
     * ViewHolder for a preset item.
     */
    inner class PresetItemVH(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val ctx: Context = itemView.context
        private val textViewPresetName = itemView.findViewById<TextView>(R.id.list_item_copy_parameter_preset_textView_name)
        private val layoutPresetAction = itemView.findViewById<LinearLayout>(R.id.textViewPresetAction)
        private val layoutPresetDescription = itemView.findViewById<LinearLayout>(R.id.textViewPresetDescription)
        private val textViewPresetDescription = itemView.findViewById<TextView>(R.id.textViewPresetDescription_Text)
        private val imageViewPresetCheck = itemView.findViewById<ImageView>(R.id.list_item_copy_check)
        /**
         * The three colors are resolved once per holder and reused on every bind.
         */
        private val unavailableColor = ContextCompat.getColor(ctx, R.color.textUnavailableTitle)
        private val titleColor = ContextCompat.getColor(ctx, R.color.textTitle)
        private val subtitleColor = ContextCompat.getColor(ctx, R.color.textSubtitleColor)
        /**
         * Only the SAVE action type has a view, so actions of any other type are never drawn.
         */
        private val presetActionViews: Map<PresetActionType, View> =
            mapOf(
                PresetActionType.SAVE to itemView.findViewById<View>(R.id.presetSaveAction)
            )

        private fun bindOnClick(item: Preset, onItemClickListener: ((Preset) -> Unit)?) {
            if (onItemClickListener != null) {
                itemView.setOnClickListener { onItemClickListener(item) }
            } else {
                /*
                 * Sets the click listener to null to clean the previously one.
                 */
                itemView.setOnClickListener(null)
            }
        }

        private fun bindPresetActions(item: Preset, onPresetActionClickListener: ((PresetAction) -> Unit)?) {
            val hasActions = item.actions.isNotEmpty()
            // The whole action row is hidden when the preset has no actions, and the per-action
            // views then keep whatever state an earlier bind left on them.
            layoutPresetAction.visible(hasActions)
            if (!hasActions) {
                return
            }
            val availableActions = item.actions.map { it.type }
            // Each mapped view is shown only if the preset carries an action of its type, so a
            // recycled row hides the buttons the new preset lacks.
            presetActionViews.forEach { (action: PresetActionType, v: View) ->
                v.visible(action in availableActions)
            }
            item.actions.forEach { presetAction ->
                val v = presetActionViews[presetAction.type] ?: return@forEach
                v.isEnabled = presetAction.enabled
                // Enabled actions get the accent tint and disabled ones the muted tint. Only
                // enabled actions get a click listener, which forwards that action to the callback
                // passed at bind time.
                v.backgroundTintList = ColorStateList.valueOf(
                    ContextCompat.getColor(ctx, if (presetAction.enabled) R.color.colorAccent else R.color.colorMuted)
                )
                if (presetAction.enabled) {
                    v.setOnClickListener { onPresetActionClickListener?.invoke(presetAction) }
                }

            }
        }

        fun onBind(item: Preset, onItemClickListener: ((Preset) -> Unit)?, onPresetActionClickListener: ((PresetAction) -> Unit)?) {
            textViewPresetName.text = run {
                val thresholdDate = Date(CONST_DATE_2018_1_1)
                // The name gets a dd.MM.yyyy date suffix only when the timestamp is set and not
                // earlier than the threshold constant. A null or earlier timestamp shows the bare
                // localized name.
                if (item.timestamp != null && item.timestamp?.before(thresholdDate) != true) {
                    "${localizationService.localize(item.localizationKey)} (${DateFormat.format("dd.MM.yyyy", item.timestamp)})"
                } else {
                    localizationService.localize(item.localizationKey)
                }
            }
            bindPresetActions(item, onPresetActionClickListener)
            val descriptionKey = item.descriptionKey
            // a description is shown only when its key resolves to a non-blank text other than the key itself
            val hasDescription = synchronized(localizationService) {
                if (descriptionKey != null && !descriptionKey.isBlank()) {
                    // The lookup runs while holding the localization service's monitor, and a
                    // result equal to the key counts as no text.
                    val description = localizationService.getString(descriptionKey)
                    description != descriptionKey && !description.isBlank()
                } else {
                    false
                }
            }
            layoutPresetDescription.visible(hasDescription)
            if (hasDescription) {
                // The shown text comes from localize, not from the getString result used in the
                // check above.
                textViewPresetDescription.text = localizationService.localize(item.descriptionKey!!)
            }
            // The check mark shows only on the row that equals selectedItem and does not equal
            // removedSelection, the previous selection whose row the setters have just asked to
            // redraw.
            imageViewPresetCheck.visible(item == selectedItem && item != removedSelection)

            // A preset whose uid is not -1 is always available; for uid -1, availability follows
            // isBackupAvailable.
            val isAvailable = if (item.uid != -1) {
                true
            } else {
                item.isBackupAvailable
            }
            // Availability drives both the colors here and the row click below; the action buttons
            // are bound independently of it.
            bindEnableState(isAvailable)

            bindOnClick(
                item = item,
                onItemClickListener = if (!isAvailable) {
                    /* when item is not available, unbind click listener explicitly here */
                    null
                } else onItemClickListener
            )
        }


        /**
         * Only text colors change, and the description color is set even while its layout is
         * hidden.
         */
        private fun bindEnableState(enable: Boolean) {
            if (enable) {
                textViewPresetName.setTextColor(titleColor)
                textViewPresetDescription.setTextColor(subtitleColor)
            } else {
                textViewPresetName.setTextColor(unavailableColor)
                textViewPresetDescription.setTextColor(unavailableColor)
            }
        }
    }

}
