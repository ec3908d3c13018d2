/*
 * Callback receiving the sensor battery level or one of the no-sensor or no-Bluetooth markers.
 */
package net.bridevex.ski.managers.battery;

public interface SensorBatteryManagerInterface
{
    void sensorBatteryManagerBatteryChanged(int level);
}
