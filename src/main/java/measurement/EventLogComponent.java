package measurement;

/** Logs through the service's logger. */
public final class EventLogComponent {
    public final MeasurementService service;

    public EventLogComponent(MeasurementService service) {
        this.service = service;
    }
}
