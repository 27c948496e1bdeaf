/*
 * Shows one thumbnail per path in a list as grid cells, decoding each image off the UI thread.
 * getView reuses cells through ViewHolder and puts a transparent AsyncDrawable on the ImageView
 * that points back to the task loading it. Before a new load starts, cancelOldLoad reads that
 * placeholder: a task already loading the same path is left running, and a task for another path
 * is cancelled. The task decodes through loadBitmap, which reads and fills
 * BrowseActivity.thumbnailCache. Back on the UI thread the bitmap is set only if the view's
 * placeholder still names that task, so a recycled cell never shows an older image.
 */
package com.zenvito.artsign.inhere.browse;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zenvito.artsign.R;
import com.zenvito.util.BitmapUtils;
import com.zenvito.util.ViewUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

public class ThumbnailAdapter extends BaseAdapter {
	private Context context=null;  
    private LayoutInflater inflater=null;  
    private List<String> imagePaths=null;  
    private int thumbnailSize=500;
    private int previewSize=200;
   
    /**
     * Transparent placeholder that links an ImageView to its running load; the link is weak so the
     * drawable alone does not keep a task alive.
     */
    public static class AsyncDrawable extends ColorDrawable {  
        private final WeakReference<ThumbnailLoadTask> taskRef;  
        public AsyncDrawable(ThumbnailLoadTask task) {  
            super(Color.TRANSPARENT);  
            taskRef = new WeakReference<ThumbnailLoadTask>(task);  
        }  
        public ThumbnailLoadTask getTask() {  
            return taskRef.get();  
        }  
    }   
    
    /**
     * The view is held weakly, so a running load does not keep a discarded cell in memory.
     */
    private class ThumbnailLoadTask extends AsyncTask<Integer,Object,Bitmap>{  
        private final WeakReference<ImageView> viewRef;  
        /**
         * Set when the background work starts. Until then it is null, which cancelOldLoad treats
         * as a different path.
         */
        private String path=null;
          
        public ThumbnailLoadTask(ImageView view) {  
            viewRef = new WeakReference<ImageView>(view);  
        }  
        
        protected Bitmap loadThumbnail(Integer... parms){
        	//load thumbnail in background
        	path=imagePaths.get(parms[0]);	
			Bitmap bmp=loadBitmap(path);			
			// Stored under the untrimmed path, the same key loadBitmap checks first.
			BrowseActivity.thumbnailCache.put(imagePaths.get(parms[0]), bmp);
			 
		    return bmp;
        }
        
     
        protected void showThumbnail(Bitmap result){
        	if (isCancelled()) { 
        		result=null;
            }  
          
            if (viewRef != null) {  
                ImageView view = viewRef.get();  
                ThumbnailLoadTask task = findLoadTask(view);  
                // Only the task still recorded in the view's placeholder may set the image; a cell
                // reused for another position has a newer task, so this result is dropped.
                if (this == task) {  
                    view.setImageBitmap(result);
                    view.setScaleType(ImageView.ScaleType.FIT_CENTER);	    
                }  
            }  
          
            super.onPostExecute(result);  
		}
        @Override  
        protected Bitmap doInBackground(Integer... parms){
        	   	
    		return loadThumbnail(parms);
        } 
        @Override  
        protected void onPostExecute(Bitmap result) {  
        	showThumbnail(result);
        }  
        
    }  
    
    private Bitmap loadBitmap(String path){     
        Bitmap bmp = null; 
        
        if(null!=BrowseActivity.thumbnailCache.get(path)) return BrowseActivity.thumbnailCache.get(path);
        // Everything from the last "/" onward is removed before opening; a path with no "/" makes
        // lastIndexOf return -1 and substring throw.
        path = path.substring(0, path.lastIndexOf("/"));     
       
        try{  
            FileInputStream fis = new FileInputStream (path);   
            // On an open or read error the trace is printed and bmp stays null, and that null
            // still goes to scaleToMin.
            bmp = BitmapFactory.decodeFileDescriptor (fis.getFD());   
            fis.close(); 
         }   
         catch (FileNotFoundException fe){   
            fe.printStackTrace();      
         }    
        catch (IOException ex){   
            ex.printStackTrace();      
          }  
        
        return BitmapUtils.scaleToMin(bmp, thumbnailSize);	
       }
    
	/**
	 * Returns null for a null view, for a drawable that is not the placeholder (as after a bitmap
	 * has been set), or for a task already collected.
	 */
	private ThumbnailLoadTask findLoadTask(ImageView view) {  
        if (view != null) {  
            Drawable drawable = view.getDrawable();  
            if (drawable instanceof AsyncDrawable) {  
                AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;  
                return asyncDrawable.getTask();  
            }  
        }  
        return null;  
    } 
	/**
	 * True means start a new load: no task is attached, or the attached one was for another path
	 * and has just been cancelled. False means the same path is already loading, so repeated
	 * getView calls for one cell don't start duplicates.
	 */
	private boolean cancelOldLoad(String path,ImageView view){  
        boolean rs=true;  
        ThumbnailLoadTask oldTask=findLoadTask(view);  
        if(oldTask != null){  
            String oldPath=oldTask.path;  
            if(oldPath==null || !oldPath.equals(path)){  
                oldTask.cancel(true);  
            }else{  
                rs=false;                 
            }  
        }  
        return rs;  
    }
 	  
    public ThumbnailAdapter(Context c,List<String> imgPaths){  
    	context=c;  
        imagePaths=imgPaths;  
        inflater = LayoutInflater.from(context);  
    }  
    @Override
	public int getCount() {
		return imagePaths.size();
	}

	/**
	 * Returns the position itself, not the path.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}  
	

	@Override  
    @SuppressLint("NewApi")
	public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;  
        if(convertView == null){  
            holder = new ViewHolder();  
            convertView=inflater.inflate(R.layout.sign_browse_gridview_item, parent, false);  
            holder.thumbnail=convertView.findViewById(R.id.imageview_thumbnail);  
            holder.thumbnail.setBackgroundColor(ViewUtils.getColorRes(context,R.color.sign_show_bg));
            convertView.setTag(holder);  
        }else{  
            holder=(ViewHolder)convertView.getTag();          
        }  
        // Once a bitmap has replaced the placeholder no task is found, so every later getView
        // starts a load that is served from the cache.
        if(cancelOldLoad(imagePaths.get(position), holder.thumbnail)){  
            ThumbnailLoadTask task=new ThumbnailLoadTask(holder.thumbnail);  
            AsyncDrawable ad = new AsyncDrawable(task);  
            // The placeholder must be in place before execute, so any earlier task fails the this
            // == task check when it finishes.
            holder.thumbnail.setImageDrawable(ad);
            task.execute(position);                    
        }          
        return convertView;  
    }  
   
    public static class ViewHolder{  
        public ImageView thumbnail;  
    }  

}
