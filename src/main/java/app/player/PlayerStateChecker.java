/*
 * Reports whether the video player is currently shown full-screen or as a popup. When
 * DeviceFeatures.SemVersion.atLeastSem3301 holds, it calls a content provider with the flag name
 * as the method and reads a boolean stored under that same key in the returned bundle. Otherwise
 * it loads the player's surface manager class by reflection through ReflectionUtils, reads its
 * surface type and compares that with fixed codes. The reflected class, instance and methods are
 * cached in the fields of the one instance that getInstance hands out.
 */
package app.player;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import java.lang.reflect.Method;
import java.util.Optional;

import app.config.DeviceFeatures;
import log.Logger;

public class PlayerStateChecker {
    private static final Uri SEARCH_URI = Uri.parse("content://com.samsung.android.video.player.provider.SearchProvider");
    /**
     * Cached reflection handles; each stays null until its lookup succeeds, so a step that fails
     * is tried again on the next call.
     */
    private Class<?> playerClass;
    private Object surfaceManager;
    private Method getSurfaceTypeMethod;
    private Method getInstanceMethod;

    private PlayerStateChecker() {
        this.playerClass = null;
        this.surfaceManager = null;
        this.getSurfaceTypeMethod = null;
        this.getInstanceMethod = null;
    }

    /**
     * Returns false when the context is null or the provider call returns no bundle; otherwise
     * returns the bundle's boolean under the key, or false if the key is absent.
     */
    private boolean queryPlayerFlag(final Context context, final String key) {
        if (context != null) {
            return Optional.ofNullable(context.getContentResolver().call(PlayerStateChecker.SEARCH_URI, key, null, null))
                    .map(bundle -> getBooleanResult(key, bundle))
                    .orElse(false);
        }
        return false;
    }
    /**
     * The instance is created when this holder class is first initialized, that is on the first
     * getInstance call, and class initialization runs only once.
     */
    private static class SingletonHolder {
        private static final PlayerStateChecker INSTANCE;

        static PlayerStateChecker getInstance() {
            return INSTANCE;
        }

        static {
            INSTANCE = new PlayerStateChecker();
        }
    }

    public static PlayerStateChecker getInstance() {
        return SingletonHolder.getInstance();
    }

    // Looks up the video player's surface manager by reflection; 69999 is returned when it is unavailable
    private int getSurfaceType(final Context context) {
        // Lookups are done in order, class then getInstance then the manager object then
        // getSurfaceType, because each needs the one before; a null at any step returns 69999 and
        // leaves the later fields unset.
        if (this.playerClass == null) {
            this.playerClass = ReflectionUtils.loadPluginClass(context, ".common.surface.SurfaceMgr");
            if (this.playerClass == null) {
                return 69999;
            }
        }
        if (this.getInstanceMethod == null) {
            this.getInstanceMethod = ReflectionUtils.findMethod(this.playerClass, "getInstance");
            if (this.getInstanceMethod == null) {
                return 69999;
            }
        }
        if (this.surfaceManager == null) {
            // The Class object is passed as the receiver, which Method.invoke ignores when
            // getInstance is static.
            this.surfaceManager = ReflectionUtils.invokeMethod(this.playerClass, this.getInstanceMethod);
            if (this.surfaceManager == null) {
                return 69999;
            }
        }
        if (this.getSurfaceTypeMethod == null) {
            this.getSurfaceTypeMethod = ReflectionUtils.findMethod(this.surfaceManager.getClass(), "getSurfaceType");
            if (this.getSurfaceTypeMethod == null) {
                return 69999;
            }
        }
        final Object invokeMethod = ReflectionUtils.invokeMethod(this.surfaceManager, this.getSurfaceTypeMethod);
        // A null or non-Integer result also yields 69999, so callers cannot tell a failed call
        // from a reported 69999.
        int intValue = 69999;
        if (invokeMethod instanceof Integer) {
            intValue = (Integer)invokeMethod;
        }
        Logger.d("PlayerUtil", "getPlayerSurfaceType : " + intValue);
        return intValue;
    }

    private boolean isFullPlayerActive(final Context context) {
        if (DeviceFeatures.SemVersion.atLeastSem3301) {
            return this.queryPlayerFlag(context, "isFullPlayerActive");
        }
        // On older versions only a surface type of exactly 70010 counts as full-screen; the
        // fallback 69999 gives false.
        return this.getSurfaceType(context) == 70010;
    }

    private static Boolean getBooleanResult(final String key, final Bundle bundle) {
        return bundle.getBoolean(key, false);
    }

    /**
     * Short-circuits: the popup check, and its provider call or reflection, is skipped when the
     * full player is already active.
     */
    public boolean isAnyPlayerActive(final Context context) {
        return this.isFullPlayerActive(context) || this.isPopupPlayerActive(context);
    }

    public boolean isPopupPlayerActive(final Context context) {
        if (DeviceFeatures.SemVersion.atLeastSem3301) {
            return this.queryPlayerFlag(context, "isPopupPlayerActive");
        }
        // On older versions only a surface type of exactly 70040 counts as a popup.
        return this.getSurfaceType(context) == 70040;
    }

}
