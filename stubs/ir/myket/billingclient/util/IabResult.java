// Stand-in for Myket's billing result: a response code (0 is success) and a message.
package ir.myket.billingclient.util;

public final class IabResult {
    public final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == 0;
    }

    public String getMessage() {
        return message;
    }
}
