package net.bridevex.ski.managers.recorder;

import android.location.Location;

import net.bridevex.ski.managers.ManagersEnums;

/**
 * Callbacks from the session recorder; the uuid arguments identify the session, run or turn that
 * an event refers to.
 */
public interface SessionRecorderManagerInterface {
    /**
     * Utilizzato per comunicare il cambiamento di stato del sessionRecorder.
     *
     * @param status nuovo stato
     * @param error tipo di errore, se previsto
     */
    void sessionRecorderManagerStatusChanged(ManagersEnums.SessionRecorderManagerStatus status, ManagersEnums.SessionRecorderManagerError error);

    /**
     * Utilizzato per comunicare all'activity l'aggiornamento della UI.
     */
    void sessionRecorderManagerUpdateUI();

    void sessionRecorderManagerOnLocationChanged(Location myLoc);

    void sessionRecorderManagerDataCalculatedForSession(String sessionUuid);

    void sessionRecorderManagerDataCalculatedForRun(String runUuid);

    void sessionRecorderManagerPauseDetected(boolean new_status);

    void sessionRecorderManagerRunDetected(String run_uuid);

    void sessionRecorderManagerTurnDetected(String turn_uuid);
}
