/*
 * Sensor screen contract: empty the sensor list, or finish and return.
 */
package de.priverex.upb.configure.sensor;

import mvp.BaseView;

public interface SensorView extends BaseView {
    void clearSensorList();

    void finishAndReturn();
}
