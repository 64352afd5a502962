package com.samsung.android.videolist.list.view;

/**
 * Resource ids for a view action, cast to the concrete type by the action that uses them.
 */
public abstract class Resources {
    public static class PlayPauseResources extends Resources {
        /**
         * -1 until the constructor assigns them.
         */
        public int mPlayId = -1;
        public int mPauseId = -1;

        public PlayPauseResources(int playId, int pauseId, int playDescriptionId) {
            mPlayId = playId;
            mPauseId = pauseId;
        }
    }
}
