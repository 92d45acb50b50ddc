// Stand-in for the VAST video player (a renderer, not rebuilt here).
package vast;

public interface VastLoadListener {
    void onAdLoad();

    void onAdFail();
}
