/*
 * Shows a loading layout, then launches the package's FileBrowserIcon activity by reflection with
 * option 1 and request code 1, and closes itself when a result for that code comes back.
 */
package fts.image.converter.demo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

public class Screen1 extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.loading, null);
		setContentView(view);
		
		// Resolved at runtime from the package name; if the class is absent, only a stack trace is
		// printed and the loading view stays.
		String classname = getPackageName()+".FileBrowserIcon";
		Class<?> activityClass = null;
		try {
			activityClass = Class.forName(classname);
			Intent intent = new Intent(getApplicationContext(),activityClass);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			
			Bundle bundle = new Bundle();
			bundle.putInt("option", 1);

			intent.putExtras(bundle);

			startActivityForResult(intent, 1);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		
	}	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 1)
		{
			finish();	
		}
	}

}
