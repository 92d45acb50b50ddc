package page;

/**
 * The page the host activity shows first; it asks for the game through its listener.
 */
public abstract class StartPage extends Page {
}
