package com.misarel.android.utils;

/**
 * The screen's safe area: the insets the game keeps clear (notch, status bar), and those that
 * native views laid over the game keep clear. Both are zero until set, never null.
 */
public class SafeAreaUtil {
    private static EdgeInsets safeEdgeInsets = new EdgeInsets(0, 0, 0, 0);
    private static EdgeInsets nativeViewEdgeInsets = new EdgeInsets(0, 0, 0, 0);

    public static EdgeInsets getSafeEdgeInsets() {
        return safeEdgeInsets;
    }

    public static void setSafeEdgeInsets(EdgeInsets insets) {
        safeEdgeInsets = insets == null ? new EdgeInsets(0, 0, 0, 0) : insets;
    }

    public static EdgeInsets getNativeViewEdgeInsets() {
        return nativeViewEdgeInsets;
    }

    public static void setNativeViewEdgeInsets(EdgeInsets insets) {
        nativeViewEdgeInsets = insets == null ? new EdgeInsets(0, 0, 0, 0) : insets;
    }

    public static class EdgeInsets {
        private final int top;
        private final int left;
        private final int bottom;
        private final int right;

        public EdgeInsets(int top, int left, int bottom, int right) {
            this.top = top;
            this.left = left;
            this.bottom = bottom;
            this.right = right;
        }

        public int getTop() {
            return top;
        }

        public int getLeft() {
            return left;
        }

        public int getBottom() {
            return bottom;
        }

        public int getRight() {
            return right;
        }
    }
}
