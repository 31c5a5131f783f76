package com.talroto.android.jetwingtravelsv4;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public final class Utils {
	
	/**
	 * Each name and value is URL-encoded, so a space or comma in a value stays in that value; an
	 * empty list gives an empty query.
	 */
	public static String getActionURL(ArrayList<NameValuePair> params) {
		return Settings.SERVICE_URL + URLEncodedUtils.format(params, "UTF-8");
	}
	
	public static String getGalleryImageURL(String thumbnailImageURL) {
		return thumbnailImageURL.replace("-150x150","");
	}
	
	/**
	 * Looks only at the text after the last "/", and "gal_" may appear anywhere in it.
	 */
	public static boolean isAGalleryImage(String thumbnailImageURL) {
		String [] splitString = thumbnailImageURL.split("/");
		String fileName = splitString[splitString.length - 1];
		return fileName.indexOf("gal_") != -1;
	}
	
	/**
	 * Integer division drops the remainder, e.g. 1080 / 4 = 270. Zero columns throws
	 * ArithmeticException.
	 */
	public static int getFullGridItemWidth(int parentWidth, int numberOfColumns) {
		return parentWidth/numberOfColumns;
	}
	
	public static String IntToString(int number) {
		return Integer.toString(number);
	}
}
