/*
 * Clamps an int into min..max inclusive; clamp(12, 0, 10) returns 10.
 */
package com.norlatra.video.ui.helper;

public class RangeClamp {
	
	static public int clamp(int input , int min , int max) {
		int result = input;
		if (result < min) {
			result = min;
		} else if (result > max) {
			result = max;
		}
		return result;
	}
}
