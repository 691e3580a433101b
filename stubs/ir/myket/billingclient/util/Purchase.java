// Stand-in for a Myket purchase.
package ir.myket.billingclient.util;

public final class Purchase {
}
