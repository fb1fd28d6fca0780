/*
 * Option objects passed with a tag to FloatViewManager.addViewWithConfig and handed on, through
 * FloatViewRegistry, to the factory that builds the view. BaseConfig holds the placement and
 * stacking flags every kind shares; of these, the manager itself reads only hidesPrevious. The two
 * builders fill a fresh config and can show it directly: DialogConfigBuilder on a given manager
 * under tag 100001, and ConfirmConfigBuilder on the local manager under tag 10004.
 */
package com.pridezo.floatview;

import android.view.View;

import com.pridezo.R;

public class FloatViewConfigs {

    /**
     * Resource ids of the shared default dialog layout and of its title, content and two button
     * views, kept in one place.
     */
    public interface LayoutResIds {
        int dialogRoot = R.id.common_dialog_root;
        int dialogBtnNeg = R.id.common_dialog_btn_neg;
        int dialogBtnPos = R.id.common_dialog_btn_pos;
        int dialogContent = R.id.common_dialog_content;
        int dialogTitle = R.id.common_dialog_title;
        int widgetDialogDefault = R.layout.widget_dialog_common_default;
    }

    public static Class dialogClass = null;
    public static Class confirmClass = null;
    public static Class tipClass = null;

    /**
     * 默认配置
     */
    public static class BaseConfig {
        public int posX = -1;
        public int posY = -1;
        public boolean draggable = true;
        public boolean animated = true;
        /**
         * When true, which is the default, addViewWithConfig hides the current top view if that
         * view is not detachable. A config left null behaves as if this were true, because the
         * stack entry then keeps a fresh BaseConfig.
         */
        public boolean hidesPrevious = true;
        public boolean showsOnResume = true;
    }

    /**
     * 通知弹框配置
     */
    public static class TipConfig extends BaseConfig {

        public String text;
        public String url;
        /**
         * callback has no default and TipConfig offers no setter for it, so getCallback returns
         * null until the field is assigned directly.
         */
        public TipCallback callback;
        public interface TipCallback {
            void onDismiss();
        }

        public TipCallback getCallback() {
            return callback;
        }

        public TipConfig setText(String text) {
            this.text = text;
            return this;
        }

        /**
         * Setters return this so calls chain, e.g. new TipConfig().setText(t).setUrl(u).
         */
        public TipConfig setShowsOnResume(boolean showsOnResume) {
            this.showsOnResume = showsOnResume;
            return this;
        }

        public TipConfig setUrl(String url) {
            this.url = url;
            return this;
        }
    }

    /**
     * 提示弹框配置
     */
    public static class MessageConfig extends BaseConfig {

        public String text;
        public boolean cancelable;
        public boolean autoHide;

        /**
         * Unlike the base default, a message does not hide the view beneath it, so showMessage
         * layers it over whatever is on top. text starts empty rather than null.
         */
        public MessageConfig() {
            hidesPrevious = false;
            text = "";
            cancelable = false;
            autoHide = true;
        }

        public MessageConfig setText(String text) {
            this.text = text;
            return this;
        }

