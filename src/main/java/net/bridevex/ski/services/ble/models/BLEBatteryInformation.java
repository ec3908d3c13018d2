package net.bridevex.ski.services.ble.models;

/**
 * Holder for the sensor's battery level, in percent as the Battery Level characteristic reports it.
 */
public class BLEBatteryInformation {
    private int batteryLevel;

    public int getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }
}
