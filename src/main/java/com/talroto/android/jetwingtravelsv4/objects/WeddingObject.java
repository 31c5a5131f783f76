/*
 * Holds one wedding post: the constructor stores title, excerpt, content, a custom field and post
 * ID, and the getters return them unchanged. The parameter order (title first, postID last)
 * differs from the other post holders.
 */
package com.talroto.android.jetwingtravelsv4.objects;

public class WeddingObject {

	private String _content = "";
	private String _excerpt = "";
	private int _postID;
	private String _title = "";
	private String _customField = "";
	
	public WeddingObject(String title, String excerpt, String content, String customField, int postID){
		
		_content = content;
		_excerpt = excerpt;
		_postID = postID;
		_title = title;
		_customField = customField;
	}
	
	public String getContent(){
		return _content;
	}
	
	public String getExcerpt(){
		return _excerpt;
	}
	
	public int getPostID(){
		return _postID;
	}
	
	public String getTitle(){
		return _title;
	}
	
	public String getCustomField(){
		return _customField;
	}
}
