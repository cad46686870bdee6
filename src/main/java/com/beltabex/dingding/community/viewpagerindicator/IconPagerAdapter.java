/*
 * Adapter contract giving a page count plus an icon resource id for each page index.
 */
package com.beltabex.dingding.community.viewpagerindicator;

public interface IconPagerAdapter {

    int getIconResId(int index);

    int getCount();
}
