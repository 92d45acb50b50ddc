// Stand-in for the VAST video player (a renderer, not rebuilt here): it reads the VAST XML it is
// given, and is ready when that holds a media file; show() plays nothing and reports what a full
// view would.
package vast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The context, adzType and platId arguments are ignored. A successful show() fires onDisplay,
 * onComplete, onReward and onClose back to back in one main-looper task, and never onClick.
 * canRetry() only counts load() calls, so it turns false once load() has run three times.
 */
public class VastRewardVideo {

    private static final int MAX_LOADS = 3;

    private final String vastXml;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private VastShowListener showListener;
    private int loads;
    private boolean ready;

    public VastRewardVideo(Context context, String vastXml, int adzType, int platId) {
        this.vastXml = vastXml;
    }

    public void setShowListener(VastShowListener listener) {
        this.showListener = listener;
    }

    public void load(final VastLoadListener listener) {
        loads++;
        handler.post(new Runnable() {
            @Override
            public void run() {
                ready = hasMediaFile(vastXml);
                if (ready) {
                    listener.onAdLoad();
                } else {
                    listener.onAdFail();
                }
            }
        });
    }

    public boolean canRetry() {
        return loads < MAX_LOADS;
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        final boolean playable = ready;
        ready = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (showListener == null) {
                    return;
                }
                if (!playable) {
                    showListener.onShowError();
                    return;
                }
                showListener.onDisplay();
                showListener.onComplete();
                showListener.onReward();
                showListener.onClose();
            }
        });
    }

    public void destroy() {
        ready = false;
        showListener = null;
    }

    private static boolean hasMediaFile(String xml) {
        if (xml == null) {
            return false;
        }
        try {
            NodeList files = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)))
                    .getElementsByTagName("MediaFile");
            for (int i = 0; i < files.getLength(); i++) {
                if (!files.item(i).getTextContent().trim().isEmpty()) {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }
}
