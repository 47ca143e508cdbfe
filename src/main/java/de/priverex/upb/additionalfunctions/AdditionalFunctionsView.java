/*
 * View contract extending BaseView: show a duration picker for a Parameter, and close.
 */
package de.priverex.upb.additionalfunctions;

import net.grandcentrix.libupb.Parameter;

import mvp.BaseView;

public interface AdditionalFunctionsView extends BaseView {


	void showDurationPicker(final Parameter parameter);


	void close();
}
