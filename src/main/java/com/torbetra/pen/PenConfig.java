package com.torbetra.pen;

/**
 *	功能：存储界面控制的参数
 * 
 */

public final class  PenConfig {
	
	/**
	 * TouchView reads these values. penColor 0 is fully transparent, and width 0 draws a hairline.
	 */
	public static String imagePath="";// 图片路径
	public static int penColor=0; //画笔颜色
	public static int penWidth=0; //笔画粗细度
}
