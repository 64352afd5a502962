/*
 * Reports screen views and UI events to SamsungAnalytics and sets up DiagMonSDK exception logging.
 * init must run first with the Application; it configures both SDKs and sets the flag read by
 * isSALogInit. changeScreenMode derives a screen id from VideoListInfo's normal-screen index and
 * its selection, search and VelbeDor flags, stores the id back there and sends a screen view. The
 * event helpers later read that stored id, and every insertSALog overload replaces the placeholder
 * "LIBRARY_CURRENT" with it.
 */
package com.samsung.android.videolist.common.util;

import android.app.Application;
import android.os.Build;

import com.samsung.android.videolist.common.log.LogS;
import com.samsung.context.sdk.samsunganalytics.Configuration;
import com.samsung.context.sdk.samsunganalytics.LogBuilders;
import com.samsung.context.sdk.samsunganalytics.SamsungAnalytics;
import com.sec.android.diagmonagent.log.provider.DiagMonConfig;
import com.sec.android.diagmonagent.log.provider.DiagMonSDK;

import java.util.HashMap;
import java.util.Map;

public class SALogUtil {

    /**
     * Set only at the end of init; a null application leaves it false.
     */
    private static boolean mInit = false;

    public static void init(Application application) {
        if (application == null) {
            return;
        }

        int androidPlatform = Build.VERSION.SEM_PLATFORM_INT;
        // Splits the platform integer into major and minor parts: 90500 gives 90500 / 10000 = 9
        // and 500 / 100 = 5, so "9.5".
        String versionName = (androidPlatform / 10000) + "." + ((androidPlatform % 10000) / 100);

        Configuration config = new Configuration();
        config.setTrackingId("YOUR_SA_TRACKING_ID");
        config.setVersion(versionName);
        config.enableAutoDeviceId();

        SamsungAnalytics.setConfiguration(application, config);

        //DiagMon SA --start--
        DiagMonConfig diagMonConfig = new DiagMonConfig(application);
        diagMonConfig.setAgree("D");
        diagMonConfig.setServiceId("YOUR_SA_TRACKING_ID");
        DiagMonSDK.setConfiguration(diagMonConfig);
        // Registers DiagMonSDK to catch uncaught exceptions for the whole application; the flag
        // read back below is only logged.
        DiagMonSDK.enableUncaughtExceptionLogging(application);

        DiagMonSDK diagMonSDK = new DiagMonSDK();
        LogS.d("SALogUtil", "init: setSAConfiguration ExceptionLogging: " + diagMonSDK.isEnableUncaughtExceptionLogging());


        mInit = true;
    }

    public static boolean isSALogInit() {
        return mInit;
    }

    /**
     * Sends a screen view rather than an event; a null id is logged and dropped.
     */
    private static void insertSALog(String screenID) {
        LogS.v("SALogUtil", "set SALog ScreenLog = " + screenID);

        if (screenID == null) {
            LogS.v("SALogUtil", "insertSALog: screenID is null ");
            return;
        }

        // VideoListInfo also starts with "LIBRARY_CURRENT" as its current screen, so a view sent
        // before changeScreenMode has run carries that literal string.
        if ("LIBRARY_CURRENT".equals(screenID)) {
            SamsungAnalytics.getInstance().sendLog(new LogBuilders.ScreenViewBuilder()
                    .setScreenView(VideoListInfo.getInstance().getCurrentScreen())
                    .build());
        } else {
            SamsungAnalytics.getInstance().sendLog(new LogBuilders.ScreenViewBuilder()
                    .setScreenView(screenID)
                    .build());
        }
    }

    /**
     * Null screen or event ids are logged and dropped; insertTabSelection and insertPlayVideo rely
     * on this to discard unmapped inputs.
     */
    public static void insertSALog(String screenID, String event) {
        LogS.v("SALogUtil", "set SALog screenID = " + screenID + " event = " + event);

        if (screenID == null || event == null) {
            LogS.v("SALogUtil", "insertSALog: screenID or event id is null ");
            return;
        }

        if ("LIBRARY_CURRENT".equals(screenID)) {
            SamsungAnalytics.getInstance().sendLog(new LogBuilders.EventBuilder()
                    .setScreenView(VideoListInfo.getInstance().getCurrentScreen())
                    .setEventName(event)
                    .build());
        } else {
            SamsungAnalytics.getInstance().sendLog(new LogBuilders.EventBuilder()
                    .setScreenView(screenID)
                    .setEventName(event)
                    .build());
        }
    }

    /**
     * Same as the two-argument form, with value attached as the event value.
     */
    public static void insertSALog(String screenID, String event, long value) {
        LogS.v("SALogUtil", "set SALog screenID = " + screenID + " event = " + event + " value: " + value);

        if (screenID == null || event == null) {
            LogS.v("SALogUtil", "insertSALog: screenID or event id is null ");
            return;
        }

        if ("LIBRARY_CURRENT".equals(screenID)) {
            SamsungAnalytics.getInstance().sendLog(new LogBuilders.EventBuilder()
                    .setScreenView(VideoListInfo.getInstance().getCurrentScreen())
                    .setEventName(event)
                    .setEventValue(value)
                    .build());
        } else {
            SamsungAnalytics.getInstance().sendLog(new LogBuilders.EventBuilder()
                    .setScreenView(screenID)
                    .setEventName(event)
                    .setEventValue(value)
                    .build());
        }
    }

