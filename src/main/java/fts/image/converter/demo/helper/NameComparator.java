package fts.image.converter.demo.helper;

import fts.image.converter.demo.beans.IconifiedText;

import java.util.Comparator;

/**
 * Orders browser entries by name, ignoring case.
 */
public class NameComparator implements Comparator<IconifiedText> {

	@Override
	public int compare(IconifiedText a, IconifiedText b) {
		return a.getmText().compareToIgnoreCase(b.getmText());
	}
}
