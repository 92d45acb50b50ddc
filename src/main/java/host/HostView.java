package host;

/**
 * A view that hosts the pages.
 */
public interface HostView {
}
