/*
 * Single-method callback that receives an integer x and y position.
 */
package com.prinovan.widget;

/**
 * 墙检测接口
 */
public interface OnWidgetGoWall
{
	void onWallPosition(int x,int y);
}
