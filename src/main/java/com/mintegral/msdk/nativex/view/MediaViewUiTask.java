/*
 * A widget action that decides what a media view should do when performed, based on the view's
 * allowFullScreen and isFullScreen flags and any attached full-screen view. Outside full screen it
 * first runs a helper on the view. It then enters full screen, runs the full-screen UI helper, or
 * calls jumpToGooglePlay.
 */
package com.mintegral.msdk.nativex.view;

import com.mintegral.msdk.base.utils.SdkLogger;
import com.mintegral.msdk.widget.WidgetAction;

final class MediaViewUiTask extends WidgetAction {
    /**
     * The view whose flags and player are read; set once in the constructor.
     */
    final MTGMediaView outer;

    MediaViewUiTask(MTGMediaView mtgMediaView) {
        super();
        this.outer = mtgMediaView;
    }

    @Override
    protected final void perform() {
        try {
            if (!this.outer.isFullScreen) {
                MTGMediaView.access$6600(this.outer);
            }
            // Switch to full screen only when allowed and no full screen view is attached yet
            if (this.outer.allowFullScreen && !this.outer.isFullScreen && (this.outer.fullScreenView == null || this.outer.fullScreenView.getParent() == null)) {
                // Stops here while the half loading view shows or playback is stopped, so full
                // screen is entered only on a playing video.
                if (this.outer.playerView.halfLoadingViewisVisible() || !this.outer.playerView.isPlaying()) {
                    SdkLogger.debug("MTGMediaView", "is loading or no playing return;");
                    return;
                }
                MTGMediaView.access$6700(this.outer);
            } else if (this.outer.isFullScreen) {
                SdkLogger.debug("MTGMediaView", "fullScreenShowUI");
                MTGMediaView.access$6800(this.outer);
            } else {
                this.outer.jumpToGooglePlay();
                SdkLogger.info("MTGMediaView", "不允许全屏 跳gp");
            }
        } catch (Throwable th) {
            SdkLogger.error("MTGMediaView", th.getMessage(), th);
        }
    }
}
