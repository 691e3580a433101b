// Stand-in for the androidx Play services credential provider: only its Companion object.
package androidx.credentials.playservices;

public final class CredentialProviderPlayServicesImpl {
    public static final Object Companion = new Object();
}
