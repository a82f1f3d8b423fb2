/*
 * Copies the source's pixels into an array and computes every output pixel from that source array,
 * never from earlier output. The result goes into a new ARGB_8888 bitmap. Blur and halo first
 * build a blurred copy with a two-pass box blur, while the other effects read the pixel or its
 * direct neighbours. Alpha is copied from the source, and each colour channel is clamped to
 * 0..255.
 */
package com.torbetra.image.crop;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 图像滤镜，逐像素计算。Ids follow Pic's filter panel: 0 切图, 1 模糊, 2 锐化, 3 光晕, 4 底片,
 * 5 浮雕, 6 光照, 7 霓虹, 8 滤镜, 9 怀旧, 10 麦田. Any other id returns the source unchanged.
 */
public final class MenuHelper {

	Context context;

	public MenuHelper(Context context) {
		this.context = context;
	}

	public final Bitmap applyFilter(Bitmap source, int index) {
		final int w = source.getWidth();
		final int h = source.getHeight();
		int[] in = new int[w * h];
		source.getPixels(in, 0, w, 0, 0, w, h);
		int[] out = new int[w * h];
		// Only blur and halo read the blurred copy; the other ids skip the cost of building it.
		int[] blurred = (index == 1 || index == 3) ? blur(in, w, h, 3) : null;
		final float cx = w / 2F, cy = h / 2F;
		final float radius = Math.min(w, h) / 2F;
		// Block side for the tile effect: a 640x480 image gets 480/16 = 30, and an image under 64
		// px on its short side gets the floor of 4.
		final int block = Math.max(4, Math.min(w, h) / 16);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int i = y * w + x;
				int p = in[i];
				int r = (p >> 16) & 0xFF, g = (p >> 8) & 0xFF, b = p & 0xFF;
				float d;
				switch (index) {
				case 0:
					// 切图：切成方块，每块取左上角的颜色，块与块之间留一道白缝
					if (x % block == 0 || y % block == 0) {
						r = g = b = 255;
					} else {
						// The colour is taken one pixel inside the block's top-left corner, past
						// its white seam. With block 30, x 37 reads column 31.
						p = in[(y - y % block + 1) * w + x - x % block + 1];
						r = (p >> 16) & 0xFF; g = (p >> 8) & 0xFF; b = p & 0xFF;
					}
					break;
				case 1:
					// 模糊
					p = blurred[i];
					r = (p >> 16) & 0xFF; g = (p >> 8) & 0xFF; b = p & 0xFF;
					break;
				case 2:
					// 锐化：中心 5 倍减去上下左右四邻
					r = 5 * r; g = 5 * g; b = 5 * b;
					int[] n = { i - 1, i + 1, i - w, i + w };
					boolean[] ok = { x > 0, x < w - 1, y > 0, y < h - 1 };
					for (int k = 0; k < 4; k++) {
						// A neighbour off the image falls back to the pixel itself, so a flat area
						// keeps its value: 5*100 - 4*100 = 100.
						int q = ok[k] ? in[n[k]] : in[i];
						r -= (q >> 16) & 0xFF; g -= (q >> 8) & 0xFF; b -= q & 0xFF;
					}
					break;
				case 3:
					// 光晕：原图与模糊图滤色叠加，亮处向外发光
					int s = blurred[i];
					// Screen blend: red 100 with a blurred 200 gives 255 - 155*55/255 = 222.
					r = 255 - (255 - r) * (255 - ((s >> 16) & 0xFF)) / 255;
					g = 255 - (255 - g) * (255 - ((s >> 8) & 0xFF)) / 255;
					b = 255 - (255 - b) * (255 - (s & 0xFF)) / 255;
					break;
				case 4:
					// 底片
					r = 255 - r; g = 255 - g; b = 255 - b;
					break;
				case 5:
					// 浮雕：右下邻点减左上邻点，加上中灰
					int q1 = in[(y > 0 ? y - 1 : y) * w + (x > 0 ? x - 1 : x)];
					int q2 = in[(y < h - 1 ? y + 1 : y) * w + (x < w - 1 ? x + 1 : x)];
					int grey = ((q2 >> 16 & 0xFF) + (q2 >> 8 & 0xFF) + (q2 & 0xFF)
							- (q1 >> 16 & 0xFF) - (q1 >> 8 & 0xFF) - (q1 & 0xFF)) / 3 + 128;
					r = g = b = grey;
					break;
				case 6:
					// 光照：中心一盏灯，越近越亮
					d = (float) Math.hypot(x - cx, y - cy);
					if (d < radius) {
						// Adds 150 at the centre, 75 halfway to the radius, and nothing beyond the
						// radius.
						int light = (int) (150 * (1 - d / radius));
						r += light; g += light; b += light;
					}
					break;
				case 7:
					// 霓虹：边缘按梯度发亮，其余变黑
					int right = in[i + (x < w - 1 ? 1 : 0)];
					int down = in[i + (y < h - 1 ? w : 0)];
					// The doubled gradient length is 0 on flat areas, which therefore turn black.
					r = 2 * (int) Math.hypot(r - (right >> 16 & 0xFF), r - (down >> 16 & 0xFF));
					g = 2 * (int) Math.hypot(g - (right >> 8 & 0xFF), g - (down >> 8 & 0xFF));
					b = 2 * (int) Math.hypot(b - (right & 0xFF), b - (down & 0xFF));
					break;
				case 8:
					// 滤镜：冷色蓝镜
					int r0 = r;
					r = r * 6 / 10;
					g = g * 9 / 10;
					// Grey 100 becomes 60, 90 and 100*12/10 + 12 + 20 = 152.
					b = b * 12 / 10 + (r0 >> 3) + 20;
					break;
				case 9:
					// 怀旧：棕褐色
					int or = r, og = g, ob = b;
					// White gives about 344, 306 and 238, and clamp brings the first two down to
					// 255.
					r = (int) (0.393 * or + 0.769 * og + 0.189 * ob);
					g = (int) (0.349 * or + 0.686 * og + 0.168 * ob);
					b = (int) (0.272 * or + 0.534 * og + 0.131 * ob);
					break;
				case 10:
					// 麦田：金黄色调
					r = r * 12 / 10 + 30;
					g = g * 11 / 10 + 15;
					b = b * 4 / 10;
					break;
				default:
					break;
				}
				out[i] = (in[i] & 0xFF000000) | clamp(r) << 16 | clamp(g) << 8 | clamp(b);
			}
		}
		Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		result.setPixels(out, 0, w, 0, 0, w, h);
		return result;
	}

	private static int clamp(int v) {
		return v < 0 ? 0 : (v > 255 ? 255 : v);
	}

	/** Box blur of the given radius, rows then columns. */
	private static int[] blur(int[] in, int w, int h, int radius) {
		int[] tmp = new int[w * h];
		int[] out = new int[w * h];
		for (int pass = 0; pass < 2; pass++) {
			int[] src = pass == 0 ? in : tmp;
			int[] dst = pass == 0 ? tmp : out;
			int len = pass == 0 ? w : h;
			int lines = pass == 0 ? h : w;
			for (int l = 0; l < lines; l++) {
				for (int k = 0; k < len; k++) {
					int r = 0, g = 0, b = 0, c = 0;
					// The window is cut at the ends of a line, and c counts its samples. With
					// radius 3, the first pixel of a line averages 4 samples and an inner pixel
					// averages 7.
					for (int j = Math.max(0, k - radius); j <= Math.min(len - 1, k + radius); j++) {
						int p = src[pass == 0 ? l * w + j : j * w + l];
						r += (p >> 16) & 0xFF; g += (p >> 8) & 0xFF; b += p & 0xFF;
						c++;
					}
					int at = pass == 0 ? l * w + k : k * w + l;
					// Alpha is taken from the source pixel in both passes.
					dst[at] = (in[at] & 0xFF000000) | (r / c) << 16 | (g / c) << 8 | (b / c);
				}
			}
		}
		return out;
	}
}
