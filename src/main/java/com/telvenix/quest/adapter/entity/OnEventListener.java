/*
 * Callback that reports a change in checked state for the item at a position, together with its
 * tag.
 */
package com.telvenix.quest.adapter.entity;

public interface OnEventListener {

    /**
     * 选中
     */
    void onCheckedEvent(int position, String tag, boolean check);
}
