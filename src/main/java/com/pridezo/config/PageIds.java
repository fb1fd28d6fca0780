/*
 * Relative backend paths and page names, joined to the backend root elsewhere. Several endpoints
 * are shared by more than one service, and the request's command number tells those services
 * apart. Constant names do not always match their values, so changes should go by the value.
 */
package com.pridezo.config;

/**
 * Backend endpoints and web pages, as paths under the backend root (net.RequestSender resolves
 * them). The requests posted to an endpoint say by their own command what they ask for.
 */
public class PageIds {
    /** Script service (command 2102): query, enable/disable, font list. */
    public static final String COMMAND = "cmd";
    /** Script service (command 2102): the user's added scripts. */
    public static final String KEY_EVENT = "key_event";
    /** Script service (command 2102): add or remove a script. */
    public static final String SCRIPT_ENABLE = "script_enable";
    /** List service (command 2202): lists, recommendations, search, rank pages. */
    public static final String INPUT = "input";
    /** List service (command 2202): the rank tabs. */
    public static final String DEVICE_INFO = "device_info";
    /** Script download service (command 2101). */
    public static final String DOWNLOAD_URL = "download_url";
    /** Feedback service (command 1001). */
    public static final String FEEDBACK = "feedback";
    /** Script feedback service (command 2203). */
    public static final String SCRIPT_FEEDBACK = "script_feedback";
    /** Script setting service (command 2204): purchase and recharge records. */
    public static final String SCRIPT_SETTING = "script_setting";
    /** Status service (command 1901). */
    public static final String STATUS = "status";
    /** Account services (commands 1201-1207). */
    public static final String ACCOUNT = "account";
    /** Game services (commands 2301-2302): home banners, game information. */
    public static final String APP = "app";
    /** Script engine update check: app id, device id, data version, platform id. */
    public static final String UPDATE_URL_FORMAT = "engine_update?app_id=%s&device_id=%s&data_version=%s&platform=%s";

    /**
     * The constants from here on are HTML page names resolved under the same root as the
     * endpoints, not request endpoints.
     */
    public static final String MEMBERSHIP = "membership.html";
    public static final String PAGE_VIP = "vip.html";
    public static final String PURCHASE_PAGE = "purchase.html";
    /**
     * Holds the store page name, despite the field name.
     */
    public static final String detailPageId = "store.html";
    /**
     * Page explaining how to grant the float-window permission.
     */
    public static final String floatPermissionHelpUrl = "float_permission_help.html";
}
