package fts.image.converter.demo.helper;

import fts.image.converter.demo.beans.IconifiedText;

import java.util.Comparator;

/**
 * Orders browser entries by size in bytes, smallest first.
 */
public class SizeComparator implements Comparator<IconifiedText> {

	@Override
	public int compare(IconifiedText a, IconifiedText b) {
		return Double.compare(size(a), size(b));
	}

	static double size(IconifiedText t) {
		return Double.parseDouble(t.getmFileSize());
	}
}
