package com.talroto.bwwandroidlib.objects;

import com.talroto.bwwandroidlib.interfaces.XMLItem;

/**
 * Base type for items read from or written to XML.
 */
public abstract class BaseXMLItem implements XMLItem {

}
