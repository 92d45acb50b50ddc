/*
 * Plain data filled by the core: the place's type and code.
 */
package config;

/**
 * An interstitial ad place as the core configures it.
 */
public class InterstitialAdzConfig {
    public int adzType;
    public String adzCode;
}
