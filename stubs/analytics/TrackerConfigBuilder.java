package analytics;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the analytics SDK's configuration builder: the settings as a map. */
public class TrackerConfigBuilder {
    private final Map<String, String> config = new HashMap<>();

    public TrackerConfigBuilder setTrackingId(String trackingId) {
        config.put("tid", trackingId);
        return this;
    }

    public TrackerConfigBuilder setVersion(String version) {
        config.put("av", version);
        return this;
    }

    public Map<String, String> build() {
        return config;
    }
}
