/*
 * Callbacks for sensor session and turn data that BLEManager forwards from the Bluetooth service.
 * Register with addListenerData; each event reaches every registered listener.
 */
package net.bridevex.ski.managers.ble;

import net.bridevex.ski.services.ble.models.BLESession;
import net.bridevex.ski.services.ble.models.BLETurn;
import net.bridevex.ski.services.ble.models.BLETurnPackage;

public interface BLEManagerDataInterface {
    void sessionRequestedReceived(BLESession blets);

    /**
     * Receives notifySessionStatusResponse, while the next method receives
     * notifySessionStatusRequested.
     */
    void sessionStatusResponse(BLESession.BLESessionStatus status, int sensorError);

    void sessionStatusRequestedReceived(BLESession.BLESessionStatus status, int sensorError);

    void turnPackageRequestedReceived(BLETurnPackage blet);

    void turnRequestedReceived(BLETurn bletu);

    void currentSessionReceived(BLESession blets);

    void currentTurnPackageReceived(BLETurnPackage blet);

    void numberOfSessionsRequestedReceived(int sessionsNumber);

    void turnReceived(BLETurn bletu);
}
