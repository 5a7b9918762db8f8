/*
 * Contract for asking the backup server for the game configuration; nothing is returned, and the
 * outcome arrives later through the IGetServerConfigCallback as success or failure.
 */
package vn.sytavo.network.rest.backup;

import vn.sytavo.network.callback.IGetServerConfigCallback;

public interface IMobileBackup {

    void getServerConfigBackup(String m,
                               String os,
                               String client_id,
                               String package_name,
                               String user_info,
                               String version_name,
                               String version_code,
                               String operator_name,
                               String operator_code,
                               IGetServerConfigCallback callback);
}
