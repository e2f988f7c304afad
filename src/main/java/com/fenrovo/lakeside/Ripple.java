/*
 * Holds a ripple's position, size and life counters for fading.
 */
package com.fenrovo.lakeside;

class Ripple {
	float x;
	float y;
	float size;
	int life = 0;
	int maxLife = 0;

	float alpha() {
		// Life over maxLife, e.g. 3/6 gives 0.5; maxLife 0 gives 0.
		return maxLife > 0 ? (float) life / maxLife : 0;
	}
}
