package com.galderel.imagelibs;

public final class R {
	public static final class string {
	}
}
