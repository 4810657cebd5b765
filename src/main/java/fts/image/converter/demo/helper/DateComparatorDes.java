package fts.image.converter.demo.helper;

import fts.image.converter.demo.beans.IconifiedText;

import java.util.Comparator;

/**
 * Orders browser entries by last modified time, newest first.
 */
public class DateComparatorDes implements Comparator<IconifiedText> {

	@Override
	public int compare(IconifiedText a, IconifiedText b) {
		return new DateComparator().compare(b, a);
	}
}
