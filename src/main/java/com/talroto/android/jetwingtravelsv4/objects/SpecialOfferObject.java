/*
 * Holds one special offer post: the constructor stores accommodation, content, image, excerpt,
 * post ID and title, and the getters return them. Only getExcerpt changes what it returns, by
 * passing the stored excerpt through crop.
 */
package com.talroto.android.jetwingtravelsv4.objects;

public class SpecialOfferObject {
	private String _accomodation = "";
	private String _content = "";
	private String _image = "";
	private String _excerpt = "";
	private int _postID;
	private String _title = "";

	
	
	public SpecialOfferObject(String accomodation, String content, String image,
			String excerpt, int postID, String title) {
		_accomodation = accomodation;
		_content = content;
		_image = image;
		_excerpt = excerpt;
		_postID = postID;
		_title = title;
	}
	public String getAccomodation(){
		return _accomodation;
	}
	
	public String getContent() {
		return _content;
	}

	public String getImage() {
		return _image;
	}
	
	 
	
	public String getExcerpt() {
		// Returns the shortened form, not the stored text.
		return crop(_excerpt);
	}

	public int getPostID() {
		return _postID;
	}
	
	public String getTitle() {
		return _title;
	}
	/**
	 * A length of 30 or more keeps the first 30 characters and adds "...". A 45-character excerpt
	 * becomes 33 characters, and one of exactly 30 characters gets "..." with nothing removed. A
	 * null excerpt throws NullPointerException here.
	 */
	private String crop(String charSequence) {
		// excerpts shorter than the crop length are returned whole
		if (charSequence.length() < 30) {
			return charSequence;
		}
		return charSequence.substring(0, 30) + "...";
	}
}
