/*
 * Names analytics events and labels and forwards them to UmengAnalytics. The report methods use
 * the sk-prefixed event id when sk is true. They send the value under a parameter named after the
 * host package of the VirtualFloating instance.
 */
package com.market.easymod.floating.helper.toast;

import com.market.easymod.floating.VirtualFloating;

public class AnalyticsEvents {
    /**
     * The nested classes only group label strings meant to be passed as labels to logEvent.
     */
    public class CloseLabel {
        public static final String CLOSE = "关闭";
    }

    public class OpenCloseLabels {
        public static final String CLOSE = "关闭";
        public static final String START = "开始";
    }

    public class NormalSearchLabels {
        public static final String NORMAL_SEARCH = "普通搜索";
        public static final String NORMAL_MODIFY = "普通修改";
        public static final String SEARCH_AGAIN = "重新搜索";
        public static final String CONTINUE_SEARCH = "继续搜索";
    }

    public class SearchModeLabels {
        public static final String VALUE_BIGGER = "数值变大";
        public static final String FUZZY_SEARCH = "模糊搜素";
        public static final String NORMAL_MODIFY = "普通修改";
        public static final String SEARCH_AGAIN = "重新搜索";
        public static final String VALUE_UNCHANGED = "数值不变";
        public static final String VALUE_SMALLER = "数值变小";
        public static final String CONTINUE_SEARCH = "继续搜索";
    }

    /**
     * Event ids; the search ids are private and are reached only through the report methods.
     */
    public static final String CLOSE = "close";
    public static final String CLOSE_FLOAT = "close_f";
    private static final String EXACT_SEARCH = "exact_search";
    private static final String FUZZY_SEARCH = "fuzzy_search";
    public static final String SK_CLOSE_FLOAT = "sk_close_f";
    private static final String SK_EXACT_SEARCH = "sk_exact_search";
    private static final String SK_FUZZY_SEARCH = "sk_fuzzy_search";
    public static final String START = "start";

    public static void reportFuzzySearch(boolean sk, String value) {
        // For example, sk true and value "100" sends event sk_fuzzy_search with the map
        // {hostPackage: "100"}. If the host package name is empty, the value is sent as a plain
        // label instead.
        UmengAnalytics.onEventWithParam(sk ? SK_FUZZY_SEARCH : FUZZY_SEARCH, VirtualFloating.getInstance().getHostPackageName(), value);
    }

    public static void reportExactSearch(boolean sk, String value) {
        UmengAnalytics.onEventWithParam(sk ? SK_EXACT_SEARCH : EXACT_SEARCH, VirtualFloating.getInstance().getHostPackageName(), value);
    }

    public static void logEvent(String id, String label) {
        UmengAnalytics.onEvent(id, label);
    }
}
