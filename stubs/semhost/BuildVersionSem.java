package semhost;

/**
 * Stand-in for Samsung's fields on android.os.Build.VERSION: the stand-in device is a Samsung
 * device at the newest levels that the code checks, so that the program's current branches run.
 */
public final class BuildVersionSem {
    public static final int SEM_INT = 3301;
    public static final int SEM_PLATFORM_INT = 130100;
    /** The pre-SEM (SDL) level, Build.VERSION.SDL_INT: none on a SEM device. */
    public static final int SDL_INT = 0;
}
