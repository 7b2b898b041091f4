/*
 * Filter stage that skips every frame stamped before the time given to startAtPresentTimeUs, then
 * redraws each later frame and, if a listener is set, hands it the output texture id, size and
 * timestamp.
 */
package project.android.imageprocessing.output;

import android.opengl.GLES20;

import project.android.imageprocessing.filter.BasicFilter;

public class TextureOutput extends BasicFilter implements TimedStartable{

	private TextureOutListener textureListener = null;
	private long startTimeUs = 0;
	@Override
	public void startAtPresentTimeUs(long startTimeUs) {
		this.startTimeUs  = startTimeUs;
	}
	
	@Override
	public void onDrawFrame() {
		
		if(mCurTimestampus < startTimeUs)
			return;
		
		markAsDirty();
		super.onDrawFrame();
		if(textureListener!=null){
			// Finishes all GL work first, so the texture is complete before the listener reads it.
			GLES20.glFinish();
			textureListener.textureOut(texture_out[0],getWidth(),getHeight(),mCurTimestampus);
		}
	}
	public void setTextureListener(TextureOutListener textureListener) {
		this.textureListener = textureListener;
	}
	
	public interface TextureOutListener {
		public void textureOut(int textureId,int width,int height,long timeUs);
	}
	
}
