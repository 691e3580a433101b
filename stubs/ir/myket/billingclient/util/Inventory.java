// Stand-in for Myket's inventory: it holds no purchases.
package ir.myket.billingclient.util;

public final class Inventory {
}
