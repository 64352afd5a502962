/*
 * Holds one process-wide playback status code in a lazily created singleton and logs each change
 * by its name.
 */
package app.velbedor;

import log.Logger;

public class PlayerStatus {
    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully built object
     * to other threads.
     */
    private static volatile PlayerStatus instance = null;
    public static final int STOP = 4;
    public static final int COMPLETED = 5;
    public static final int PAUSE = 3;
    public static final int PLAY = 2;
    public static final int PREPARED = 1;
    public static final int PREPARING = 0;
    /**
     * Indexed by the status value, so its order must match the constants 0 to 5.
     */
    private final String[] statusNames = { "PREPARING", "PREPARED", "PLAY", "PAUSE", "STOP", "COMPLETED"};
    private int status = STOP;

    private PlayerStatus() {
        if (instance != null) {
            throw new IllegalStateException(" Instance already created.");
        }
    }

    public static PlayerStatus getInstance() {
        if (instance == null) {
            synchronized (PlayerStatus.class) {
                if (instance == null) {
                    instance = new PlayerStatus();
                }
            }
        }
        return instance;
    }

    public int getPlayerStatus() {
        return this.status;
    }

    public void setPlayerStatus(int status) {
        // Repeated values are ignored and not logged. The new value must be 0 to 5, because it
        // indexes statusNames.
        if(this.status != status) {
            this.status = status;
            Logger.debug("VelbeDorInfo", "setPlayerStatus. new status : " + statusNames[this.status]);
        }
    }
}
