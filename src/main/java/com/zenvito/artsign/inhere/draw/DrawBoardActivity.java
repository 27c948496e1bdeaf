/*
 * Full-screen drawing board whose layout is built in code: a toolbar on top, a padded canvas area
 * below it, and a reference-image panel over the top of that area. onCreate then adds a DrawView
 * sized to the display. Touches build smoothed strokes that are committed into an off-screen
 * bitmap. Pen width and colour are stored as strings in the app's SharedPreferences and read back
 * whenever a DrawView is built. Toolbar buttons clear the board, cycle backgrounds, choose size or
 * colour, and show or hide the reference image. The view sits in a static field so the colour
 * dialog's callback can reach it, and onDestroy clears that field.
 */
package com.zenvito.artsign.inhere.draw;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenvito.artsign.R;
import com.zenvito.component.ColorPickerDialog;
import com.zenvito.core.AppConfig;
import com.zenvito.core.BaseActivity;

@SuppressWarnings("deprecation")
public class DrawBoardActivity extends BaseActivity implements View.OnClickListener {
	public static DrawView drawView; 
	private LinearLayout canvasContainer;
	private LinearLayout drawHolder;
	private ImageView referenceImage;
	/**
	 * Ids assigned to views in buildLayout and its helpers; onCreate finds the views by them and
	 * onClick switches on them, so each must match in all three places.
	 */
	private final int backId=1,deleteId=2,backgroundId=3,penSizeId=4,penColorId=5,signId=6,imageId=7,toolbarId=8,canvasHolderId=9,canvasContainerId=16;
	/**
	 * Set by clearCanvas and consumed by the next onDraw, which resets it.
	 */
	private boolean clearRequested=false;
	private Integer[] backgrounds= { R.drawable.draw_bg, R.drawable.draw_bg1, R.drawable.draw_bg2, R.drawable.draw_bg3 };
	/**
	 * Index into backgrounds, cycling 0 to 3; 0 matches the draw_bg that buildCanvasContainer sets
	 * first.
	 */
	private int backgroundIndex=0;
	/**
	 * Rounds to the nearest pixel, e.g. 45dp at density 2.0 gives 90.5, truncated to 90.
	 */
	private int dpToPx(Context context, float dpValue) { 
        final float scale = context.getResources().getDisplayMetrics().density;   
        return (int)(dpValue * scale + 0.5f);
 	}
 /**
  * Accepts AARRGGBB or RRGGBB, with or without "#"; e.g. "80FF0000" gives a=128, r=255, g=0, b=0.
  * Any other length leaves all four at 0 (fully transparent), and non-hex digits throw
  * NumberFormatException.
  */
 private int parseColor(String color){
     if(color.startsWith("#")){         
         color=color.replace("#","");     
     }    
     int a = 0, r = 0, g = 0, b = 0;
     if(color.length()==8){
       a=Integer.parseInt(color.substring(0, 2),16);
       r=Integer.parseInt(color.substring(2, 4),16);
       g=Integer.parseInt(color.substring(4, 6),16);
       b=Integer.parseInt(color.substring(6, 8),16);
     }else if(color.length()==6){
       a=255;
       r=Integer.parseInt(color.substring(0,2),16);
       g=Integer.parseInt(color.substring(2,4),16);
       b=Integer.parseInt(color.substring(4,6),16);
     }
     return  Color.argb(a,r,g,b);
   }
	/**
	 * Finished strokes live in bitmap; the stroke in progress lives in path and is painted over
	 * the bitmap on each frame.
	 */
	public class DrawView extends View{   
		 private int width,height;
		 private Bitmap bitmap;   
		 private Canvas canvas;   
		 private Path path;   
		 private Paint bitmapPaint,paint;   
		
		 /**
		  * Last accepted point; continueStroke measures movement from it and uses it as the
		  * curve's control point.
		  */
		 private float x;   
		 private float y;   
		
