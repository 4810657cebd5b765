/*
 * Deletes a file or a whole directory tree on its own thread. deleteDir deletes the files in a
 * directory and any subdirectory that empties, and stops at the first file that fails. That
 * failing file is recorded in f, and the top directory is deleted only if all of its direct files
 * went.
 */
package fts.image.converter.demo.async_tasks;

import android.os.Handler;

import java.io.File;

public class DeleteFile extends Thread {
	File f = null;
	Handler h;
	public DeleteFile(Handler handle, File file) {
		h=handle;
		f=file;
	}
	@Override
	public void run() {
		if(f!=null)
		{
			if(f.isFile())
				f.delete();
			else if(deleteDir(f))
			{
				f.delete();
			}
		}
		
	}
	public boolean deleteDir(File dir) {
		boolean retCode=true;
        File[] files = dir.listFiles();
        if(files!=null)
        { 
        for(File file : files){
                if(file.isFile())
                          retCode=file.delete();
                else
                {
                	boolean tmp=deleteDir(file);
                	if(tmp)
                		file.delete();
                }
                if(!retCode)
                {
                	f=file;
                	break;
                }
        }
        }
        return retCode;
    }

}
