package ui;

/**
 * 全局界面样式：自定义提示框（toast.CustomToast）的字号、图标着色、排队和深色主题
 */
public class UiStyle {
    public static int textSize = 16;
    public static boolean tintIcon = true;
    public static boolean allowQueue = true;
    public static boolean darkTheme = false;

    /**
     * Collects settings; nothing changes until apply().
     */
    public static class Config {
        private int textSize = UiStyle.textSize;
        private boolean tintIcon = UiStyle.tintIcon, allowQueue = UiStyle.allowQueue, darkTheme = UiStyle.darkTheme;

        public static Config getInstance() {
            return new Config();
        }

        /** Text size in sp. */
        public Config setTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        /** Whether the icon is tinted with the text colour. */
        public Config setTintIcon(boolean tintIcon) {
            this.tintIcon = tintIcon;
            return this;
        }

        /** Whether a new toast waits behind the shown one; false replaces it at once. */
        public Config setAllowQueue(boolean allowQueue) {
            this.allowQueue = allowQueue;
            return this;
        }

        /** Dark background with light text for untinted toasts. */
        public Config setDarkTheme(boolean darkTheme) {
            this.darkTheme = darkTheme;
            return this;
        }

        public void apply() {
            UiStyle.textSize = textSize;
            UiStyle.tintIcon = tintIcon;
            UiStyle.allowQueue = allowQueue;
            UiStyle.darkTheme = darkTheme;
        }
    }
}
