/*
 * Read-only holder for one menu row; only getters are exposed.
 */
package com.britetix.news.bean;

/**
 * One row of the Mine tab's menu: a name and an icon drawable.
 */
public class MyMenuItem {

    private String name;

    /**
     * This holds a drawable resource id, where 0 means no resource.
     */
    private int iconRes;

    public String getName() {
        return name;
    }

    public int getIconRes() {
        return iconRes;
    }
}
