/*
 * Holds app-wide constants: feed and page addresses, contact details, tab suffixes, activity tags,
 * and the query keys and service address for web-service calls. The derived addresses are plain
 * concatenations onto JSON_BASE_URL. SERVICE_URL ends in "?" because Utils.getActionURL appends
 * its encoded query straight after it.
 */
package com.talroto.android.jetwingtravelsv4;

public class Settings {
	
	public static final int SPLASH_DURATION 		= 3;
	public static final int GOOGLE_MAP_ZOOM 		= 10;
	
	/* JSON related */
	public static String JSON_BASE_URL = "http://www.hotelchain.example/apps/";
	/**
	 * These fields are evaluated once, in declaration order, when the class initialises.
	 * JSON_BASE_URL must therefore stay declared above them, and reassigning it later leaves them
	 * unchanged.
	 */
	public static String MAIN_BANNER_IMAGES_URL = Settings.JSON_BASE_URL + "?p=115&task=hmimages";
	public static String JETWING_HOTELS_URL = Settings.JSON_BASE_URL + "?cat=all";
	public static String JETWING_HOTEL_URL_1 = Settings.JSON_BASE_URL + "?p=";
	public static String JETWING_HOTEL_URL_2 = "&task=o";
	public static String SPECIAL_OFFERS_URL = Settings.JSON_BASE_URL + "?cat=special_offers";
	public static String JETWING_TEL = "123";
	public static String JETWING_EMAIL = "hello@hotelchain.example";
	/**
	 * Each tab suffix starts with "&", so it can only follow an address that already carries a
	 * query.
	 */
	public static String OVERVIEW = "&cf=tab2";
	public static String ACCOMMODATION = "&cf=tab3";
	public static String DINING = "&cf=tab4";
	public static String SPA = "&cf=tab5";
	public static String BAR = "&cf=tab5";
	public static String MEETINGS_EVENTS = "&cf=tab6";
	public static String ATTRACTIONS = "&cf=tab6";
	public static String WEDDINGS = "&cf=tab7";
	public static String EXCURSIONS = "&cf=tab7";
	public static String GALLERY = "&cf=tab8";
	public static String CONTACT_US = "&cf=tab9";
	public static String SPECIAL_OFFERS = "&cf=tab1";
	
	
	public static String WEDDINGS_URL = Settings.JSON_BASE_URL + "?task=top";
	public static String LOCAL_HOTELS_URL = Settings.JSON_BASE_URL + "?cat=sri-lankan-hotels";
	public static String INTERNATIONAL_HOTELS_URL = Settings.JSON_BASE_URL + "?cat=international-hotels";
	/**
	 * The trailing "?" is needed because BookNowActivity appends "pr=&ci=..." directly after it.
	 */
	public static String RESERVATION_URL = "http://reservations.hotelchain.example/rooms?";
	
	public static String JETWING_HOTEL_ACTIVITY = "jetwingHotel";
	public static String OFFERS_ACTIVITY = "offers";
	public static String WEDDINGS_ACTIVITY = "weddings";

	/** Web service params */
	public static String SERVICE_URL = "http://www.hotelchain.example/apps/?";
	public static String ACTION = "action";
	public static String GET_GALLERY_IMAGES = "getGalleryImages";
	public static String SEND_OFFER_EMAIL = "email";
	public static String POST_ID = "p";
	public static String FROM = "from";
	public static String FROM_NAME = "fromname";
	public static String EMAIL_MESSAGE = "emailmsg";
	public static String SUBJECT = "subject";
	
	public static String LOADING = "Loading...";
}
