/*
 * An empty interface that adds no members to ActionCallback.
 */
package de.priverex.upb.detail.blinds;

import app.device.ActionCallback;

public interface BlindsActionListener extends ActionCallback {
}
