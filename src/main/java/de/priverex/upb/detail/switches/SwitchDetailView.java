/*
 * Marker interface for the switch detail screen that adds nothing to DetailView.
 */
package de.priverex.upb.detail.switches;

import device.DetailView;

public interface SwitchDetailView extends DetailView {
}
