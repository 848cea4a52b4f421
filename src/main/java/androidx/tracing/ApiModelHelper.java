/*
 * Groups static one-line helpers, each of which forwards its arguments to a single Android
 * platform or library method or constructor and returns whatever that call returns. The class has
 * no fields and keeps no state, so the helpers can be called in any order. For helpers that take a
 * receiver object, passing null throws NullPointerException at the forwarded call.
 */
package androidx.tracing;

import android.app.Notification;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.drawable.Drawable;
import android.media.MediaCodec;
import android.media.PlaybackParams;
import android.transition.Transition;
import android.util.AttributeSet;
import android.view.WindowInsets;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.yandex.div.core.util.SafePopupWindow;
import com.yandex.div.internal.widget.EllipsizedTextView;
import com.yandex.div.internal.widget.FrameContainerLayout;

import dalvik.system.DelegateLastClassLoader;

public final class ApiModelHelper {

    /**
     * Returns the insets last dispatched to the snackbar layout, which can be null while the view
     * is detached from a window.
     */
    public static WindowInsets rootWindowInsets(
            BaseTransientBottomBar.SnackbarBaseLayout v) {
        return v.getRootWindowInsets();
    }

    public static void setKeyboardNavigationCluster(AppBarLayout v, boolean isCluster) {
        v.setKeyboardNavigationCluster(isCluster);
    }

    public static Drawable foreground(FrameContainerLayout v) {
        return v.getForeground();
    }
    public static int foregroundGravity(FrameContainerLayout v) {
        return v.getForegroundGravity();
    }

    /**
     * The returned loader looks for classes in dexPath before asking parent, which reverses the
     * usual parent-first delegation.
     */
    public static DelegateLastClassLoader createDelegateLastClassLoader(String dexPath,
                                                                 ClassLoader parent) {
        return new DelegateLastClassLoader(dexPath, parent);
    }

    public static int hyphenationFrequency(EllipsizedTextView v) {
        return v.getHyphenationFrequency();
    }

    public static void setEnterTransition(SafePopupWindow instance, Transition enterTransition) {
        instance.setEnterTransition(enterTransition);
    }

    public static void setExitTransition(SafePopupWindow instance, Transition exitTransition) {
        instance.setExitTransition(exitTransition);
    }

    /**
     * Pairs one color int with a blend mode; for example, a color with BlendMode.SRC_IN tints
     * whatever the filter is applied to with that color.
     */
    public static BlendModeColorFilter createBlendModeColorFilter(int color, BlendMode blendMode) {
        return new BlendModeColorFilter(color, blendMode);
    }

    public static Notification.DecoratedMediaCustomViewStyle createDecoratedMediaCustomViewStyle() {
        return new Notification.DecoratedMediaCustomViewStyle();
    }

    public static PlaybackParams createPlaybackParams() {
        return new PlaybackParams();
    }

    /**
     * Called with (1, 9), the pattern marks one encrypted block followed by nine clear blocks,
     * repeated through the sample.
     */
    public static MediaCodec.CryptoInfo.Pattern createPattern(int blocksToEncrypt,
                                                       int blocksToSkip) {
        return new MediaCodec.CryptoInfo.Pattern(blocksToEncrypt, blocksToSkip);
    }

    /**
     * Arguments go through in the same order as the forwarded call: attrs is the styleable int
     * array and attrs1 is the XML attribute set.
     */
    public static void saveAttributeDataForStyleable(ViewPager2 v, Context context, int[] attrs,
                                              AttributeSet attrs1, TypedArray raw,
                                              int defStyleAttr, int defStyleRes) {
        v.saveAttributeDataForStyleable(context, attrs, attrs1, raw, defStyleAttr,
                defStyleRes);
    }

    /**
     * Both no-op helpers have empty bodies, so a call returns at once with no effect.
     */
    public static void noOp() {
    }

    public static void noOp2() {
    }
}
