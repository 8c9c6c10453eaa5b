/*
 * Holds the formatting of one subtitle text run: colours, text effects, typeface, size and a
 * percentage-based position that SubtitleView reads when it adds the run.
 */
package com.huawei.subtitle;

public class CharStyle {
	public int bgColor = 0;//背景颜色
	public int fgColor = 0;//前景颜色
	public int underline = 0;//下划线
	public int strikethrough = 0;//中间删除线
	public int bold = 0;//粗体
	public int italic = 0;//斜体
	public int subscript = 0;//下标
	public int superscript = 0;//上标
	public int typeface = 0;//字形
	public float relativeSize = 1.0f;//相对大小
	/**
	 * Percentages of the layout's width and height, turned into pixel margins by
	 * SubtitleView.SetAlign.
	 */
	public int leftMargin = 0;
	public int topMargin = 0;
	public AlignStyle align = new AlignStyle();

	/**
	 * Resets each scalar field to its initial value and zeroes the align object's two codes in
	 * place.
	 */
	public void Clean() {
		this.bgColor = 0;
		this.fgColor = 0;
		this.underline = 0;
		this.strikethrough = 0;
		this.bold = 0;
		this.italic = 0;
		this.subscript = 0;
		this.superscript = 0;
		this.typeface = 0;
		this.relativeSize = 1.0f;
		this.align.horizontal = 0;
		this.align.vertical = 0;
		this.leftMargin = 0;
		this.topMargin = 0;
	}
}
