/*
 * Reports a clicked list position, or a position with its new checked value.
 */
package com.velnetec.rasnal.interfaces;

public interface OnRecyclerviewItemClickListener {
    public void onListItemClick(int  position);
    public void onCheckedClick(int  position,boolean value);
}
