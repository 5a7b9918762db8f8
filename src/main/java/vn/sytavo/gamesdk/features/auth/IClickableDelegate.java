/*
 * Lets a fragment re-enable the buttons it disabled on tap.
 */
package vn.sytavo.gamesdk.features.auth;

public interface IClickableDelegate {
    void enableClick();
}
