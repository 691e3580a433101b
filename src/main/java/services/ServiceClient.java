package services;

/** A client connected to a remote service. */
public final class ServiceClient {
    private final ServiceProxy service;

    public ServiceClient(ServiceProxy service) {
        this.service = service;
    }

    public ServiceProxy getService() {
        return service;
    }
}
