/*
 * Carries a list of file entries, each known only by its bare file name.
 */
package com.pritatra.paiker.data.entity;

import java.util.List;

/**
 * 海康行车记录仪返回的文件列表
 */
public class HIKFileEntity {

    private List<ListingBean> listing;

    public List<ListingBean> getListing() {
        return listing;
    }

    public void setListing(List<ListingBean> listing) {
        this.listing = listing;
    }

    public static class ListingBean {
        private String name;//文件名（不含目录）, 例如 EVT_20180101_120000.mp4

        /**
         * Declaring the one-argument constructor removes Java's implicit no-argument one, so this
         * empty constructor keeps no-argument creation available.
         */
        public ListingBean() {
        }

        public ListingBean(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
