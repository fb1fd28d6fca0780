/*
 * Holds fixed integer resource constants: view IDs in Id, and styleable arrays with their index
 * constants in Styleable. Nothing computes these values; code reads them as compile-time
 * constants.
 */
package com.pridezo.resource;

public final class AppResources {

    /**
     * Each value must match the resource it names, so changing one breaks every lookup that uses
     * that constant.
     */
    public static final class Id {

        public static final int action_container = 2131624385;
        public static final int action_divider = 2131624392;
        public static final int action_image = 2131624386;
        public static final int action_text = 2131624387;
        public static final int actions = 2131624401;
        public static final int async = 2131624027;
        public static final int blocking = 2131624028;
        public static final int chronometer = 2131624397;
        public static final int forever = 2131624029;
        public static final int icon_group = 2131624402;
        public static final int info = 2131624398;
        public static final int italic = 2131624030;
        public static final int line1 = 2131623947;
        public static final int line3 = 2131623948;
        public static final int normal = 2131623990;
        public static final int notification_background = 2131624399;
        public static final int notification_main_column = 2131624394;
        public static final int notification_main_column_container = 2131624393;
        public static final int right_icon = 2131624400;
        public static final int right_side = 2131624395;
        public static final int tag_transition_group = 2131623956;
        public static final int text = 2131623957;
        public static final int text2 = 2131623958;
        public static final int time = 2131624396;
        public static final int title = 2131623961;
        public static final int icon = 2131624056;
    }


    /**
     * As with Android styleable indexes, each FontFamily_ or FontFamilyFont_ constant is a
     * position in the array with the same prefix. For example, FontFamily_fontProviderCerts = 3
     * selects the fourth entry of FontFamily.
     */
    public static final class Styleable {

        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 3;
        public static final int FontFamily_fontProviderFetchStrategy = 4;
        public static final int FontFamily_fontProviderFetchTimeout = 5;
        public static final int FontFamily_fontProviderPackage = 1;
        public static final int FontFamily_fontProviderQuery = 2;
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_font = 4;
        public static final int FontFamilyFont_fontStyle = 3;
        public static final int FontFamilyFont_fontWeight = 5;
        /**
         * The index constants above fix the order of entries, so reordering an array without
         * updating them makes lookups read the wrong entry.
         */
        public static final int[] FontFamily = {0x7f01014b, 0x7f01014c, 0x7f01014d, 0x7f01014e, 0x7f01014f, 0x7f010150};
        public static final int[] FontFamilyFont = {0x01010532, 0x01010533, 0x0101053f, 0x7f010151, 0x7f010152, 0x7f010153};
    }
}
