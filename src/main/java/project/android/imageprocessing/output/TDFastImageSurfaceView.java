/*
 * Shows the output of an image-processing chain on an Android SurfaceView by passing every frame,
 * setting and touch to a nested ViewOutput subclass that is created during construction. The
 * holder callbacks drive the renderer's life. surfaceCreated makes this view current in
 * RenderContext and starts output, surfaceChanged resizes and then redraws the last frame, and
 * surfaceDestroyed passes the view to onViewDestroyed. Once destroy() has run the renderer field
 * is null, so each later call does nothing or returns null or false. useAsCurrentView lets this
 * view become RenderContext's current view again.
 */
package project.android.imageprocessing.output;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import project.android.imageprocessing.input.ImageTexture;

public class TDFastImageSurfaceView extends SurfaceView implements SurfaceHolder.Callback ,TextureReceiver , ViewOutputControl{
	public static final String logTag ="TDFastImageSurfaceView";
	/**
	 * Set in initialize() and cleared only by destroy(). Every method checks it for null, so calls
	 * made after destroy are ignored.
	 */
	private SurfaceViewRenderer2 renderer;


	public TDFastImageSurfaceView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}

	public TDFastImageSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	public TDFastImageSurfaceView(Context context){
		super(context);
		initialize();
	}
	
	/**
	 * All three constructors end here. Registering this view as the holder callback is what routes
	 * the surface lifecycle into the renderer.
	 */
	private void initialize(){
		getHolder().addCallback(this);
		renderer = new SurfaceViewRenderer2(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.e(logTag,"onSurfacetextureAvailable comes");
		if(renderer!=null)
			renderer.onViewCreated(getWidth(), getHeight());
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		if(renderer!=null)
			renderer.onViewSizeChanged(width, height);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.e(logTag,"onSurfacetextureDestroyed  comes");
		if(renderer!=null)
			renderer.onViewDestroyed(this);
	}

	@Override
	public void newTextureReady(int texture, ImageTexture parent,
			boolean singleCaller, long timeStamp) {
		if(renderer!=null){
			renderer.newTextureReady(texture, parent, singleCaller, timeStamp);
		}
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
	
	/**
	 * Forwards to the renderer's scale type. It returns false once destroyed, and otherwise
	 * whatever the renderer reports.
	 */
	public boolean setRenderMode(int mode){
		if(renderer!=null)
			return renderer.setScaleType(mode);
		return false;
	}

	public void enableRoundCorner(boolean enable,int radius){
		if(renderer!=null)
			renderer.setFilterMode(enable,radius);
	}
	public boolean setRenderRotation(int rotation){
		if(renderer!=null)
			return renderer.setOrientation(rotation);
		return false;
	}
	@Override
	public void reInitialize() {
		if(renderer!=null)
			renderer.reInitialize();
	}
	
	@Override
	public void destroy() {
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
	public Bitmap capturePicture() {
		if(renderer!=null)
			return renderer.capturePicture();
		return null;
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(renderer != null){
		    // The size comes from the layout bounds, so a touch at x=100 in a 400-pixel-wide view
		    // reaches the renderer as 0.25.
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
	 * Every source is given index 0, and the register and unregister calls below keep no state.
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
	 * Ties a ViewOutput to one SurfaceView so that view can be made RenderContext's current view
	 * before output starts.
	 */
	private static class SurfaceViewRenderer2 extends ViewOutput{

		private SurfaceView view = null;
		public SurfaceViewRenderer2(SurfaceView surface){
			this.view = surface;
		}
		@Override
		public void onViewCreated(int width ,int height){
			RenderContext.setCurrentView(view);
			super.onViewCreated(width, height);
		}
		@Override
		public void onViewSizeChanged(int width ,int height){
			super.onViewSizeChanged(width, height);
			// Redraws the last frame right after the parent handles the new size.
			refreshLastFrame();
		}
		
		@Override
		public void destroy(){
			super.destroy();
		}
		/**
		 * Acts only once viewReady is set. It makes this view current again and replays
		 * onViewCreated with the last render size, without waiting for a new surface callback.
		 */
		public void reattach() {
			if(viewReady && view != null){
				RenderContext.setCurrentView(view);
				super.onViewCreated(getRenderWidth(),getRenderHeight());
			}
		}
		
		@Override
		public void refreshLastFrame(){
			// Java groups this as (renderer != null && view is current) || runOnGlThread. The
			// redraw therefore runs either when this view is RenderContext's current view with a
			// renderer present, or whenever runOnGlThread is set; otherwise the call is dropped.
			if(renderer != null && view == RenderContext.getCurrentView() || runOnGlThread){
				super.refreshLastFrame();
			}
		}
		@Override
		public void clearLastFrame(){
			// Uses the same grouping as refreshLastFrame. The clear goes through only for the
			// current view, or when runOnGlThread is set.
			if(renderer != null && view == RenderContext.getCurrentView() || runOnGlThread){
				super.clearLastFrame();
			}
		}
	}
}
