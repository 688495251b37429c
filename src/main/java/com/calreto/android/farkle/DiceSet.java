/*
 * Serializable dice state holding a roll counter, six values starting at 0, six faces preset to
 * 1-6, and five kept flags, all false.
 */
package com.calreto.android.farkle;

import java.io.Serializable;

public class DiceSet implements Serializable {
    int rollCount = 0;
    int[] values;
    int[] faces;
    boolean[] kept;
    
    public DiceSet() {
    	rollCount = 0;
        values = new int[6];
        faces = new int[6];
        for (int i = 0; i < 6; ++i) {
            values[i] = 0;
            faces[i] = i + 1;
        }
        kept = new boolean[5];
        for (int i = 0; i < 5; ++i) {
            kept[i] = false;
        }
    }
}
