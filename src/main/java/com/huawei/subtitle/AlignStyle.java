package com.huawei.subtitle;

/**
 * 字幕对齐方式，0表示未设置
 */
public class AlignStyle {
	/**
	 * Public mutable fields with no checks; callers assign values directly.
	 */
	public int horizontal = 0;//水平对齐
	public int vertical = 0;//垂直对齐
}
