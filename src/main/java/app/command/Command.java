/*
 * Defines the single-method command contract that the app's launchers implement. It also adds a
 * shared helper that starts an activity, passes the first Bundle as launch options when one is
 * given, and logs instead of throwing when no activity matches the intent.
 */
package app.command;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.Optional;

import log.Logger;

public interface Command {

    void execute(Context context);

    default void startActivitySafely(String tag, Context context, Intent intent, Bundle... options) {
        try {
            if (options != null && options.length > 0) {
                context.startActivity(intent, options[0]);
            } else {
                context.startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            Logger.e(tag, "ActivityNotFoundException" + Optional.ofNullable(intent).map(Intent::toString));
        }
    }
}
