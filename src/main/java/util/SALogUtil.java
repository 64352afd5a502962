/*
 * Sends analytics screen and event logs through Tracker, deriving screen ids from the view state
 * held in the VideoListInfo singleton. VideoListInfo's setters call changeScreenMode. It maps the
 * mode flags and normal-screen number to a screen id, stores that id back as the current screen
 * and sends a screen log. The event helpers then tag events with a screen id. When a caller passes
 * the string "LIBRARY_CURRENT", the stored current screen is used at send time. init configures
 * Tracker and the exception logger and sets the flag that isInitialized reports.
 */
package util;

import android.app.Application;
import android.os.Build;

import analytics.EventLogBuilder;
import analytics.ScreenLogBuilder;
import analytics.Tracker;
import analytics.TrackerConfigBuilder;
import log.Logger;
import diagnostics.ExceptionLogConfig;
import diagnostics.ExceptionLogger;

import java.util.HashMap;
import java.util.Map;

public class SALogUtil {
    private static final String TAG = "SALogUtil";
    /**
     * Tracking id passed to both the tracker configuration and the exception-log configuration.
     */
    private static final String VP_CONFIG_SAMSUNGAPPS_SERVICEID = "YOUR_SERVICE_ID";
    /**
     * Set only at the end of an init call that received a non-null application.
     */
    private static boolean isInitialized = false;

    /**
     * Selection mode takes priority over the other flags: when it is on, only the normal-screen
     * number picks the id.
     */
    public static void changeScreenMode(){
        String screenID;
        int normalScreen = VideoListInfo.getInstance().getNormalScreen();
        if (VideoListInfo.getInstance().isSelectionMode()) {
            screenID = getSelectionScreenId(normalScreen);
        } else {
            screenID = getNormalScreenId(normalScreen);
        }
        Logger.verbose(TAG, "changeScreenMode screenID : " + screenID);
        VideoListInfo.getInstance().setCurrentScreen(screenID);
        insertScreenLog(screenID);
    }

    /**
     * Worked case: normal screen 0 gives "114" in VelbeDor mode, otherwise "107" in search mode,
     * otherwise "101", so VelbeDor wins when both flags are set. Screens 2 and 5 to 8 ignore both
     * flags, and unknown numbers fall back to "101".
     */
    private static String getNormalScreenId(int normalScreen) {
        String screenID;
        boolean isVelbeDorMode = VideoListInfo.getInstance().isVelbeDorMode();
        boolean isSearchMode = VideoListInfo.getInstance().isSearchMode();

        switch (normalScreen) {
            case 0 : {
                if (isVelbeDorMode) {
                    screenID = "114";
                } else if (isSearchMode) {
                    screenID = "107";
                } else {
                    screenID = "101";
                }
                break;
            }
            // Screens 1 and 9 share ids here but get different ids in selection mode.
            case 1 :
            case 9 : {
                if (isSearchMode) {
                    screenID = "107";
                } else {
                    screenID = "103";
                }
                break;
            }
            case 2 : {
                screenID = "130";
                break;
            }
            // Screen 3 checks VelbeDor mode but not search mode.
            case 3 : {
                if (isVelbeDorMode) {
                    screenID = "116";
                } else {
                    screenID = "108";
                }
                break;
            }
            case 4 : {
                if (isVelbeDorMode) {
                    screenID = "115";
                } else if (isSearchMode) {
                    screenID = "107";
                } else {
                    screenID = "105";
                }
                break;
            }
            case 5 : {
                screenID = "110";
                break;
            }
            case 6 : {
                screenID = "111";
                break;
            }
            case 7 : {
                screenID = "112";
                break;
            }
            case 8 : {
                screenID = "120";
                break;
            }
            default:
                screenID = "101";
                break;
        }
        return screenID;
    }

    /**
     * Only screens 0, 1, 3, 4 and 9 have selection ids; any other number, including 2, falls back
     * to "101".
     */
    private static String getSelectionScreenId(int normalScreen) {
        String screenID;
        switch (normalScreen) {
            case 0: {
                screenID  = "102";
                break;
            }
            case 1: {
                screenID = "104";
                break;
            }
            case 3: {
                screenID = "106";
                break;
            }
            case 4: {
                screenID = "109";
                break;
            }
            case 9:{
                screenID = "113";
                break;
            }
            default:
                screenID = "101";
                break;
        }
        return screenID;
    }

    public static void init(Application application) {
        String version;
        // A null application leaves nothing configured and isInitialized false.
        if (application == null) return;

        int platformVersion = semhost.BuildVersionSem.SEM_PLATFORM_INT;
        // The platform integer is split into two-digit fields. For example, 130100 gives major 13
        // and minor 1, so the version string is "13.1"; the lowest two digits are dropped.
        int major = platformVersion / 10000;
        int minor = platformVersion % 10000 / 100;
        version = major + "." + minor;

        Tracker.setConfiguration(application, new TrackerConfigBuilder()
                .setTrackingId(VP_CONFIG_SAMSUNGAPPS_SERVICEID)
                .setVersion(version)
                .build());

        ExceptionLogger.setConfiguration(new ExceptionLogConfig(application)
                .setLogType("D")
                .setTrackingId(VP_CONFIG_SAMSUNGAPPS_SERVICEID));

        ExceptionLogger.enable(application);

        Logger.info(TAG, "init: setSAConfiguration ExceptionLogging: " + new ExceptionLogger().getStatus());
        // The flag is set last, so an exception thrown by either configuration call leaves it
        // false.
        isInitialized = true;
    }

