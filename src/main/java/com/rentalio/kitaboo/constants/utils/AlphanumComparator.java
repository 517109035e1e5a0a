package com.rentalio.kitaboo.constants.utils;

import java.util.Comparator;

/**
 * Orders text the way people count: runs of digits compare by their value, so "Book 2" comes
 * before "Book 10". Other runs compare as text. Subclasses compare their objects through it.
 */
public class AlphanumComparator implements Comparator<Object> {

	private static boolean isDigit(char c) {
		return c >= '0' && c <= '9';
	}

	/** The run of digits or of non-digits starting at the given index. */
	private static String chunk(String s, int start) {
		int end = start;
		boolean digits = isDigit(s.charAt(start));
		while (end < s.length() && isDigit(s.charAt(end)) == digits)
			end++;
		return s.substring(start, end);
	}

	@Override
	public int compare(Object o1, Object o2) {
		String s1 = String.valueOf(o1);
		String s2 = String.valueOf(o2);
		int i1 = 0, i2 = 0;
		while (i1 < s1.length() && i2 < s2.length()) {
			String c1 = chunk(s1, i1);
			String c2 = chunk(s2, i2);
			i1 += c1.length();
			i2 += c2.length();
			int result;
			if (isDigit(c1.charAt(0)) && isDigit(c2.charAt(0))) {
				String n1 = c1.replaceFirst("^0+(?=.)", "");
				String n2 = c2.replaceFirst("^0+(?=.)", "");
				result = n1.length() != n2.length() ? n1.length() - n2.length() : n1.compareTo(n2);
			} else {
				result = c1.compareTo(c2);
			}
			if (result != 0)
				return result;
		}
		return (s1.length() - i1) - (s2.length() - i2);
	}
}