    /**
     * Attaches detail under the dimension key "det"; a null detail is still put into the map as
     * null.
     */
    @SuppressWarnings("SameParameterValue")
    public static void insertSALog(String screenID, String event, String detail) {
        LogS.v("SALogUtil", "set SALog screenID = " + screenID + " event = " + event + " detail: " + detail);

        if (screenID == null || event == null) {
            LogS.v("SALogUtil", "insertSALog: screenID or event id is null ");
            return;
        }

        Map<String, String> dimension = new HashMap<>();
        dimension.put("det", detail);

        if ("LIBRARY_CURRENT".equals(screenID)) {
            SamsungAnalytics.getInstance().sendLog(new LogBuilders.EventBuilder()
                    .setScreenView(VideoListInfo.getInstance().getCurrentScreen())
                    .setEventName(event)
                    .setDimension(dimension)
                    .build());
        } else {
            SamsungAnalytics.getInstance().sendLog(new LogBuilders.EventBuilder()
                    .setScreenView(screenID)
                    .setEventName(event)
                    .setDimension(dimension)
                    .build());
        }
    }

    /**
     * Picks the selection-mode event id from the current screen: "103" maps to "1062" and every
     * other screen maps to "1006".
     */
    public static void insertSelectionModeEvent() {
        String currentScreen = VideoListInfo.getInstance().getCurrentScreen();
        final String selectModeSelected = "103".equals(currentScreen) ? "1062" : "1006";
        insertSALog(currentScreen, selectModeSelected);
    }

    /**
     * Tab position 0 or 1 maps to an event id, sent against the stored current screen; any other
     * position yields null, so insertSALog drops it.
     */
    public static void insertTabSelection(int posTab) {
        String tabSelected;
        switch (posTab) {
            case 0:
                tabSelected = "1003";
                break;
            case 1:
                tabSelected = "1004";
                break;
            default:
                tabSelected = null;
                break;
        }

        insertSALog("LIBRARY_CURRENT", tabSelected);
    }

    /**
     * Maps the current screen to its play-video event id; for example, screen "105" sends "1123".
     * Screens outside the listed cases leave the id null, and nothing is sent.
     */
    public static void insertPlayVideo() {
        String currentScreen = VideoListInfo.getInstance().getCurrentScreen();

        String playVideoElement = null;
        switch (currentScreen) {
            case "101":
            case "107":
                playVideoElement = "1005";
                break;
            case "105":
                playVideoElement = "1123";
                break;
            case "108":
                playVideoElement = "1212";
                break;
        }

        insertSALog(currentScreen, playVideoElement);
    }

    /**
     * Chooses a screen id from the normal-screen index; where both flags apply, VelbeDor takes
     * precedence over search mode. For example, index 4 with VelbeDor off and search on gives
     * "107". Index 2 ignores both flags, and an index outside 0 to 9 keeps the default "101".
     */
    private static String getNormalModeId(final int normalScreen) {
        final boolean isVelbeDor = VideoListInfo.getInstance().isVelbeDorMode();
        final boolean isSearchMode = VideoListInfo.getInstance().isSearchMode();

        String screenMode = "101";    // Default mode

        switch (normalScreen){
            case 0:
                if (isVelbeDor) {
                    screenMode = "114";
                } else if (!isSearchMode) {
                    screenMode = "101";
                } else {
                    screenMode = "107";
                }
                break;
            case 1:
            case 9:
                if (!isSearchMode) {
                    screenMode = "103";
                } else {
                    screenMode = "107";
                }
                break;
            case 2:
                screenMode = "130";
                break;
            case 3:
                screenMode = isVelbeDor ? "116" : "108";
                break;
            case 4:
                if (isVelbeDor) {
                    screenMode = "115";
                } else if (!isSearchMode) {
                    screenMode = "105";
                } else {
                    screenMode = "107";
                }
                break;
            case 5:
                screenMode = "110";
                break;
            case 6:
                screenMode = "111";
                break;
            case 7:
                screenMode = "112";
                break;
            case 8:
                screenMode = "120";
                break;
        }

        return screenMode;
    }

    /**
     * Recomputes the current screen id from VideoListInfo, stores it there and sends a screen
     * view; the VideoListInfo mode setters call this after each change. The event helpers later
     * read the stored id through getCurrentScreen or the "LIBRARY_CURRENT" placeholder.
     */
    public static void changeScreenMode() {

        int screenNormal= VideoListInfo.getInstance().getNormalScreen();
        String screenMode;

        if (VideoListInfo.getInstance().isSelectionMode()) {
            screenMode = getSelectionModeId(screenNormal);
        } else {
            screenMode = getNormalModeId(screenNormal);
        }

        LogS.v("SALogUtil", "changeScreenMode screenID : " + screenMode);

        VideoListInfo.getInstance().setCurrentScreen(screenMode);
        insertSALog(screenMode);
    }

    /**
     * Selection mode has distinct ids only for indices 0, 1, 3, 4 and 9; every other index,
     * including 2 and 5 to 8, falls back to "101".
     */
    private static String getSelectionModeId(final int normalScreen) {
        String screenMode;
        switch (normalScreen) {
            case 0:
                screenMode = "102";
                break;
            case 1:
                screenMode = "104";
                break;
            case 3:
                screenMode = "109";
                break;
            case 4:
                screenMode = "106";
                break;
            case 9:
                screenMode = "113";
                break;
            default:
                screenMode = "101";
                break;
        }

        return screenMode;
    }
}
