/*
 * Holds one hotel post: the constructor stores content, image, excerpt, post ID and title, and the
 * getters return them unchanged. There are no setters, and the only constructor overwrites every
 * empty-string default, null included.
 */
package com.talroto.android.jetwingtravelsv4.objects;

public class JetwingHotelObject {
	
	private String _content = "";
	private String _image = "";
	private String _excerpt = "";
	private int _postID;
	private String _title = "";

	
	public JetwingHotelObject(String content, String image, String excerpt,
			int postID, String title) {
		_content = content;
		_image = image;
		_excerpt = excerpt;
		_postID = postID;
		_title = title;
	}
	public String getContent() {
		return _content;
	}

	public String getImage() {
		return _image;
	}
	
	public String getExcerpt() {
		return _excerpt;
	}

	public int getPostID() {
		return _postID;
	}
	
	public String getTitle() {
		return _title;
	}
}
