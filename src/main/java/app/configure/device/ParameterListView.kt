package app.configure.device

import mvp.BaseView

/**
 * The parameter tab of the configure screen ([ParameterListFragment]).
 */
interface ParameterListView : BaseView
