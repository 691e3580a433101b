package billing;

import ir.myket.billingclient.util.IabResult;

/** Waits for a Myket result: value is the Purchase or the Inventory that came with it. */
public interface BillingRequest {
    void onBillingResult(IabResult result, Object value);
}
