/*
 * Marker interface for detail screens of unrecognized devices that adds nothing to DetailView.
 */
package de.priverex.upb.detail.unknown;

import device.DetailView;

public interface UnknownDetailView extends DetailView {
}
