@file:JvmName("PresetAdapterKt")

package de.priverex.upb.configure.copy.parameter.view

/*
 * Threshold date 2018-01-01 00:00 UTC in milliseconds.
 * Preset timestamps before that date are not shown.
 */
internal const val CONST_DATE_2018_1_1 = 1514764800000
