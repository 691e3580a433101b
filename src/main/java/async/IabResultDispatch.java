package async;

import billing.BillingRequest;

import ir.myket.billingclient.util.IabResult;

/**
 * Hands a Myket result to the request waiting for it. Kind 2 is built from (result, request,
 * purchase), kind 3 from (result, inventory, request).
 */
public final class IabResultDispatch implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public IabResultDispatch(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public void run() {
        IabResult result = (IabResult) this.first;
        if (this.kind == 2) {
            ((BillingRequest) this.second).onBillingResult(result, this.third);
        } else {
            ((BillingRequest) this.third).onBillingResult(result, this.second);
        }
    }
}
