/*
 * Receives a Provider through onResult once one is handed over.
 */
package inject;

public interface ProviderHandler {
    void onResult(Provider provider);
}
