/*
 * Dialog asking the user whether to update a device's firmware. providePresenter builds the
 * presenter from the "bundle_device_uid" argument. onViewCreated fills in the title, body and
 * button texts, then wires the buttons to ActionClickListener kinds 0 (update) and 1 (later). The
 * title's subtitle depends on the device type read through deviceTypeLazy.
 */
package app.firmware

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import de.priverex.upb.R
import net.grandcentrix.thirtyinch.TiDialogFragment
import net.grandcentrix.thirtyinch.TiView

class UpdateConfirmationFragment: TiDialogFragment<UpdateConfirmationPresenter, UpdateConfirmationFragment>(), TiView {
    /**
     * These are assigned in onViewCreated, and reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var titleTextView: TextView
    lateinit var messageTextView: TextView
    lateinit var actionPositive: Button
    lateinit var actionNegative: Button

    /**
     * Read once on first use and cached: 1 switch, 2 dimmer, 3 blind, 0 any other type (as
     * BaseDetailActivity puts it). It throws if the arguments are missing.
     */
    val deviceTypeLazy = lazy {
        requireArguments().getInt("bundle_device_type")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.update_confirmation_fragment, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        titleTextView = view.findViewById(R.id.update_confirmation_title)
        messageTextView = view.findViewById(R.id.update_confirmation_message)
        actionPositive = view.findViewById(R.id.btn_positive)
        actionPositive.text = requireContext().getString(R.string.firmware_action_update)
        actionNegative = view.findViewById(R.id.btn_negative)
        actionNegative.text = requireContext().getString(R.string.action_later)
        // The chosen subtitle fills the format argument of the main title string. For example,
        // type 1 yields the plural subtitle built around the switch noun.
        titleTextView.text = requireContext().getString(
            //main
            R.string.configuration_update_title,
            //sub
            when (deviceTypeLazy.value) {
                // Switch and dimmer share the plural subtitle and differ only in their noun, while
                // blind has its own subtitle form.
                1 -> requireContext().getString(R.string.configuration_update_subtitle_for_plural, requireContext().getString(R.string.configuration_switch_noun))
                3 -> requireContext().getString(R.string.configuration_update_subtitle_for_blind, requireContext().getString(R.string.configuration_blind_noun))
                2 -> requireContext().getString(R.string.configuration_update_subtitle_for_plural, requireContext().getString(R.string.configuration_dimmer_noun))
                else -> requireContext().getString(R.string.configuration_update_subtitle_for_singular)
            }
        )

        messageTextView.text = requireContext().getString(R.string.configuration_update_body)

        // Kind 0 is the update path, and kind 1 below only dismisses.
        actionPositive.setOnClickListener(ActionClickListener(this, 0))

        actionNegative.setOnClickListener(ActionClickListener(this, 1))
    }


    /**
     * A missing or null uid throws IllegalArgumentException here, before any presenter exists.
     */
    override fun providePresenter(): UpdateConfirmationPresenter {
        return UpdateConfirmationPresenter(
            arguments?.getString("bundle_device_uid")
                ?: throw java.lang.IllegalArgumentException("device uid is not in bundle")
        )
    }
}
