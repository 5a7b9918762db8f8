package vn.sytavo.inapputilities;

/**
 * Outcome of an in-app billing operation: a Play response code (0 = OK) or one of the
 * helper's own negative codes (-1005 = user cancelled), with a message.
 */
public class IabResult {
    private final int mResponse;
    private final String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public int getResponse() {
        return mResponse;
    }

    public String getMessage() {
        return mMessage;
    }

    public boolean isFailure() {
        return mResponse != IabHelper.BILLING_RESPONSE_RESULT_OK;
    }
}
