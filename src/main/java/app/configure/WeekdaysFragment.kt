package app.configure

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import app.ui.callbacks.DeferredResultAction
import de.priverex.upb.R
import net.grandcentrix.libupb.Weekday
import net.grandcentrix.thirtyinch.TiDialogFragment
import net.grandcentrix.thirtyinch.TiPresenter
import net.grandcentrix.thirtyinch.TiView
import net.grandcentrix.thirtyinch.ViewAction

/**
 * The weekdays dialog of the timer screen: one check box per day and one for all days. The days
 * come in as the argument "bundle_weekdays" and go back to the activity's OnWeekdaysPickedListener.
 */
class WeekdaysFragment : TiDialogFragment<WeekdaysPresenter, WeekdaysFragment>(), TiView {

  internal lateinit var checkboxAllWeekdays: CheckBox

  internal lateinit var dayCheckboxes: List<CheckBox>

  /**
   * The listener is resolved on first use, when the done button is clicked.
   */
  internal val listenerProvider: Lazy<OnWeekdaysPickedListener> = lazy(DeferredResultAction(2, this) as () -> OnWeekdaysPickedListener)

  @Suppress("UNCHECKED_CAST", "DEPRECATION")
  override fun providePresenter(): WeekdaysPresenter {
    val weekdays = arguments?.getSerializable("bundle_weekdays") as? Set<Weekday>
        ?: throw IllegalArgumentException("weekdays are not in bundle")
    return WeekdaysPresenter(weekdays)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    super.onCreateView(inflater, container, savedInstanceState)
    return inflater.inflate(R.layout.weekdays_dialog, container)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    // Monday to Sunday, in the order of WeekdayCheckedListener's actions 0 to 6.
    dayCheckboxes = listOf(
        R.id.weekdays_monday, R.id.weekdays_tuesday, R.id.weekdays_wednesday, R.id.weekdays_thursday,
        R.id.weekdays_friday, R.id.weekdays_saturday, R.id.weekdays_sunday
    ).map { view.findViewById<CheckBox>(it) }
    checkboxAllWeekdays = view.findViewById(R.id.weekdays_all)
    checkboxAllWeekdays.setOnClickListener(WeekdaysClickListener(this, 0))
    view.findViewById<Button>(R.id.weekdays_done).setOnClickListener(WeekdaysClickListener(this, 1))
    view.findViewById<Button>(R.id.weekdays_cancel).setOnClickListener(WeekdaysClickListener(this, 2))
  }
}

class WeekdaysPresenter(weekdays: Set<Weekday>) : TiPresenter<WeekdaysFragment>() {

  val selectedWeekdays: MutableSet<Weekday> = HashSet(weekdays)

  fun setWeekdayChecked(checked: Boolean, weekday: Weekday) {
    if (checked) selectedWeekdays.add(weekday) else selectedWeekdays.remove(weekday)
  }

  override fun onAttachView(view: WeekdaysFragment) {
    super.onAttachView(view)
    sendToView(WeekdaysViewAction(this, 0))
  }
}

/**
 * Shows the presenter's chosen days on the check boxes; the all-days box is checked when all seven
 * are chosen.
 */
class WeekdaysViewAction(private val presenter: WeekdaysPresenter, private val kind: Int) : ViewAction<WeekdaysFragment> {
  override fun call(view: WeekdaysFragment) {
    val days = Weekday.values()
    // The listeners are set after the boxes show the chosen days, so showing them reports nothing.
    view.dayCheckboxes.forEachIndexed { index, box ->
      box.setOnCheckedChangeListener(null)
      box.isChecked = days.size > index && days[index] in presenter.selectedWeekdays
      box.setOnCheckedChangeListener(WeekdayCheckedListener(view, index))
    }
    view.checkboxAllWeekdays.isChecked = presenter.selectedWeekdays.size == 7
  }
}
