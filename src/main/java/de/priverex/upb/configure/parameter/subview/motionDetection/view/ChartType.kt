/*
 * Int codes for the chart layouts (unknown, 180 and 360 degree), plus an IntDef annotation so lint
 * checks Int arguments against them.
 */
package de.priverex.upb.configure.parameter.subview.motionDetection.view

import androidx.annotation.IntDef

object ChartType {

	const val CHART_UNKNOWN = 0
	const val CHART_180     = 1
	const val CHART_360     = 2

	@IntDef(CHART_UNKNOWN, CHART_180, CHART_360)
	@Retention(AnnotationRetention.SOURCE)
	@Target(AnnotationTarget.TYPE, AnnotationTarget.VALUE_PARAMETER)
	annotation class PIRChartType

}
