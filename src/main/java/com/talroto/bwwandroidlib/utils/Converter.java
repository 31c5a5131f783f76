/*
 * Static one-step conversions between strings, ints and floats; both parsing methods throw
 * NumberFormatException on text that is not a number.
 */
package com.talroto.bwwandroidlib.utils;

/**
 * Converts between the most basic types
 */
public final class Converter{
	
	public static Float StringToFloat(String float_value){
		
		return Float.valueOf(float_value);		
	}
	
	public static String IntToString(int value){		
		return Integer.toString(value);
	}
	
	public static int StringToInt(String string_value){
		return Integer.parseInt(string_value);		
	}
	
	/**
	 * Rounds half up: 2.5f gives 3, and -2.5f gives -2.
	 */
	public static int FloatToInt(float float_value){
		return Math.round(float_value);
	}

}
