/*
 * An empty public class that declares no fields or methods.
 */
package com.group;

public class Protocol {
	
}
