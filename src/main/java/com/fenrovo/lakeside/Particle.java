/*
 * Holds a particle's position, motion and blink colors; sorting by realZ puts larger realZ values
 * first.
 */
package com.fenrovo.lakeside;

public class Particle implements Comparable<Particle>{
	public float x, y, z;
	public float realZ;
	public float xDir, yDir, zDir, gravity, speed, life;
	public int blinkInterval1, blinkInterval2, blinkColor1, blinkColor2;
	
	@Override
	public int compareTo(Particle another)
	{
		return (realZ<another.realZ) ?1 :((realZ>another.realZ) ?-1 :0);
	}
}
