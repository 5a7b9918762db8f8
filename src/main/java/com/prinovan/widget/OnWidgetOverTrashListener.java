/*
 * Single-method listener interface whose callback takes no arguments.
 */
package com.prinovan.widget;

public interface OnWidgetOverTrashListener{
	
	void onWidgetOverTrash();
}
