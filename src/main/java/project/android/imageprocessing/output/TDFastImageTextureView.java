/*
 * Shows the output of an image-processing chain on an Android TextureView by forwarding frames,
 * settings and touches to a nested ViewOutput subclass built with the field. The
 * SurfaceTextureListener callbacks drive it. An available texture makes this view current in
 * RenderContext and starts output at the reported size, a size change resizes it, and destruction
 * passes the view to onViewDestroyed. Frames are forwarded only while the TextureView reports its
 * SurfaceTexture as available. destroy() nulls the renderer, after which each call is a no-op or
 * returns null or false.
 */
package project.android.imageprocessing.output;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.TextureView;
import project.android.imageprocessing.input.ImageTexture;

public class TDFastImageTextureView extends TextureView implements
		TextureView.SurfaceTextureListener ,TextureReceiver, ViewOutputControl{
	public static final String logTag ="TDFastImageTextureView";
	/**
	 * The field initializer runs before any constructor body, so the renderer already exists when
	 * setSurfaceTextureListener is called. Only destroy() clears it.
	 */
	private TextureViewRenderer renderer = new TextureViewRenderer(this);
	
	public TDFastImageTextureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSurfaceTextureListener(this);
	}

	public TDFastImageTextureView(Context context){
		super(context);
		setSurfaceTextureListener(this);
	}
	public TDFastImageTextureView(Context context, AttributeSet attrs,int defStyle){
		super(context,attrs,defStyle);
		setSurfaceTextureListener(this);
	}
	public void addSurfaceTextureListener(SurfaceListener listener){
		if(renderer!=null)
			renderer.setSurfaceListener(listener);
	}
	@Override
	public void setRotation(int rotation, boolean mIsFrontFacing){
		if(renderer!=null)
			renderer.setRotation(rotation, mIsFrontFacing);
	}
	@Override
	public void setBackGroundColor(float r,float g,float b,float a){
		if(renderer!=null)
		renderer.setBackGroundColor(r, g, b, a);
	}
	
	public boolean setRenderMode(int mode){
		if(renderer!=null)
			return renderer.setScaleType(mode);
		return false;
	}

	public boolean setRenderRotation(int rotation){
		if(renderer!=null)
			return renderer.setOrientation(rotation);
		return false;
	}
	public void enableRoundCorner(boolean enable,int radius){
		if(renderer!=null)
			renderer.setFilterMode(enable,radius);
	}
	
	@Override
	public void reInitialize(){
		if(renderer!=null)
			renderer.reInitialize();
	}
	
	@Override
	public void destroy(){
		if(renderer!=null)
			renderer.destroy();
		renderer = null;
	}
	@Override
	public void refreshLastFrame(){
		if(renderer!=null)
			renderer.refreshLastFrame();
	}
	@Override
	public void clearLastFrame(){
		if(renderer!=null)
			renderer.clearLastFrame();
	}
	
	@Override
	public void newTextureReady(int texture, ImageTexture parent,
			boolean singleCaller, long timeStamp) {
		// isAvailable() is true only while a SurfaceTexture is attached. Frames that arrive before
		// the texture exists, or after it is destroyed, are dropped instead of forwarded.
		if(isAvailable())
		if(renderer!=null){
			renderer.newTextureReady(texture, parent, singleCaller, timeStamp);
		}
	}


	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width,
			int height) {
		Log.e("test","onSurfacetextureAvailable comes");
		if(renderer!=null)
		renderer.onViewCreated(width, height);
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,
			int height) {
		// TextureViewRenderer does not override onViewSizeChanged, so no redraw of the last frame
		// follows a resize here.
		if(renderer!=null)
		renderer.onViewSizeChanged(width, height);
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		Log.e(logTag,"onSurfacetextureDestroyed  comes");
		if(renderer!=null)
		renderer.onViewDestroyed(this);
		// Returning false tells TextureView not to release the SurfaceTexture itself after this
		// callback.
		return false;
	}

	/**
	 * Frames arrive through newTextureReady, so a SurfaceTexture update needs no work here.
	 */
	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {

	}

	@Override
	public Bitmap capturePicture() {
		if(renderer!=null)
			return renderer.capturePicture();
		return null;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(renderer != null){
		    // Normalizing by the layout bounds means a touch at y=300 in a 600-pixel-tall view is
		    // sent as 0.5.
		    float tw=getRight()-getLeft();
		    float th=getBottom()-getTop();

		    // coordinates normalized to the view size
		    float x=event.getX()/tw;
		    float y=event.getY()/th;

		    // renderer touch codes: 0 down, 1 move, 2 up, 3 cancel
		    if(event.getAction() == MotionEvent.ACTION_DOWN){
		    	if(renderer.dispatchTouch(0, x, y))
		    		return true;
			}else if(event.getAction() == MotionEvent.ACTION_MOVE){
				if(renderer.dispatchTouch(1, x, y))
					return true;
			}else if(event.getAction() == MotionEvent.ACTION_UP){
				if(renderer.dispatchTouch(2, x, y))
					return true;
			}else if(event.getAction() == MotionEvent.ACTION_CANCEL){
				if(renderer.dispatchTouch(3, x, y))
					return true;
			}
		}
		return super.onTouchEvent(event);
	}

	public void useAsCurrentView() {
		if(renderer!=null){
			renderer.reattach();
		}
	}
	/**
	 * Reports index 0 for every source, and the register and unregister methods below store
	 * nothing.
	 */
	@Override
	public int nextAvalibleTextureIndices() {
		return 0;
	}
	@Override
	public void registerTextureIndices(int index,ImageTexture parent) {
		
	}
	@Override
	public void unregisterTextureIndices(int index) {
		
	}

	/**
	 * Binds a ViewOutput to one TextureView so that view can be marked as RenderContext's current
	 * view before output starts.
	 */
	private static class TextureViewRenderer extends ViewOutput{

		private TextureView view = null;

		public TextureViewRenderer(TextureView surface){
			this.view = surface;
		}
		@Override
		public void onViewCreated(int width ,int height){
			RenderContext.setCurrentView(view);
			super.onViewCreated(width, height);
		}
		
		@Override
		public void destroy(){
			super.destroy();
		}

		/**
		 * Does nothing until viewReady is set. After that it restores this view as current and
		 * reruns onViewCreated with the stored render width and height.
		 */
		public void reattach() {
			if(viewReady && view != null){
				RenderContext.setCurrentView(view);
				super.onViewCreated(getRenderWidth(),getRenderHeight());
			}
		}
		@Override
		public void refreshLastFrame(){
			// Java reads this as (renderer != null && view is current) || runOnGlThread. The
			// redraw happens for the current view with a renderer, or whenever runOnGlThread is
			// set; otherwise it is dropped.
			if(renderer != null && view == RenderContext.getCurrentView() || runOnGlThread){
				super.refreshLastFrame();
			}
		}
		@Override
		public void clearLastFrame(){
			// Uses the same condition as refreshLastFrame, so the clear applies only to the
			// current view unless runOnGlThread is set.
			if(renderer != null && view == RenderContext.getCurrentView() || runOnGlThread){
				super.clearLastFrame();
			}
		}
	}
}
