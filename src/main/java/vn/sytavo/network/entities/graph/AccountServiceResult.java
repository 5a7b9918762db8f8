/*
 * Graph answer with only ServerResult's code and message, no data.
 */
package vn.sytavo.network.entities.graph;

import vn.sytavo.network.entities.ServerResult;

public class AccountServiceResult extends ServerResult {
}
