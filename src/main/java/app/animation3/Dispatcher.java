package app.animation3;

/**
 * The dispatcher UiThreadPoster keeps; the poster runs its work through its main-thread Handler, and
 * no member of this class is called.
 */
class Dispatcher {
}
