/*
 * Holds a play button's two drawable resource ids, each -1 until the nested set's constructor
 * stores one.
 */
package app.velbedor;

public abstract class ButtonResources {
    public static class ButtonDrawableSet extends ButtonResources {
        public int pauseDrawable = -1;
        public int playDrawable = -1;

        public ButtonDrawableSet(int playToPauseId, int pauseToPlayId, int playDescriptionId) {
            // The play-to-pause id is kept as the pause drawable, and the pause-to-play id as the
            // play drawable.
            pauseDrawable = playToPauseId;
            playDrawable = pauseToPlayId;
        }
    }
}
