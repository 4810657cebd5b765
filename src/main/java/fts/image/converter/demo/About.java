/*
 * Shows a static about screen from the about_dialog layout, with no state or logic.
 */
package fts.image.converter.demo;

import android.app.Activity;
import android.os.Bundle;

public class About extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_dialog);
	}

}
