/*
 * Holds a device record stored by Realm under its uuid, with owner, name, revision, address, maker
 * and model strings. A record is filled through setters or from a JSON object whose keys are the
 * public DEVICE_ constants. The JSON constructor reads only uuid and user, while setDeviceFromJSON
 * also reads name, address and both revisions. No JSON path sets manufacturer or model.
 */
package net.bridevex.ski.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import org.json.JSONException;
import org.json.JSONObject;

public class Device extends RealmObject {
    /**
     * uuid is the Realm primary key, so Device objects with the same uuid refer to one stored
     * record.
     */
    @PrimaryKey
    private String uuid;
    private String userID;
    private String name;
    private String firmwareRevision;
    private String hardwareRevision;
    private String address;
    private String manufacturer;
    private String model;

    /**
     * JSON key names shared by both JSON readers; the "user" key fills the userID field.
     */
    public static String DEVICE_UUID = "uuid";
    public static String DEVICE_USER = "user";
    public static String DEVICE_NAME = "name";
    public static String DEVICE_FW = "firmwareRevision";
    public static String DEVICE_HW = "hardwareRevision";
    public static String DEVICE_ADDRESS = "address";

    public Device(){}
    public Device(String uuid) {
        this.uuid = uuid;
    }
    public Device(JSONObject jsonObject) throws org.json.JSONException{
        if (jsonObject.has(DEVICE_UUID))
            this.uuid = jsonObject.getString(DEVICE_UUID);
        // The user value is cast rather than read with getString, so a non-string value such as a
        // number fails with ClassCastException instead of being converted.
        if (jsonObject.has(DEVICE_USER))
            this.userID = (String) jsonObject.get(Device.DEVICE_USER);
    }

    /**
     * Merges into the current object: each key present overwrites its field and absent keys keep
     * the old value, so {"name":"A"} changes only name; returns this so calls can chain.
     */
    public Device setDeviceFromJSON(JSONObject jsonObject) throws JSONException{
        if (jsonObject.has(DEVICE_UUID))
            this.uuid = jsonObject.getString(DEVICE_UUID);
        if (jsonObject.has(DEVICE_NAME))
            this.name = jsonObject.getString(DEVICE_NAME);
        if (jsonObject.has(Device.DEVICE_ADDRESS))
            this.address = jsonObject.getString(Device.DEVICE_ADDRESS);
        if (jsonObject.has(Device.DEVICE_FW))
            this.firmwareRevision = jsonObject.getString(Device.DEVICE_FW);
        if (jsonObject.has(Device.DEVICE_HW))
            this.hardwareRevision = jsonObject.getString(Device.DEVICE_HW);
        if (jsonObject.has(Device.DEVICE_USER))
            this.userID = (String) jsonObject.get(Device.DEVICE_USER);
        return this;
    }

    public String getUuid() {
        return uuid;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFirmwareRevision() {
        return firmwareRevision;
    }

    public void setFirmwareRevision(String firmwareRevision) {
        this.firmwareRevision = firmwareRevision;
    }

    public String getHardwareRevision() {
        return hardwareRevision;
    }

    public void setHardwareRevision(String hardwareRevision) {
        this.hardwareRevision = hardwareRevision;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

}
