/*
 * Callback for a view output's surface creation, resize and destruction, its first drawn frame and
 * touches on the view.
 */
package project.android.imageprocessing.output;

/*!
 * @abstract internal used view life cycle callback
 */
public interface SurfaceListener {
	public void onSurfaceTextureCreated(int width,int height);
	public void onSurfaceTextureUpdated(int width,int height);
	public void onSurfaceTextureDestroyed();
	public void onFirstDrawFrame();
	public boolean onSurfaceTextureViewTouched(int type,float x,float y);
}
