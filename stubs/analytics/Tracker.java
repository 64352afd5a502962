package analytics;

import android.app.Application;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the analytics SDK's tracker: it sends nothing off the device. The configuration
 * and each log sent are kept here in memory, in the order sent, where a test reads them.
 */
public class Tracker {
    private static final Tracker INSTANCE = new Tracker();
    private static Map<String, String> configuration;
    private final List<Map<String, String>> logs = Collections.synchronizedList(new ArrayList<>());

    public static void setConfiguration(Application application, Map<String, String> config) {
        configuration = config;
    }

    public static Tracker getInstance() {
        return INSTANCE;
    }

    public int sendLog(Map<String, String> log) {
        if (configuration == null) {
            return -1;
        }
        logs.add(log);
        return 0;
    }

    public List<Map<String, String>> getLogs() {
        return logs;
    }
}
