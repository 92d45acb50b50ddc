package host;

/**
 * A context that hosts the pages.
 */
public interface HostContext {
}
