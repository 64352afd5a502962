/*
 * Maps an operation type to its completion message: 0 gives the moved text, 1 the copy-completed
 * text, and any other type null.
 */
package app.filedialog;

import android.content.Context;

import com.samsung.android.videolist.R;

class MessageProvider {

    private Context context;

    MessageProvider(Context context) {
        this.context = context;
    }

    String getMessage(int type) {
        if (type == 0) {
            return context.getString(R.string.DREAM_VIDEO_TPOP_VIDEOS_MOVED);
        } else if (type == 1) {
            return context.getString(R.string.IDS_PB_POP_COPY_COMPLETED);
        } else {
            return null;
        }
    }
}
