package analytics;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the analytics SDK's screen-view log builder: the log as a map ("t" = "pv"). */
public class ScreenLogBuilder {
    protected final Map<String, String> log = new HashMap<>();

    public ScreenLogBuilder() {
        log.put("t", "pv");
    }

    public ScreenLogBuilder setScreenView(String screenId) {
        log.put("pn", screenId);
        return this;
    }

    public Map<String, String> build() {
        return log;
    }
}
