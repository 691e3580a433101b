package measurement;

/** Runs the service's work on its scheduler. */
public final class ServiceWorker {
    public final MeasurementService service;

    public ServiceWorker(MeasurementService service) {
        this.service = service;
    }

    public Scheduler scheduler() {
        return service.scheduler;
    }
}
