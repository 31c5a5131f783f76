/*
 * Drops duplicate strings by copying them into a hash set.
 */
package com.talroto.bwwandroidlib.utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public final class Grouper {
	
	public static ArrayList<String> removeDuplicates(ArrayList<String> arrayList){

	    Set<String> noDuplicates = new HashSet<String>(arrayList);
	    // The caller's list is emptied; the returned new list follows hash-set order, not input
	    // order.
	    arrayList.clear();
	    
	    return new ArrayList<String>(noDuplicates);
	}
}
