/*
 * Keeps the last battery level for the sensor and pushes every update to registered listeners. One
 * shared instance is created on first access and registers itself with the BLE manager, so
 * Bluetooth status and disconnect events overwrite the level with the no-Bluetooth or no-sensor
 * constants from Const. Levels reported by the sensor arrive through receivedChangedBatteryLevel,
 * and listeners are called synchronously on the calling thread in the order they were added.
 */
package net.bridevex.ski.managers.battery;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

import java.util.ArrayList;

import net.bridevex.ski.managers.ManagersEnums;
import net.bridevex.ski.managers.ble.BLEManager;
import net.bridevex.ski.managers.ble.BLEManagerInterface;
import net.bridevex.ski.utilities.Const;

public class SensorBatteryManager implements BLEManagerInterface
{
    private final static String TAG = "SensorBatteryManager";

    private static SensorBatteryManager instance;

    /**
     * Sets up the listener list and a starting level of 0 before subscribing to BLE events, so no
     * callback sees a null list; later calls return the same instance without subscribing again.
     */
    public static SensorBatteryManager sharedInstance()
    {
        if (instance == null)
        {
            instance = new SensorBatteryManager();
            instance.listeners = new ArrayList<>();
            instance.batteryLevel = 0;
            BLEManager.sharedInstance().addListener(instance);
        }

        return instance;
    }

    private SensorBatteryManager() {}

    private int batteryLevel;
    private ArrayList<SensorBatteryManagerInterface> listeners;

    /**
     * A listener already in the list is ignored, so each one gets a single callback per update.
     */
    public void addListener(SensorBatteryManagerInterface sbmi)
    {
        if (listeners != null && !listeners.contains(sbmi))
        {
            listeners.add(sbmi);
        }
    }

    public void removeListener(SensorBatteryManagerInterface sbmi)
    {
        if (listeners != null && listeners.contains(sbmi))
        {
            listeners.remove(sbmi);
        }
    }

    public int getBatteryLevel()
    {
        return batteryLevel;
    }

    /**
     * Stores and broadcasts the level even when it equals the previous one; the value is not
     * range-checked.
     */
    public void receivedChangedBatteryLevel(int level)
    {
        Log.d(TAG, String.format("Battery level %d%%", level));

        batteryLevel = level;

        notifyListeners();
    }

    private void notifyListeners()
    {
        if (listeners != null && listeners.size() > 0)
        {
            for (SensorBatteryManagerInterface listener : listeners)
            {
                listener.sensorBatteryManagerBatteryChanged(batteryLevel);
            }
        }
    }

    /**
     * Statuses other than ON and OFF leave the level as it is and notify no one.
     */
    @Override
    public void BLEManagerBLEStatusChanged(ManagersEnums.BLEStatus status)
    {
        if (status == ManagersEnums.BLEStatus.ON)
        {
            // level unknown until the sensor reports it
            batteryLevel = Const.BATTERY_NO_SENSOR;
            notifyListeners();
        }
        else if (status == ManagersEnums.BLEStatus.OFF)
        {
            // Bluetooth is off
            batteryLevel = Const.BATTERY_NO_BT;
            notifyListeners();
        }
    }

    @Override
    public void BLEManagerConnectingDevice(String deviceName)
    {
    }

    /**
     * Connecting leaves the level unchanged; only a sensor report or a later event replaces it.
     */
    @Override
    public void BLEManagerDidConnectDevice(String deviceName)
    {
    }

    @Override
    public void BLEManagerDidDisconnectDevice(String deviceName)
    {
        // level unknown while no sensor is connected
        batteryLevel = Const.BATTERY_NO_SENSOR;
        notifyListeners();
    }

    @Override
    public void BLEManagerDidDiscoverDevice(BluetoothDevice device)
    {
    }

    @Override
    public void BLEManagerDidReceiveRSSI(int RSSI)
    {
    }

    @Override
    public void BLEManagerDidStartScanning()
    {
    }

    @Override
    public void BLEManagerDidStopScanning()
    {
    }
}
