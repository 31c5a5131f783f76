/*
 * Contract with two methods: parse returns a list of BaseXMLItem subtypes for a URL, and
 * getRSSFeed returns an InputStream for a URL.
 */
package com.talroto.bwwandroidlib.interfaces;

import android.content.Context;

import com.talroto.bwwandroidlib.objects.BaseXMLItem;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

public interface RSSFeedParser {
	public List<? extends BaseXMLItem> parse(Context context, URL url);
	public InputStream getRSSFeed(URL url);
}
