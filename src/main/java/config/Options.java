package config;

/**
 * Options that a dispatcher's update carries.
 */
public class Options {
}
