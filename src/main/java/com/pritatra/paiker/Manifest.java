/*
 * Holds the permission name string used for JPush messages.
 */
package com.pritatra.paiker;

public final class Manifest {
	public static final class permission{
		public static final String JPUSH_MESSAGE = "com.welriza.paiker.permission.JPUSH_MESSAGE";
	}
}
