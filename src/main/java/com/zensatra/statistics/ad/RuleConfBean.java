/*
 * Holds the ad rules config: the channel name, a config string, a nested RulesBean of numeric
 * settings, and four lists of integers. Fields use snake_case names, and the accessors follow
 * them, as in setOnly_allow. Only ad_channel has a getter in this class.
 */
package com.zensatra.statistics.ad;

import java.util.List;

/**
 * The ad rules config (woobest_tf_conf.json or the remote config), as AppUtil.conversionConf
 * fills it.
 */
public class RuleConfBean {
    /**
     * The only field this class lets callers read back, through getAd_channel.
     */
    private String ad_channel;
    private String config;
    private RulesBean rules;
    /**
     * None of the four lists has a default, so each stays null until its setter runs.
     */
    private List<Integer> only_allow;
    private List<Integer> only_deny;
    private List<Integer> only_effects;
    private List<Integer> products;

    public String getAd_channel() {
        return ad_channel;
    }

    public void setAd_channel(String ad_channel) {
        this.ad_channel = ad_channel;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public void setRules(RulesBean rules) {
        this.rules = rules;
    }

    public void setOnly_allow(List<Integer> only_allow) {
        this.only_allow = only_allow;
    }

    public void setOnly_deny(List<Integer> only_deny) {
        this.only_deny = only_deny;
    }

    public void setOnly_effects(List<Integer> only_effects) {
        this.only_effects = only_effects;
    }

    public void setProducts(List<Integer> products) {
        this.products = products;
    }

    /**
     * Nested numeric settings of the rules. Every number is 0 and suffix is null until the setter
     * runs.
     */
    public static class RulesBean {
        private int mode;
        private int percent;
        private int rate;
        private int expires_time;
        private int stop_time;
        private String suffix;
        private int max_amount;
        private int times;

        public void setMode(int mode) {
            this.mode = mode;
        }

        public void setPercent(int percent) {
            this.percent = percent;
        }

        public void setRate(int rate) {
            this.rate = rate;
        }

        public void setExpires_time(int expires_time) {
            this.expires_time = expires_time;
        }

        public void setStop_time(int stop_time) {
            this.stop_time = stop_time;
        }

        public void setSuffix(String suffix) {
            this.suffix = suffix;
        }

        public void setMax_amount(int max_amount) {
            this.max_amount = max_amount;
        }

        public void setTimes(int times) {
            this.times = times;
        }
    }
}
