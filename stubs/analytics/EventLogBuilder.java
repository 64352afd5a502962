package analytics;

import java.util.Map;

/**
 * Stand-in for the analytics SDK's event log builder: the log as a map ("t" = "ev"), with the
 * screen, the event id, an optional value and optional details.
 */
public class EventLogBuilder extends ScreenLogBuilder {
    public EventLogBuilder() {
        log.put("t", "ev");
    }

    @Override
    public EventLogBuilder setScreenView(String screenId) {
        super.setScreenView(screenId);
        return this;
    }

    public EventLogBuilder setEventName(String eventId) {
        log.put("en", eventId);
        return this;
    }

    public EventLogBuilder setEventValue(long value) {
        log.put("ev", String.valueOf(value));
        return this;
    }

    public EventLogBuilder setDimension(Map<String, String> detail) {
        for (Map.Entry<String, String> entry : detail.entrySet()) {
            log.put("cd." + entry.getKey(), entry.getValue());
        }
        return this;
    }
}
