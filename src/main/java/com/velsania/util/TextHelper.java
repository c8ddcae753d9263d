package com.velsania.util;

public final class TextHelper {
	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}
}
