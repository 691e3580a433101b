package measurement;

import android.os.Bundle;

/** The app's side of measurement. */
public final class AnalyticsClient {
    public final MeasurementService service;

    public AnalyticsClient(MeasurementService service) {
        this.service = service;
    }

    /** origin names who logged it, such as "app" or "auto". */
    public void logEvent(String origin, String name, Bundle parameters) {
        service.logEvent(origin, name, parameters);
    }
}
