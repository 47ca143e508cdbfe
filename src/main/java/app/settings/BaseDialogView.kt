/*
 * Base for settings dialog fragments backed by a ConfigurableDevicePresenter. Once the view exists
 * it binds the title and two buttons and routes both buttons through DialogClickListener: mode 0
 * for the positive button, 1 for the negative.
 */
package app.settings

import injection.appDi
import de.priverex.upb.R
import app.schedule.ui.LocalizationService

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import net.grandcentrix.thirtyinch.TiDialogFragment
import org.kodein.di.instance

abstract class BaseDialogView<V : SettingsView, P : ConfigurableDevicePresenter<V>> :
    TiDialogFragment<P, V>(), SettingsView {
    val localizationService: LocalizationService by appDi.instance()

    lateinit var dialogTitle: TextView

    private lateinit var buttonPositive: Button

    private lateinit var buttonNegative: Button

    /**
     * The layout must contain views with ids details, buttonPositive and buttonNegative, and the
     * lateinit fields stay unset until this runs.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        dialogTitle = view.findViewById(R.id.details)
        buttonPositive = view.findViewById(R.id.buttonPositive)
        buttonNegative = view.findViewById(R.id.buttonNegative)
        buttonPositive.setOnClickListener(DialogClickListener(this, 0))
        buttonNegative.setOnClickListener(DialogClickListener(this, 1))
    }
}
