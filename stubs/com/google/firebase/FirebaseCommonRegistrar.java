// Stand-in for Firebase's common registrar: it turns an installer name into a version value.
package com.google.firebase;

public final class FirebaseCommonRegistrar {
    /** A version value holds no spaces or slashes: "com.android.vending" stays as it is. */
    public static String safeValue(String installer) {
        return installer.replace(' ', '_').replace('/', '_');
    }
}
