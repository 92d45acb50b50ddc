// Stand-in for the VAST video player (a renderer, not rebuilt here).
package vast;

public interface VastShowListener {
    void onShowError();

    void onDisplay();

    void onReward();

    void onComplete();

    void onClose();

    void onClick();
}
