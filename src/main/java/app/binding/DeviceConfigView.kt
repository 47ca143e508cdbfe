package app.binding

import mvp.BaseView

/**
 * The view of the general tab of the configure screen (DeviceConfigFragment).
 */
interface DeviceConfigView : BaseView
