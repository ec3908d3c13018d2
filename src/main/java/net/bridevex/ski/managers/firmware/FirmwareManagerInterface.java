/*
 * Callbacks through which FirmwareManager tells registered observers about update availability,
 * readiness to install, progress percentage and the final result with its reason.
 */
package net.bridevex.ski.managers.firmware;

import net.bridevex.ski.managers.ManagersEnums;

public interface FirmwareManagerInterface {
    void firmwareManagerNewFirmwareAvailable(String newFirmware);
    void firmwareManagerNoNewFirmwareAvailable();
    void firmwareManagerNewFirmwareInstalling();
    void firmwareManagerNewFirmwareReadyToInstall();
    void firmwareManagerNewFirmwareFinishInstall(boolean success, ManagersEnums.FirmwareManagerError reason);
    void firmwareManagerNewFirmwarePercentage(int percentage);
}