        /**
         * Only cancelable has a setter; autoHide is assigned directly, as showMessageWithCancel
         * does.
         */
        public MessageConfig setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }
    }

    /**
     * 对话框配置
     */
    public static class DialogConfig extends BaseConfig {

        public String title;
        public CharSequence content;
        public String positiveText;
        public String negativeText;
        public boolean cancelable;
        public boolean cancelOnTouchOutside;
        public boolean showNegative;
        public boolean showTitle;
        public boolean showPositive;
        public boolean showContent;
        public boolean showClose = true;
        public FloatView floatView;
        public DialogClickListener callback;
        public View.OnClickListener positiveListener;
        public View.OnClickListener negativeListener;

        public interface DialogClickListener {
            void onDismissed();
        }

        /**
         * Keeps cancelOnTouchOutside equal to cancelable; the builder's setCancelableAll does the
         * same.
         */
        public void setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            this.cancelOnTouchOutside = cancelable;
        }

        /**
         * Fills one DialogConfig. build returns that same instance rather than a copy, so setter
         * calls made after build still change the returned config.
         */
        public static class DialogConfigBuilder {
            DialogConfig config = new DialogConfig();

            public DialogConfigBuilder setPositiveListener(View.OnClickListener listener) {
                config.positiveListener = listener;
                return this;
            }

            public DialogConfigBuilder setCallback(DialogClickListener callback) {
                config.callback = callback;
                return this;
            }

            public DialogConfigBuilder setContent(CharSequence content) {
                config.content = content;
                return this;
            }

            /**
             * showTitle stays as it was (false by default); only showNegative is switched on.
             */
            public DialogConfigBuilder setTitle(String title) {
                config.title = title;
                setShowNegative(true); // 设置标题时同时打开否定按钮
                return this;
            }

            public DialogConfigBuilder setDraggable(boolean draggable) {
                config.draggable = draggable;
                return this;
            }

            public DialogConfig build() {
                return config;
            }

            /**
             * Adds the config under tag 100001 on the given manager. The manager runs the add on
             * the main thread if it is ready, or queues it otherwise. The tag is what the
             * factories receive and what removeViewByTag searches for.
             */
            public void show(FloatViewManager manager) {
                manager.addViewWithConfig(100001, config);
            }

            public DialogConfigBuilder setNegativeListener(View.OnClickListener listener) {
                this.config.negativeListener = listener;
                return this;
            }

            public DialogConfigBuilder setPositiveText(String positiveText) {
                this.config.positiveText = positiveText;
                return this;
            }

            public DialogConfigBuilder setHidesPrevious(boolean hidesPrevious) {
                this.config.hidesPrevious = hidesPrevious;
                return this;
            }

            public DialogConfigBuilder setNegativeText(String negativeText) {
                this.config.negativeText = negativeText;
                return this;
            }

            public DialogConfigBuilder setShowNegative(boolean showNegative) {
                this.config.showNegative = showNegative;
                return this;
            }

            public DialogConfigBuilder setShowTitle(boolean showTitle) {
                this.config.showTitle = showTitle;
                return this;
            }

            public DialogConfigBuilder setShowClose(boolean showClose) {
                this.config.showClose = showClose;
                return this;
            }

            public DialogConfigBuilder setCancelableAll(boolean cancelable) {
                this.config.cancelable = cancelable;
                this.config.cancelOnTouchOutside = cancelable;
                return this;
            }
        }

        /**
         * Every text starts as an empty string rather than null, and only the positive button, the
         * content and the close control start shown. Like MessageConfig, a dialog does not hide
         * the view beneath it.
         */
        public DialogConfig() {
            hidesPrevious = false;
            title = "";
            content = "";
            positiveText = "";
            negativeText = "";
            cancelable = false;
            cancelOnTouchOutside = false;
            showNegative = false;
            showTitle = false;
            showPositive = true;
            showContent = true;
            showClose = true;
        }
    }

    /**
     * 确认框配置
     */
    public static class ConfirmConfig extends BaseConfig {

        public interface ConfirmListener {
            void onConfirm();
            void onCancel();
        }

        private String title;
        private String message;
        private String hint;
        private String extra;
        /**
         * Stays null unless set through the builder, so getListener can return null.
         */
        private ConfirmListener listener;

        public String getTitle() {
            return title;
        }

        public ConfirmListener getListener() {
            return listener;
        }

        public String getMessage() {
            return message;
        }

        public String getHint() {
            return hint;
        }

        public String getExtra() {
            return extra;
        }

        /**
         * The only way to obtain a ConfirmConfig, since its constructor is private.
         */
        public static class ConfirmConfigBuilder {
            ConfirmConfig config = new ConfirmConfig();

            public ConfirmConfigBuilder setListener(ConfirmListener listener) {
                config.listener = listener;
                return this;
            }

            public ConfirmConfigBuilder setMessage(String message) {
                config.message = message;
                return this;
            }

            public ConfirmConfigBuilder setHidesPrevious(boolean hidesPrevious) {
                config.hidesPrevious = hidesPrevious;
                return this;
            }

            public ConfirmConfigBuilder setHint(String hint) {
                config.hint = hint;
                return this;
            }

            public ConfirmConfigBuilder setExtra(String extra) {
                config.extra = extra;
                return this;
            }

            public ConfirmConfigBuilder setTitle(String title) {
                config.title = title;
                return this;
            }

            /**
             * Always targets LocalFloatViewManager under tag 10004, whatever scope
             * FloatViewController is set to.
             */
            public void show() {
                LocalFloatViewManager.getInstance().addViewWithConfig(10004, config);
            }
        }

        /**
         * message, hint and extra default to empty strings, while title stays null.
         */
        private ConfirmConfig() {
            message = "";
            hint = "";
            extra = "";
        }
    }
}
