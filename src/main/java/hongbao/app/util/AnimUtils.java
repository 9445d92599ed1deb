package hongbao.app.util;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Shake animations for the two halves of the shake picture: the top half moves up and back, the
 * bottom half down and back. The argument is the start offset in ms.
 */
public class AnimUtils {

    private static final long DURATION = 500;

    public static Animation shakeTopAnimation(int startOffset) {
        return shake(-0.5f, startOffset);
    }

    public static Animation shakeBottomAnimation(int startOffset) {
        return shake(0.5f, startOffset);
    }

    private static Animation shake(float toY, int startOffset) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(DURATION);
        animation.setStartOffset(startOffset);
        animation.setRepeatCount(1);
        animation.setRepeatMode(Animation.REVERSE);
        return animation;
    }
}
