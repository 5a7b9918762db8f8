/*
 * Adds to IBaseCallback a success method that takes the received ServerConfig.
 */
package vn.sytavo.network.callback;

import vn.sytavo.gamesdk.callback.IBaseCallback;
import vn.sytavo.network.entities.mobile.ServerConfig;

public interface IGetServerConfigCallback extends IBaseCallback {
    void onSuccess(ServerConfig serverConfig);
}
