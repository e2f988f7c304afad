/*
 * Plain holder of floats x, y, z, yDir, yAcc and int t, sorted by ascending z.
 */
package com.fenrovo.lakeside;

class Balloon implements Comparable<Balloon> {

    float x, y, z;
    float yDir, yAcc;
    int t;

    @Override
    public int compareTo(Balloon another) {
        return z > another.z ? 1 : z < another.z ? -1 : 0;
    }
}
