/*
 * Page passes Object for lifecycle calls and Boolean for input events, whose result it returns.
 */
package host;

/**
 * The activity's own handling of a callback, which a page runs when it wants it.
 */
public interface ViewCallback<T> {
    T call();
}
