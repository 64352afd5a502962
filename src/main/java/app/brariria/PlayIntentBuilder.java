/*
 * Builds and launches a view intent for the full video player. The constructor addresses a fixed
 * player activity by class name and adds sort extras from preferences. Chained setters then add
 * bucket, list type, search, playing state and data or stream URIs, and each one does nothing when
 * the intent is null. start launches the intent and, if the player activity cannot be found, falls
 * back to a generic viewer that gets only the data URI.
 */
package app.brariria;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.samsung.android.videolist.R;

import app.config.DeviceFeatures;
import app.media.MediaDbManager;
import app.prefs.PrefStore;
import log.Logger;
import util.ViewUtil;

import java.util.ArrayList;

public class PlayIntentBuilder
{
    private static final String TAG = "PlayIntent";
    private Intent intent;
    private Activity activity;
    /**
     * Data URI after any platform conversion, kept for the fallback viewer, which carries nothing
     * else.
     */
    private Uri uri;

    public PlayIntentBuilder(final Activity activity)
    {
        intent = null;
        this.activity = null;
        uri = null;
        initIntent(activity);
    }

    private void clearUri()
    {
        uri = null;
    }

    private void initIntent(Activity activity)
    {
        Logger.debug(TAG, "initIntent E");
        this.activity = activity;

        clearUri();
        intent = new Intent(Intent.ACTION_VIEW);

        intent.setClassName("com.samsung.android.video", "com.samsung.android.video.player.activity.MoviePlayer");
        intent.setType("video/*");
        intent.putExtra("from_video_list", true);
        putSortExtras();
    }

    private void putSortExtras()
    {
        // Maps the two stored preferences to one sortBy code. Example: the defaults, type 0 and
        // order 3, give 210; type 0 with order 2 gives 200; any other type gives 240 for order 2
        // and 250 otherwise.
        final int sortByType = PrefStore.init(activity).getInt2("sort_type", 0);
        final int sortByOrder = PrefStore.init(activity).getInt2("sort_order", 3);

        final int sortBy = (sortByType == 0) ?
                           ((sortByOrder == 2) ? 200 : 210) :
                           ((sortByOrder == 2) ? 240 : 250);
        if (intent != null)
            intent.putExtra("sortBy", sortBy);
    }

    /**
     * Replaces the built intent with a plain one, dropping every extra and the stream list; if
     * setData was never called, the URI is null. When no activity matches, a snackbar reports the
     * failure.
     */
    private void startFallbackViewer()
    {
        intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "video/*");
        if (intent.resolveActivity(activity.getPackageManager()) != null)
            activity.startActivity(intent);
        else
            ViewUtil.showSnackbarFormat(activity, R.string.IDS_VIDEO_TPOP_UNABLE_TO_PLAY_VIDEO);
    }

    public PlayIntentBuilder setBucketId(final int bucketId)
    {
        if (intent != null)
            intent.putExtra("bucketId", bucketId);

        return this;
    }

    public PlayIntentBuilder setListType(final int listType)
    {
        if (intent != null)
            intent.putExtra("listType", listType);

        return this;
    }

    public PlayIntentBuilder setSearchString(final String searchString)
    {
        if (searchString == null)
            return this;

        // Added only when the player reports search support; a null string has already been
        // ignored above.
        if (intent != null && AppUtils.isPlayerSupportSearch(activity))
            intent.putExtra("searchStr", searchString);

        return this;
    }

    public PlayIntentBuilder setPlaying(final boolean isPlaying)
    {
        if (intent != null)
            intent.putExtra("isPlaying", isPlaying);

        return this;
    }

    public void start()
    {
        if (intent == null)
            return;

        Logger.debug(TAG, "startActivity - open full player");
        try
        {
            activity.startActivity(intent);

        } catch (Exception e)
        {
            // Only a missing activity triggers the fallback; any other failure is logged and
            // nothing is shown.
            if (e instanceof ActivityNotFoundException)
            {
                startFallbackViewer();
            } else
            {
                Logger.error(TAG, e.toString());
            }
        }
    }

    public PlayIntentBuilder setData(final Uri data)
    {
        if (data == null)
            return this;

        Uri playUri = data;
        if (intent != null)
        {
            // On newer platforms the URI is converted for the player, and the stored copy is the
            // converted one, so the fallback uses it too.
            if (DeviceFeatures.SemVersion.atLeastSem3001)
                playUri = MediaDbManager.toPlayerUri(data);
            uri = playUri;
            intent.setData(playUri);
        }

        return this;
    }

    public PlayIntentBuilder setStreamUris(final ArrayList<Uri> uris)
    {
        if (uris == null)
            return this;

        ArrayList<Uri> playUris = uris;
        if (intent != null)
        {
            if (DeviceFeatures.SemVersion.atLeastSem3001)
                playUris = MediaDbManager.toPlayerUris(uris);
            // Sent as EXTRA_STREAM alongside any data URI.
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, playUris);
        }

        return this;
    }
}
