/*
 * Keeps one process-wide list of video URIs loaded from the provider, together with the position
 * of the current URI in that list. Callers set the context, provider and current URI, then
 * loadQueue reads the cursor and recomputes the position. Setting the current URI alone does not
 * move the index until updateCurrentIndex runs. Items compare by URI only.
 */
package app.brariria;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import app.media.MediaDbManager;

import java.util.ArrayList;

public class PlaybackQueue
{
    private static volatile PlaybackQueue instance;
    /**
     * Stays -1 until a queue with at least one item has been indexed.
     */
    private int currentIndex = -1;
    private int count = -1;
    private MediaDbManager uriProvider = null;
    private Uri currentUri = null;
    private ArrayList<QueueItem> items = new ArrayList<>();
    private Context context = null;

    private PlaybackQueue()
    {
        // only one instance may exist
        if (instance != null) {
            throw new IllegalStateException(" Instance already created.");
        }
    }

    /**
     * Uses double-checked locking; the volatile field makes sure other threads see a fully
     * constructed instance.
     */
    public static PlaybackQueue getInstance()
    {
        if (instance == null) {
            synchronized (PlaybackQueue.class) {
                if (instance == null) {
                    instance = new PlaybackQueue();
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized so that concurrent loads do not interleave on the shared item list; the other
     * methods are not synchronized.
     */
    public synchronized void loadQueue(final int listType, final boolean filterFolders, final String search)
    {
        // Without a context the previous queue is kept as it is.
        if (context == null)
            return;

        items.clear();

        try (Cursor cursor = uriProvider.getVideoCursor(listType, filterFolders, search))
        {
            if (cursor != null)
            {
                int videoCount = cursor.getCount();
                if (videoCount > 0)
                    cursor.moveToFirst();

                // Iterates by the reported count and adds one item per row in cursor order.
                for (int i = 0; i < videoCount; ++i)
                {
                    items.add(new QueueItem(getUriFromCursor(cursor)));
                    cursor.moveToNext();
                }

                count = items.size();
            }
        }
        updateCurrentIndex();
    }

   public Uri getCurrentUri()
   {
       return currentUri;
   }

    public Uri getUriFromCursor(final Cursor cursor)
    {
        return uriProvider.getUriFromCursor(cursor);
    }

    public PlaybackQueue setContext(final Context context)
    {
        this.context = context;
        return this;
    }

    /**
     * Example: items [a, b, c] with current URI b stop at index 1. An empty or unloaded queue
     * leaves currentIndex as it was.
     */
    public void updateCurrentIndex()
    {
        if (count < 1)
            return;

        // Stays at the item count when the current uri is not in the queue
        int index = 0;
        for (QueueItem item : items)
        {
            if (item.uri.equals(currentUri))
                break;

            index++;
        }

        currentIndex = (index < 0 || (index > count)) ? 0 : index;
    }

    public void setCurrentUri(final Uri uri)
    {
        this.currentUri = uri;
    }

    public void setUriProvider(final MediaDbManager uriProvider)
    {
        this.uriProvider= uriProvider;
    }


    static class QueueItem
    {
        Uri uri;

        public QueueItem(Uri uri)
        {
            this.uri = uri;
        }

        @Override
        public boolean equals(Object o)
        {
            if (o instanceof QueueItem)
            {
                QueueItem qi = (QueueItem)o;
                return uri.equals(qi.uri);
            }

            return false;
        }

        @Override
        public int hashCode() {
            return uri.hashCode();
        }
    }
}
