/*
 * Callback that AppListAdapter uses to report the tapped row's AppItem.
 */
package com.SynoRel.knock_down_angrychicken;

public interface OnAppClickListener {
    void onAppClicked(AppItem appItem);
}