    /**
     * Only screens "101", "107", "105" and "108" have an entry event; any other current screen
     * gives a null event, which insertEventLog drops.
     */
    public static void logScreenEntry() {
        String screenID = VideoListInfo.getInstance().getCurrentScreen();
        String event;
        switch (screenID) {
            case "101":
            case "107": {
                event = "1005";
                break;
            }
            case "105": {
                event = "1123";
                break;
            }
            case "108": {
                event = "1212";
                break;
            }
            default: {
                event = null;
                break;
            }
        }
        insertEventLog(screenID, event);
    }

    private static void insertScreenLog(String screenID) {
        Logger.verbose(TAG, "set SALog ScreenLog = " + screenID);
        if (screenID == null) {
            Logger.verbose(TAG, "insertSALog: screenID is null ");
            return;
        }
        // The sentinel screen name is resolved to the stored current screen when the log is built,
        // not when the caller passed it.
        if ("LIBRARY_CURRENT".equals(screenID)) {
            Tracker.getInstance().sendLog(new ScreenLogBuilder()
                    .setScreenView(VideoListInfo.getInstance().getCurrentScreen())
                    .build());
        } else {
            Tracker.getInstance().sendLog(new ScreenLogBuilder()
                    .setScreenView(screenID)
                    .build());
        }
    }

    public static void insertEventLog(String screenID, String event) {
        Logger.verbose(TAG, "set SALog screenID = " + screenID + " event = " + event);
        // Both ids are required; a null event id, which logScreenEntry and logLibraryEvent can
        // produce, ends the call with only a verbose trace.
        if (screenID == null || event == null) {
            Logger.verbose(TAG, "insertSALog: screenID or event id is null ");
            return;
        }
        if ("LIBRARY_CURRENT".equals(screenID)) {
            Tracker.getInstance().sendLog(new EventLogBuilder()
                    .setScreenView(VideoListInfo.getInstance().getCurrentScreen())
                    .setEventName(event)
                    .build());
        } else {
            Tracker.getInstance().sendLog(new EventLogBuilder()
                    .setScreenView(screenID)
                    .setEventName(event)
                    .build());
        }
    }

    /**
     * Follows the same rules as insertEventLog, with a numeric value attached to the event.
     */
    public static void insertEventLogWithValue(String screenId, String event, long value) {
        Logger.verbose(TAG, "set SALog screenID = " + screenId + " event = " + event + " value: " + value);
        if (screenId == null || event == null) {
            Logger.verbose(TAG, "insertSALog: screenID or event id is null ");
            return;
        }
        if ("LIBRARY_CURRENT".equals(screenId)) {
            Tracker.getInstance().sendLog(new EventLogBuilder()
                    .setScreenView(VideoListInfo.getInstance().getCurrentScreen())
                    .setEventName(event)
                    .setEventValue(value)
                    .build());
        } else {
            Tracker.getInstance().sendLog(new EventLogBuilder()
                    .setScreenView(screenId)
                    .setEventName(event)
                    .setEventValue(value)
                    .build());
        }
    }

    public static void insertEventLogWithDetail(String screenId, String event, String value) {
        Logger.verbose(TAG, "set SALog screenID = " + screenId + " event = " + event + " detail: " + value);
        if (screenId == null || event == null) {
            Logger.verbose(TAG, "insertSALog: screenID or event id is null ");
            return;
        }
        // The detail string goes into the event's dimension map under the single key "det"; a null
        // detail is still stored.
        Map<String, String> detail = new HashMap<>();
        detail.put("det", value);
        if ("LIBRARY_CURRENT".equals(screenId)) {
            Tracker.getInstance().sendLog(new EventLogBuilder()
                    .setScreenView(VideoListInfo.getInstance().getCurrentScreen())
                    .setEventName(event)
                    .setDimension(detail)
                    .build());
        } else {
            Tracker.getInstance().sendLog(new EventLogBuilder()
                    .setScreenView(screenId)
                    .setEventName(event)
                    .setDimension(detail)
                    .build());
        }
    }

    public static void logPlayEvent() {
        String screenID = VideoListInfo.getInstance().getCurrentScreen();
        // Screen "103" logs a play as "1062" and every other screen as "1006"; a null screen is
        // then dropped by insertEventLog.
        insertEventLog(screenID, "103".equals(screenID) ? "1062" : "1006");
    }

    /**
     * Maps 0 to "1003" and 1 to "1004"; any other id gives a null event and nothing is sent. The
     * screen is the sentinel, so the current screen is looked up at send time.
     */
    public static void logLibraryEvent(int eventId) {
        String event;
        switch (eventId) {
            case 0: {
                event =  "1003";
                break;
            }
            case 1: {
                event =  "1004";
                break;
            }
            default: {
                event = null;
            }
        }
        insertEventLog("LIBRARY_CURRENT", event);
    }

    public static boolean isInitialized() {
        return isInitialized;
    }
}
