package fts.image.converter.demo.helper;

import fts.image.converter.demo.beans.IconifiedText;

import java.util.Comparator;

/**
 * Orders browser entries by last modified time, oldest first.
 */
public class DateComparator implements Comparator<IconifiedText> {

	@Override
	public int compare(IconifiedText a, IconifiedText b) {
		return Long.compare(date(a), date(b));
	}

	static long date(IconifiedText t) {
		return Long.parseLong(t.getDate());
	}
}
