/*
 * Holds one grid row of two IconifiedText entries; fill leaves it2 null on the last row when the
 * count is odd.
 */
package fts.image.converter.demo.beans;

public class IconifiedText_Grid {
	IconifiedText it1;
	IconifiedText it2;
	
	
	public IconifiedText getIt1() {
		return it1;
	}

	public void setIt1(IconifiedText it1) {
		this.it1 = it1;
	}

	public IconifiedText getIt2() {
		return it2;
	}

	public void setIt2(IconifiedText it2) {
		this.it2 = it2;
	}

	public IconifiedText_Grid(IconifiedText i1, IconifiedText i2) {
		it1=i1;
		it2=i2;
	}
}
