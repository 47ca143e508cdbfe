/*
 * Screen contract whose only addition to BaseView opens a value-edit dialog for a parameter.
 */
package de.priverex.upb.configure.parameter.detail.subparameter;

import mvp.BaseView;

import net.grandcentrix.libupb.Parameter;

public interface SubParameterDetailView extends BaseView {
    void openEditValueDialog(String str, Parameter parameter);
}
