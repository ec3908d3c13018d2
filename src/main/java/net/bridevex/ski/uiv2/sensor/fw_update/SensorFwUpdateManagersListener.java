/*
 * Passes BLEManager events to SensorFwUpdateFragment and forwards only the device-connected event;
 * every other callback is empty. The fragment calls onResume and onPause, which add and remove
 * this object on the shared BLEManager, so events arrive only between those two calls.
 */
package net.bridevex.ski.uiv2.sensor.fw_update;

import android.bluetooth.BluetoothDevice;

import net.bridevex.ski.managers.ManagersEnums;
import net.bridevex.ski.managers.ble.BLEManager;
import net.bridevex.ski.managers.ble.BLEManagerInterface;

public class SensorFwUpdateManagersListener implements BLEManagerInterface
{
    private SensorFwUpdateFragment mParent;

    ///////// LIFECYCLE //////////

    public SensorFwUpdateManagersListener(SensorFwUpdateFragment fragment)
    {
        // Keeps the fragment so the connected event can be handed back to it.
        mParent = fragment;
    }

    public void onResume()
    {
        BLEManager.sharedInstance().addListener(this);
    }

    public void onPause()
    {
        // Pairs with the add in onResume, so no events are forwarded while the fragment is paused.
        BLEManager.sharedInstance().removeListener(this);
    }

    ////////// BLEManager /////////

    @Override
    public void BLEManagerDidConnectDevice(String deviceAddress)
    {
        // The only forwarded event; the fragment reacts by leaving the screen.
        mParent.BLEManagerDidConnectDevice(deviceAddress);
    }

    @Override
    public void BLEManagerBLEStatusChanged(ManagersEnums.BLEStatus status)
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

    @Override
    public void BLEManagerDidDiscoverDevice(BluetoothDevice device)
    {

    }

    @Override
    public void BLEManagerConnectingDevice(String deviceAddress)
    {

    }

    @Override
    public void BLEManagerDidDisconnectDevice(String deviceAddress)
    {

    }

    @Override
    public void BLEManagerDidReceiveRSSI(int rssi)
    {

    }


}
