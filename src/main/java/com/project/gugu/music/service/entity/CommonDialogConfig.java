/*
 * Holder for the common dialog's configuration. Apart from an item's image url, it has getters
 * only.
 */
package com.project.gugu.music.service.entity;

import java.util.List;

/**
 * The common dialog's pages, button text and action (Remote Config common_dialog_config, JSON).
 */
public class CommonDialogConfig {
    private List<ItemsBean> items;
    private String buttonText;
    /**
     * Stays null when the config has no action, so callers may use ActionBean.defaultAction() in
     * its place.
     */
    private ActionBean action;

    public List<ItemsBean> getItems() {
        return items;
    }

    public String getButtonText() {
        return buttonText;
    }

    public ActionBean getAction() {
        return action;
    }

    public static class ItemsBean {
        private String imgUrl;

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }
    }

    public static class ActionBean {
        /**
         * Returns a new, empty ActionBean on each call, so callers never share one instance.
         */
        public static ActionBean defaultAction() {
            return new ActionBean();
        }
    }
}
