package com.talroto.android.jetwingtravelsv4;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

public final class Utils {
	
	public static String getActionURL(ArrayList<NameValuePair> params) {
		return Settings.SERVICE_URL + Utils.trimURLParams(params.toString());
	}

	/**
	 * Expects the bracketed list form and drops its first and last characters; an empty list "[]"
	 * gives an empty query.
	 */
	private static String trimURLParams(String URL) {
		// remove white spaces
		URL = URL.replace(" ", "%20");
		// replace ,
		URL = URL.replace(",", "&");
		// trim braces
		URL = URL.substring(1, URL.length() - 1);

		return URL;
	}
	
	public static String getGalleryImageURL(String thumbnailImageURL) {
		String imageURL = thumbnailImageURL.replace("-150x150","");
		return imageURL;
	}
	
	/**
	 * Looks only at the text after the last "/", and "gal_" may appear anywhere in it.
	 */
	public static boolean isAGalleryImage(String thumbnailImageURL) {
		boolean status = false;
		
		String [] splitString = thumbnailImageURL.split("/");
		String fileName = splitString[splitString.length - 1];
		if(fileName.indexOf("gal_") != -1) {
			status = true;
		}
		return status;
	}
	
	/**
	 * Integer division drops the remainder, e.g. 1080 / 4 = 270. Zero columns throws
	 * ArithmeticException.
	 */
	public static int getFullGridItemWidth(int parentWidth, int numberOfColumns) {
		int itemWidth = parentWidth/numberOfColumns;
		return itemWidth;
	}
	
	public static String IntToString(int number) {
		return Integer.toString(number);
	}
}
