/*
 * Contract with one method, copy, that returns a BaseXMLItem.
 */
package com.talroto.bwwandroidlib.interfaces;

import com.talroto.bwwandroidlib.objects.BaseXMLItem;

public interface XMLItem 
{
	public BaseXMLItem copy(); 
}
