package diagnostics;

import android.content.Context;

/** Stand-in for the diagnostics SDK's exception-log settings. */
public class ExceptionLogConfig {
    final Context context;
    String logType;
    String trackingId;

    public ExceptionLogConfig(Context context) {
        this.context = context;
    }

    public ExceptionLogConfig setLogType(String logType) {
        this.logType = logType;
        return this;
    }

    public ExceptionLogConfig setTrackingId(String trackingId) {
        this.trackingId = trackingId;
        return this;
    }
}
