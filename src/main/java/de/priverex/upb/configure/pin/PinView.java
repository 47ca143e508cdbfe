/*
 * Actions a PIN screen must offer to end, continue or refocus entry.
 */
package de.priverex.upb.configure.pin;

import mvp.BaseView;

public interface PinView extends BaseView {
    void cancel();

    void close();

    void continueWithResult();

    void continueWithoutConfig();

    void selectPinText();
}
