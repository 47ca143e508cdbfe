/*
 * Marker interface for the dimmer detail screen that adds nothing to DetailView.
 */
package de.priverex.upb.detail.dimmer;

import device.DetailView;

public interface DimmerDetailView extends DetailView {
}
