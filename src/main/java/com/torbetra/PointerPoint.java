package com.torbetra;

/**
 * 一个触点的当前位置和上一次位置，ImageZoomView 用它计算两指的距离和角度。
 */
final class PointerPoint {
	float x, y;
	float lastX, lastY;
	/** True once update has moved the point away from its last position. */
	boolean moved;

	PointerPoint(float x, float y) {
		this.x = x;
		this.y = y;
		this.lastX = x;
		this.lastY = y;
	}

	void update(float x, float y) {
		lastX = this.x;
		lastY = this.y;
		this.x = x;
		this.y = y;
		moved = lastX != x || lastY != y;
	}

	static float distance(PointerPoint a, PointerPoint b) {
		float dx = a.x - b.x;
		float dy = a.y - b.y;
		return (float) Math.sqrt(dx * dx + dy * dy);
	}
}
