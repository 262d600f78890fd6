/*
 * Holds one accelerometer sample, in g, filled in by TouchInputHandler.
 */
package com.welletec.android.framework;

public class AccelerationData {

    public AccelerationData(TouchInputHandler parent){
        this.owner = parent;
    }

    public float accelX, accelY, accelZ;
    final TouchInputHandler owner;
}
