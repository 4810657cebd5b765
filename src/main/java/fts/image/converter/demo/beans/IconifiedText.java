package fts.image.converter.demo.beans;

import android.graphics.drawable.Drawable;

/** 
 * IconifiedText objects consist of a text String and a selectable 
 * Drawable object.  The class overrides the compareTo() method that
 * performs a comparison of the Strings.
 */
public class IconifiedText implements Comparable<IconifiedText> {
	private String mText = "";
	private String mFileSize = "";
	private Drawable mIcon = null;
	private boolean enabled = true;
	private int imageFlag=0;
	private String path="";
	private String date="";
	
   /**
    * Constructor
    * @param text The String of text to be used in the IconifiedText object
    * @param bullet The Drawable to be used as the graphic bullet for the 
 * IconifiedText object
    */
	public IconifiedText (String text, Drawable bullet)
	{
		mText = text; 
		mIcon = bullet;
	}
	
	
	public IconifiedText (String text, String type)
	{
		mText = text; 
		mFileSize = type;
	}
		
	public IconifiedText (String text, String type, Drawable bullet,int imageNumber)
	{
		mText = text; 
		mIcon = bullet;
		mFileSize=type;
		imageFlag=imageNumber;			
	}
	
	public IconifiedText (String text, String type, Drawable bullet,String path)
	{
		mText = text; 
		mIcon = bullet;
		mFileSize=type;
		this.path=path;			
	}
	
	public IconifiedText (String text, String type, Drawable bullet,String path,String date)
	{
		mText = text; 
		mIcon = bullet;
		mFileSize=type;
		this.path=path;	
		this.date=date;
	}
	
	public IconifiedText (String text, String type, Drawable bullet,boolean e)
	{
		mText = text; 
		mIcon = bullet;
		mFileSize=type;
		this.enabled=e;			
	}
	
	public IconifiedText (String text, String type, Drawable bullet,boolean e,String path)
	{
		mText = text; 
		mIcon = bullet;
		mFileSize=type;
		this.enabled=e;		
		this.path=path;
	}
	
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}


	public int getImageFlag() {
		return imageFlag;
	}


	public void setImageFlag(int imageFlag) {
		this.imageFlag = imageFlag;
	}


	public boolean isEnabled() {
		return enabled;
	}
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	public String getmText() {
		return mText;
	} 

	public void setmText(String mText) {
		this.mText = mText;
	} 

	public Drawable getmIcon() {
		return mIcon;
	}

	public void setmIcon(Drawable mIcon) {
		this.mIcon = mIcon;
	} 

	public String getmFileSize() {
		return mFileSize;
	}

	public void setmFileSize(String mFileSize) {
		this.mFileSize = mFileSize;
	}

	
	/**
	 * Natural order is by text, ignoring case; a null other compares as equal instead of throwing.
	 */
	@Override
	public int compareTo(IconifiedText other) {
		if(other != null) {
			return mText.compareToIgnoreCase(other.getmText());
		} else {
			return 0;
		}
	}


	public String getDate() {
		return date;
	}


	public void setDate(String date) {
		this.date = date;
	}


}
