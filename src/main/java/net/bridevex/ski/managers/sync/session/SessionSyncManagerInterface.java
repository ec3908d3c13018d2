/*
 * Callbacks through which the session sync reports progress percentages, success or a failure
 * reason for each session, and the end of a run.
 */
package net.bridevex.ski.managers.sync.session;

import net.bridevex.ski.managers.ManagersEnums;

public interface SessionSyncManagerInterface {

    void sessionSyncManagerSyncProgress(String sessionUuid, int progress);

    void sessionSyncManagerSyncedSuccess(String sessionUuid);

    void sessionSyncManagerSyncedFail(String sessionUuid, ManagersEnums.SessionSyncManagerError error);

    void sessionSyncManagerSyncedEnd();

}
