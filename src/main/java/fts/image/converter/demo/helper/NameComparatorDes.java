package fts.image.converter.demo.helper;

import fts.image.converter.demo.beans.IconifiedText;

import java.util.Comparator;

/**
 * Orders browser entries by name, ignoring case, last first.
 */
public class NameComparatorDes implements Comparator<IconifiedText> {

	@Override
	public int compare(IconifiedText a, IconifiedText b) {
		return new NameComparator().compare(b, a);
	}
}