		 private DrawView(Context context,int w,int h) {      
			 super(context);   
			
			 width=w;
			 height=h;
			 
			 // Four bytes per pixel, so a 1080x1920 display needs about 8 MB.
			 bitmap=Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			 bitmapPaint=new Paint(Paint.DITHER_FLAG);   
			 canvas=new Canvas(bitmap);
		 
			 paint = new Paint();   
			 
			 // A stored colour that fails to parse is replaced by the default, both in the paint
			 // and in preferences; the width parse below has no such fallback.
			 try{
				 paint.setColor(Color.parseColor(getPref( "panel_mPaintcolor", "#FF429FFF")));
			 }catch(Exception ee){//预防颜色值被修改
				 paint.setColor(Color.parseColor(  "#FF429FFF" ));
				 putPref( "panel_mPaintcolor", "#FF429FFF" );
			 }
			 paint.setAntiAlias(true);   
			 paint.setStyle(Paint.Style.STROKE);   
			 paint.setStrokeJoin(Paint.Join.ROUND);   
			 paint.setStrokeCap(Paint.Cap.ROUND);   
			 paint.setStrokeWidth(Integer.parseInt(getPref( "panel_mPaintsize", "10" )));	
			 	
		 }   
				
		 @Override   
		 protected void onDraw(Canvas canvas) {   
			 // Clearing swaps in a fresh transparent bitmap and canvas and drops the path. This
			 // frame draws only the empty bitmap, and the flag is reset so later frames draw
			 // normally.
			 if(clearRequested){
				 bitmap=Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				 this.canvas=new Canvas(bitmap);
				 canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);   
				 path=null;
				 y=0;
				 x=0;
				 clearRequested=false;
				 return;
			 }	 
			 canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);   
			 if(path!=null) canvas.drawPath(path, paint);  
		 }   
			
		 @Override   
		 public boolean onTouchEvent(MotionEvent event) {   
			 float xTemp=event.getX();   
			 float yTemp=event.getY();   
			      
			 // Any other action, such as a cancel, is consumed without a redraw.
			 switch(event.getAction()){   
			 case MotionEvent.ACTION_DOWN:   
				 // A fresh path per stroke, since the previous one was already drawn into the
				 // bitmap on release.
				 path=new Path();//←这里在构造的时候用new   
				 startStroke(xTemp,yTemp);   
	             break;   
			 case MotionEvent.ACTION_MOVE:   
				 continueStroke(xTemp, yTemp);   
	             break;   
			 case MotionEvent.ACTION_UP:   
				 finishStroke();   
	  	         break;   
			 default:
				 return true;
			 }   
			    
			 invalidate();    
			 return true;   
			 }   
			
			 private void startStroke(float xTemp,float yTemp){   
		         path.moveTo(xTemp, yTemp);   
		         x=xTemp;   
		         y=yTemp;   
		     }   
			 private void continueStroke(float xTemp,float yTemp){   
				float dx = Math.abs(xTemp - x);   
	            	float dy = Math.abs(y - yTemp);   
				// Moves under 3px on both axes are ignored to damp jitter. Otherwise a curve runs
				// to the midpoint, e.g. from (10,10) to (20,14): dx=10, so quadTo(10,10,15,12),
				// and the point becomes (20,14).
				if(dx >= 3.0f || dy >= 3.0f){   
					path.quadTo(x,y,(xTemp+x)/2,(yTemp+y)/2);   
					x=xTemp;   
					y=yTemp;   		            	    
				}           
			}
				
			 private void finishStroke(){   
				// Ends at the last accepted point, not the release position, then commits the
				// stroke into the bitmap. The path stays drawn on screen until the next touch-down
				// replaces it.
				path.lineTo(x, y);   
				canvas.drawPath(path, paint);  
			}   
			     
			 /**
			  * Saved as a decimal string, the form the constructor parses.
			  */
			 private void setPenSize(int size){   
				paint.setStrokeWidth(size);
				DrawBoardActivity.this.putPref( "panel_mPaintsize", String.valueOf(size) );
			}   
			 private void setPenColor(int col){   
				paint.setColor(col);   
				// Saved as "#aarrggbb", the form parseColor and Color.parseColor read.
				DrawBoardActivity.this.putPref( "panel_mPaintcolor", DrawBoardActivity.colorToHex(col) );
			}
			 private void clearCanvas(){   
				// The actual clear is deferred to onDraw, which invalidate triggers.
				clearRequested=true;
				invalidate();
			 }	 
		}
	/**
	 * Both helpers use a private preferences file named after the package; commit writes
	 * synchronously before returning.
	 */
	private String getPref(String name,String def){
	    SharedPreferences settings=getSharedPreferences(getPackageName(),Context.MODE_PRIVATE);  
	    return settings.getString( name, def );
	}
	private void putPref(String name,String text){
	    SharedPreferences settings=getSharedPreferences(getPackageName(),Context.MODE_PRIVATE);  
	    SharedPreferences.Editor es=settings.edit();  
	    es.putString( name, text );
	    es.commit();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;			
		}
	   return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Lets the view, its screen-sized bitmap and this screen go once it closes.
		if (drawView != null && drawView.getContext() == this) drawView = null;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState); 
		 
		 requestWindowFeature( Window.FEATURE_NO_TITLE );
		 
		 setContentView(this.buildLayout());
		 DisplayMetrics dm=new DisplayMetrics();
		 getWindowManager().getDefaultDisplay().getMetrics(dm);		
		 // The bitmap is sized to the full display in pixels, not to the holder it is added to.
		 drawView=new DrawView(this,dm.widthPixels,dm.heightPixels);
		
		 drawHolder=this.findViewById( canvasHolderId );
		 drawHolder.addView(drawView);	
		 
		 canvasContainer=this.findViewById( canvasContainerId );
		
		 // The reference image arrives as a serialized byte array under "Image"; without it the
		 // panel stays empty and unframed.
		 byte[] data=(byte[])this.getIntent().getSerializableExtra("Image");//得到传入的参考图片数据
		
		 referenceImage=this.findViewById(imageId);
		 if(data!=null)
			try{//如果图片出错则直接忽略不显示图片
		 		// The frame is set before decoding, so it stays even if decoding fails and the
		 		// exception is swallowed.
		 		referenceImage.setBackgroundResource(R.drawable.picture_frame);//只有图片存在时才显示背框架
		 		Bitmap referenceBitmap=BitmapFactory.decodeByteArray(data, 0,data.length);
		 		referenceImage.setImageBitmap( referenceBitmap );
			 
			}catch(Exception ee){}
		 
		 this.findViewById(backId).setOnClickListener( this );
		 this.findViewById(deleteId).setOnClickListener( this );
	   	this.findViewById(backgroundId).setOnClickListener( this );
	   	this.findViewById( penSizeId ).setOnClickListener( this );
	   	this.findViewById( penColorId ).setOnClickListener( this );
	   	this.findViewById( signId ).setOnClickListener( this );
	   	
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case backId:
			this.finish();
			break;
		case deleteId:
			drawView.clearCanvas();
			break;
		case backgroundId:
			// Cycles 0, 1, 2, 3, then back to 0.
			if(backgroundIndex==0) backgroundIndex=1;
			else if(backgroundIndex==1) backgroundIndex=2;
			else if(backgroundIndex==2) backgroundIndex=3;
			else  backgroundIndex=0;
			   
			canvasContainer.setBackgroundResource( backgrounds[backgroundIndex] );
			break;
		case penSizeId:
			this.showPenSizeDialog(DrawBoardActivity.this);
			break;
		case penColorId:
			// The dialog opens on the stored colour, and its callback reaches the pen through the
			// static drawView.
			ColorPickerDialog cpd=new ColorPickerDialog(this, parseColor(this.getPref( "panel_mPaintcolor", "#FF429FFF" )), new ColorPickerDialog.OnColorChangedListener(){
				@Override
				public void onColorChanged(int color){         
		            DrawBoardActivity.drawView.setPenColor( color );
		        }   
			}); 
			cpd.setOptionEnabled(true);
			cpd.show();
		    break;
		case signId:
			// A visible image is hidden and a hidden or gone one shown.
			if(referenceImage.getVisibility()==View.VISIBLE) referenceImage.setVisibility( View.GONE );
			else  referenceImage.setVisibility(View.VISIBLE);
			break;
			  
		}
	}
	
	private void showPenSizeDialog(Context context){     
        // Labels map by index to widths 5, 10, 15 and 20.
        final CharSequence[] items = {"小", "中", "大", "特大"};//显示的文本内容     
      
        AlertDialog p = null;     
	    AlertDialog.Builder builder = new AlertDialog.Builder(context);     
	    builder.setTitle("请选择画笔大小");  
	    builder.setIcon(android.R.drawable.ic_dialog_info);     
	    builder.setItems(items, new DialogInterface.OnClickListener() {  
	           @Override  
	           public void onClick(DialogInterface dialog, int which) {  
	                //点击后的操作,which为字符序列的索引，从0开始 
	        	   int size;
	        	   if(which==0)
	        		   size=5;
	        	   else if(which==1)
	        		   size=10;
	        	   else if(which==2)
	        		   size=15;
	        	   else if(which==3)
	        		   size=20;
	        	   else
	        		   return;
	        	   // An index outside 0 to 3 returns early and leaves the width unchanged.
	        	   drawView.setPenSize(size);
	                     
	           }  
	       });  
	    p=builder.create();
	    p.setCanceledOnTouchOutside(false);//使除了dialog以外的地方不能被点击  
	    p.show();  
     
	}   
	
	/**
	 * Pads each channel to two lowercase hex digits, e.g. alpha 255 and red 5 become "ff" and
	 * "05".
	 */
	private static String colorToHex(int col) 
	{ 
	    String ALPHAhex = Integer.toHexString(Color.alpha(col)); 
	    String REDhex = Integer.toHexString(Color.red(col)); 
	    String GREENhex = Integer.toHexString(Color.green(col)); 
	    String BLUEhex = Integer.toHexString(Color.blue(col)); 
	    
	    ALPHAhex = (ALPHAhex.length() == 1) ? ("0" + ALPHAhex) : ALPHAhex; 
	    REDhex = (REDhex.length() == 1) ? ("0" + REDhex) : REDhex; 
	    GREENhex = (GREENhex.length() == 1) ? ("0" + GREENhex) : GREENhex; 
	    BLUEhex = (BLUEhex.length() == 1) ? ("0" + BLUEhex) : BLUEhex; 
	    
	    return ((("#" + ALPHAhex) + REDhex) + GREENhex) + BLUEhex; 
	}
	
	/**
	 * The canvas container and the reference panel are both placed below the toolbar; the panel is
	 * added last, so it draws over the top 80dp of the canvas area.
	 */
	private View buildLayout(){
		  RelativeLayout mainLayout=new RelativeLayout(this);//整个布局，包绕画图区域、参考图片区和顶部按钮区
		  mainLayout.setBackgroundResource( AppConfig.backgroundResId );
		  android.view.ViewGroup.LayoutParams lp=new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,
				  android.view.ViewGroup.LayoutParams.FILL_PARENT);
		  mainLayout.setLayoutParams(lp);
		  
		  RelativeLayout.LayoutParams rlp=new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		  rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		  
		  mainLayout.addView( this.buildToolbar(), rlp );	  
		  
		  rlp=new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,android.view.ViewGroup.LayoutParams.FILL_PARENT);
		  rlp.addRule(RelativeLayout.BELOW, toolbarId );
		  	  
		  mainLayout.addView( this.buildCanvasContainer(), rlp );
		  
		  rlp=new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,dpToPx(this,80));
		  rlp.addRule(RelativeLayout.BELOW, toolbarId );
		  mainLayout.addView( this.buildReferencePanel(), rlp );
		  
		  return mainLayout;
	  }
	  
	  private View buildToolbar(){
		  LinearLayout toolbar=new LinearLayout(this);
		  toolbar.setId(toolbarId);
		  toolbar.setOrientation(LinearLayout.HORIZONTAL);
		  toolbar.setPadding(0,dpToPx(DrawBoardActivity.this,5), 0,dpToPx(DrawBoardActivity.this,5));
		  
		 	Button btn=new Button(this);
		 	btn.setId(backId);
	   		btn.setBackgroundResource(R.drawable.draw_back);
	   	    android.widget.LinearLayout.LayoutParams lp=new android.widget.LinearLayout.LayoutParams(dpToPx(DrawBoardActivity.this,45),dpToPx(DrawBoardActivity.this,45));
	    	lp.setMargins( dpToPx(DrawBoardActivity.this,5), 0, 0, 0 );
	    	toolbar.addView( btn,lp);
	    	
	    	btn=new Button(this);
	    	btn.setId(deleteId);
	    	btn.setBackgroundResource(R.drawable.draw_delete);
	    	lp=new android.widget.LinearLayout.LayoutParams(dpToPx(DrawBoardActivity.this,45),dpToPx(DrawBoardActivity.this,45));
	    	lp.setMargins( dpToPx(DrawBoardActivity.this,15), 0, 0, 0 );   	    		
	    	toolbar.addView( btn,lp );	
	    	
	    	btn=new Button(this);  
	    	btn.setId(backgroundId);
	    	btn.setBackgroundResource(R.drawable.draw_img_bg);
	    	lp=new android.widget.LinearLayout.LayoutParams(dpToPx(DrawBoardActivity.this,45),dpToPx(DrawBoardActivity.this,45));
	    	lp.setMargins( dpToPx(DrawBoardActivity.this,5), 0, 0, 0 );   	    		
	    	toolbar.addView( btn,lp );	
	    		    		
	    	btn=new Button(this);
	    	btn.setId(penSizeId);
	    	btn.setBackgroundResource(R.drawable.draw_pen_size);
	    	lp=new android.widget.LinearLayout.LayoutParams(dpToPx(DrawBoardActivity.this,45),dpToPx(DrawBoardActivity.this,45));
	    	lp.setMargins( dpToPx(DrawBoardActivity.this,5), 0, 0, 0 );   	    		
	    	toolbar.addView( btn,lp );	
	    		
	    	btn=new Button(this);
	    	btn.setId(penColorId);
	    	btn.setBackgroundResource(R.drawable.draw_pen_color);
	    	lp=new android.widget.LinearLayout.LayoutParams(dpToPx(DrawBoardActivity.this,45),dpToPx(DrawBoardActivity.this,45));
	    	lp.setMargins( dpToPx(DrawBoardActivity.this,5), 0, 0, 0 );   	    		
	    	toolbar.addView( btn,lp );
	    		
	    	btn=new Button(this);
	    	btn.setId(signId);
	    	btn.setBackgroundResource(R.drawable.draw_img_sign);
	    	lp=new android.widget.LinearLayout.LayoutParams(dpToPx(DrawBoardActivity.this,45),dpToPx(DrawBoardActivity.this,45));
	    	lp.setMargins( dpToPx(DrawBoardActivity.this,5), 0, 0, 0 );   	    		
	    	toolbar.addView( btn,lp );	
	    	
	    	return toolbar;
	  }
	  
	  /**
	   * The inner holder fills the padded container and receives the DrawView in onCreate.
	   */
	  private View buildCanvasContainer(){//画布容器，内含放置画布View对象的布局
		  LinearLayout lc=new LinearLayout(this);
		  lc.setId(canvasContainerId);
		  lc.setBackgroundResource(  R.drawable.draw_bg );
		  lc.setPadding(dpToPx(this,15), dpToPx(this,20), dpToPx(this,15), dpToPx(this,20));
		  LinearLayout lct=new LinearLayout(this);
		  android.widget.LinearLayout.LayoutParams lp=new android.widget.LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,android.view.ViewGroup.LayoutParams.FILL_PARENT);
		  lct.setId(canvasHolderId);
		  lc.addView(lct,lp);
		  
		  return lc;
	  }
	  
	  private View buildReferencePanel(){
		  LinearLayout rp=new LinearLayout(this);
		  rp.setOrientation(LinearLayout.VERTICAL);
		  
		  ImageView img=new ImageView(this);
		  // Sized to its content and centred horizontally, so the frame fits whatever image is
		  // shown.
		  img.setId(imageId);//参考图片要提取出，以便在onCreate事件中修改
		  img.setAdjustViewBounds(true);
		  
		  android.widget.LinearLayout.LayoutParams lp=new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		  lp.gravity=Gravity.CENTER_HORIZONTAL;
		  rp.addView(img,lp);
		  
		  return rp;
	  }
	 
}
