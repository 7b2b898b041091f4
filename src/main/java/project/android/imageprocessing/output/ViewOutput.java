/*
 * Shows filter output on a view surface: an inner renderer lays each incoming texture out in an
 * offscreen texture sized to the view, then presents it, either on this output's own GL queue or
 * on the caller's thread. The outer class passes view lifecycle, scale type, orientation, filter
 * mode and background calls to that renderer, some as dirty flags it reads on the next frame.
 * refreshLastFrame replays the offscreen texture without new input. capturePicture asks the render
 * thread for a capture through the volatile capturing flag and polls for the bitmap. destroy tears
 * the renderer down on the queue before the queue is released.
 */
package project.android.imageprocessing.output;

import static android.opengl.GLES20.*;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Log;

import project.android.imageprocessing.GLRenderer;
import project.android.imageprocessing.filter.render.TextureCopier;
import project.android.imageprocessing.gles.GLContextQueue;
import project.android.imageprocessing.gles.GLThread;
import project.android.imageprocessing.input.ImageTexture;

public abstract class ViewOutput implements TextureReceiver,ViewOutputControl{

	/**
	 * True posts each incoming texture to glQueue to be drawn there; false draws it at once on the
	 * thread that delivered it.
	 */
	protected boolean runOnGlThread = true;
	protected FramebufferRenderer renderer;
	/**
	 * Created on the first capturePicture call with format 0, so it delivers bitmaps; requests
	 * reach it from the renderer's onDrawFrame.
	 */
	private FrameCaptureOutput captureOutput;

	/**
	 * Set when the scale type changes, as mirrorDirty is when the orientation changes; either one
	 * makes the renderer recompute its quad on the next frame, which clears both.
	 */
	private boolean rotationDirty = false;

	private boolean mirrorDirty = false;
	/**
	 * onFirstDrawFrame can fire only while this is true, so it waits for onViewCreated.
	 */
	protected boolean viewReady = false;

	// 0: fit xy, 1 and 2: aspect preserving scale types
	private int scaleType = 2;
	private int rotationIndex = 0;
	private SurfaceListener surfaceListener = null;
	private volatile Bitmap capturedBitmap = null;
	private volatile boolean capturing = false;
	/**
	 * Holds a context shared with the main queue, so textures made there can be sampled here.
	 */
	protected GLContextQueue glQueue = null;

	public ViewOutput() {
		if (GLContextQueue.getDeviceModel().contentEquals("SM705")) {
			runOnGlThread = true;
		}

		glQueue = new GLContextQueue(2);
		glQueue.setSharedContext(GLContextQueue.getMainQueue().getContext());
		renderer = new FramebufferRenderer();
	}

	@Override
	public int nextAvalibleTextureIndices() {
		return 0;
	}

	@Override
	public void registerTextureIndices(int index, ImageTexture source) {

	}

	@Override
	public void unregisterTextureIndices(int index) {

	}

	@Override
	public void newTextureReady(final int texture, final ImageTexture source,
			final boolean flipVertical, final long timeUs) {

		// glFinish completes the producer's commands, so the texture is whole before the queue's
		// thread samples it in the posted task.
		if (runOnGlThread) {
			glFinish();
			if (glQueue != null) {
				glQueue.post(new GLThread.Task() {
					@Override
					public void run() {
						if (renderer != null) {
							renderer.newTextureReady(texture, source,
									flipVertical, timeUs);
						}
					}
				});
			}
		} else {
			if (renderer != null) {
				renderer.newTextureReady(texture, source,
						flipVertical, timeUs);
			}
		}

	}

	/**
	 * Setting the size flags the renderer to rebuild its offscreen framebuffer on the next frame;
	 * viewReady is set only after the redraw is posted.
	 */
	public void onViewCreated(int width, int height) {
		Log.e("FastImageViewOutput", "onFastImageViewCreated comes");
		renderer.setRenderSize(width, height);
		if (surfaceListener != null)
			surfaceListener.onSurfaceTextureCreated(width, height);
		refreshLastFrame();
		viewReady = true;
	}

	public void onViewSizeChanged(int width, int height) {
		if(renderer != null) {
			renderer.setRenderSize(width, height);
		}

		Log.e("FastImageViewOutput", "onFastImageViewSizeChanged  comes");
		if (surfaceListener != null)
			surfaceListener.onSurfaceTextureUpdated(width, height);
	}

	/**
	 * With viewReady false, onFirstDrawFrame cannot fire until onViewCreated runs again.
	 */
	public void onViewDestroyed(Object obj) {
		Log.e("FastImageViewOutput", "onSurfacetextureDestroyed  comes");
		viewReady = false;
		if (glQueue != null) {
			glQueue.releaseSurface(obj);
		}
		if (surfaceListener != null)
			surfaceListener.onSurfaceTextureDestroyed();
	}

	/**
	 * Blocks the caller, polling every 100 ms, until the render thread delivers a bitmap or about
	 * three seconds pass; returns null on timeout or if the renderer or queue is gone. The capture
	 * comes from the next frame the renderer's onDrawFrame draws, so calling this on the thread
	 * that does that drawing waits out the full timeout.
	 */
	@Override
	public Bitmap capturePicture() {
		if (renderer == null || glQueue == null)
			return null;

		if (captureOutput == null) {
			captureOutput = new FrameCaptureOutput(0,
					new FrameCaptureOutput.CaptureListener() {
						@Override
						public void onImageCaptured(int imageFormat,
								int width, int height, Object image) {
							synchronized (this) {
								capturedBitmap = (Bitmap) image;
							}
						}
					});
		}
		// Cleared first so a bitmap from an earlier capture cannot answer this request.
		capturedBitmap = null;
		refreshLastFrame();

		capturing = true;
		// After one capture the capture's counters would refuse further requests; resetCount
		// zeroes them.
		captureOutput.resetCount();

		int timeout = 0;
		do {
			synchronized (this) {
				if (capturedBitmap != null)
					break;
				else {
					timeout++;
					// Gives up on the 31st check, after 30 sleeps of 100 ms.
					if (timeout * 100 > 3000) {
						Log.e("FastImageViewOutput", "read mbitmap timeout");
						break;
					}

					try {
						Thread.sleep(100);  // simply wait
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		} while (true);
		capturing = false;
		return capturedBitmap;
	}

	public void setSurfaceListener(SurfaceListener listener) {
		surfaceListener = listener;
	}

	@Override
	public void setRotation(int rotation, boolean mirror) {
		if (renderer != null) {
			renderer.setRotationAndMirror(rotation, mirror);
		}
	}

	public void setFilterMode(boolean filtered, int filter) {
		if (renderer != null) {
			renderer.setFilterMode(filtered, filter);
		}
	}

	@Override
	public void setBackGroundColor(float r, float g, float b, float a) {
		if (renderer != null) {
			renderer.setBackgroundColour(r, g, b, a);
		}
	}

	/**
	 * Accepts 0 to 2; the new value applies on the next incoming frame, since refreshLastFrame
	 * only redraws the texture laid out with the old one.
	 */
	public boolean setScaleType(int scaleType) {
		if ((scaleType < 0)
				|| (scaleType > 2))
			return false;
		if (this.scaleType != scaleType)
			rotationDirty = true;
		this.scaleType = scaleType;
		refreshLastFrame();
		return true;
	}

	@Override
	public void clearLastFrame() {
		renderer.clearBackground();
	}

	/**
	 * Accepts 0 to 3; the index becomes the renderer's rotation at the next layout pass.
	 */
	public boolean setOrientation(int rotationIndex) {
		if ((rotationIndex > 3) || (rotationIndex < 0))
			return false;
		if (this.rotationIndex != rotationIndex)
			mirrorDirty = true;
		this.rotationIndex = rotationIndex;
		refreshLastFrame();
		return true;
	}

	public void reInitialize() {
		if(renderer != null) {
			renderer.reInitialize();
		}
	}

	/**
	 * Renderer and capture teardown runs as a task on glQueue, where their GL objects live; with
	 * runOnGlThread set, releasing glQueue is posted on to the main queue so it runs outside this
	 * queue's own task.
	 */
	public void destroy() {
		glQueue.post(new GLThread.Task() {
			@Override
			public void run() {
				if (renderer == null)
					return ;
				renderer.destroy();
				if (captureOutput != null) {
					captureOutput.destroy();
					captureOutput = null;
				}
				renderer = null;

				if (runOnGlThread) {
					if (glQueue != null) {
						GLContextQueue
								.getMainQueue()
								.post(new GLThread.Task() {
									@Override
									public void run() {
										glQueue.release();
										glQueue = null;
									}
								});
					}
				}
			}
		});
	}

	/**
	 * Redraws the offscreen texture holding the last laid-out frame without waiting for new input.
	 */
	public void refreshLastFrame() {
		glQueue.post(new GLThread.Task() {
			@Override
			public void run() {
				if (renderer != null) {
					renderer.prepareFrame();
				}
			}
		});
	}

	/**
	 * Maps a touch from view units back to input units with the scale of the last layout; until
	 * the renderer has an input size, coordinates pass through unchanged.
	 */
	public boolean dispatchTouch(int type, float x, float y) {
		if (surfaceListener == null)
			return false;
		if ((renderer.inputWidth == 0) || (renderer.inputHeight == 0))
			return surfaceListener
					.onSurfaceTextureViewTouched(type, x, y);

		float realX = x;
		float realY = y;

		// map view coordinates back to the scaled input
		switch (scaleType) {
			case 0:
				break;

			case 1:
				// Fill mode shows the middle 1/scaleX of the input: with scaleX 2, x 0 maps to
				// 0.25 and x 1 to 0.75.
				realX = (x + (renderer.scaleX - 1) * 0.5f) / renderer.scaleX;
				realY = (y + (renderer.scaleY - 1) * 0.5f) / renderer.scaleY;
				break;

			case 2:
				// Fit mode puts content in the middle scaleX of the view: with scaleX 0.5, x 0.25
				// maps to 0 and x 0.75 to 1, so touches on the bars fall outside 0..1.
				realX = (x - (1 - renderer.scaleX) * 0.5f) / renderer.scaleX;
				realY = (y - (1 - renderer.scaleY) * 0.5f) / renderer.scaleY;
				break;
		}

		return surfaceListener.onSurfaceTextureViewTouched(type,
				realX, realY);
	}

	public int getRenderWidth() {
		if (renderer != null)
			return renderer.getWidth();
		return 0;
	}

	public int getRenderHeight() {
		if (renderer != null)
			return renderer.getHeight();
		return 0;
	}

	/**
	 * Draws each input through an offscreen framebuffer sized to the view, whose texture keeps the
	 * last laid-out frame for redraws and clears.
	 */
	private class FramebufferRenderer extends GLRenderer implements TextureReceiver {

		private boolean filtered;
		private float inputAspect = 1; // width / height
		private float outputAspect = 1; // width / height
		private float scaleX = 1;
		private float scaleY = 1;
		private boolean layoutDirty = true;
		private boolean geometryDirty = false;
		private boolean sizeChanged = false;
		private int frameIntervalMs = 0;

		private long lastFrameTime = 0;  // used to limit receiving frame rate
		private boolean throttleStarted = false;

		private int inputWidth = 0;
		private int inputHeight = 0;

		private TextureCopier copier = new TextureCopier();

		/**
		 * One GL object id each, built together by createFramebuffer and null until its first run.
		 */
		protected int[] framebuffers;
		protected int[] textures;
		protected int[] renderbuffers;

		/**
		 * Deletes any earlier objects, then builds a framebuffer with an RGBA texture and a 16-bit
		 * depth renderbuffer at the render size; needs a current context and throws if the
		 * framebuffer is incomplete.
		 */
		private void createFramebuffer() {
			if (framebuffers != null) {
				glDeleteFramebuffers(1, framebuffers, 0);
				framebuffers = null;
			}

			if (textures != null) {
				glDeleteTextures(1, textures, 0);
				textures = null;
			}

			if(renderbuffers != null) {
				glDeleteRenderbuffers(1, renderbuffers, 0);
				renderbuffers = null;
			}

			framebuffers = new int[1];
			textures = new int[1];
			renderbuffers = new int[1];

			glGenFramebuffers(1, framebuffers, 0);
			glGenRenderbuffers(1, renderbuffers, 0);
			glGenTextures(1, textures, 0);

			// Generate and bind the framebuffer
			glBindFramebuffer(GL_FRAMEBUFFER, framebuffers[0]);

			// Generate and bind the texture
			glActiveTexture(GL_TEXTURE0);
			glBindTexture(GL_TEXTURE_2D, textures[0]);
			glTexImage2D(GL_TEXTURE_2D, 0, GL_RGBA, getWidth(), getHeight(), 0, GL_RGBA, GL_UNSIGNED_BYTE, null);
			glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
			glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
			// linear filtering, no mip maps
			glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
			glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR);
			glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D, textures[0], 0);

			// Generate and bind the renderbuffer, used for depth buffering
			glBindRenderbuffer(GL_RENDERBUFFER, renderbuffers[0]);
			glRenderbufferStorage(GL_RENDERBUFFER, GL_DEPTH_COMPONENT16, getWidth(), getHeight());
			// Attach the depth renderbuffer to the FBO depth attachment point.
			glFramebufferRenderbuffer(GL_FRAMEBUFFER, GL_DEPTH_ATTACHMENT, GL_RENDERBUFFER, renderbuffers[0]);

			// Check for completeness
			int status = glCheckFramebufferStatus(GL_FRAMEBUFFER);
			if(status != GL_FRAMEBUFFER_COMPLETE) {
				throw new RuntimeException(this + ": Failed to set up render buffer with status " + status + " and error " + glGetError());
			}
		}

        /**
         * Needs the context current, which ViewOutput.destroy gets by running it as a glQueue
         * task.
         */
        @Override
        public void destroy(){
            super.destroy();

            if (framebuffers != null) {
                glDeleteFramebuffers(1, framebuffers, 0);
                framebuffers = null;
            }

            if (textures != null) {
                glDeleteTextures(1, textures, 0);
                textures = null;
            }

            if(renderbuffers != null) {
                glDeleteRenderbuffers(1, renderbuffers, 0);
                renderbuffers = null;
            }
        }

		@Override
		public void onDrawFrame() {
			// Captures texture_in at input size, before it is laid out for the view.
			if (capturing) {
				if (captureOutput != null) {
					captureOutput.requestCapture(texture_in, inputWidth, inputHeight,true, 0);
					capturing = false;
				}
			}

			// Skipped when texture_in is the offscreen texture itself, as after prepareFrame or a
			// negative input, because GL leaves rendering into a texture while sampling it
			// undefined.
			if(texture_in != textures[0]) {
				glBindFramebuffer(GL_FRAMEBUFFER, framebuffers[0]);

				super.onDrawFrame();
			}

			glBindFramebuffer(GL_FRAMEBUFFER, 0);
			// Filtered mode copies the offscreen texture to the window; otherwise the input is
			// drawn a second time straight to the window.
			if (filtered) {
				copier.setInputTexture(textures[0]);
				copier.drawToRect(new Rect(0, 0, getWidth(), getHeight()));
			} else {
				super.onDrawFrame();
			}
			glQueue.swapBuffers();
		}

		public void setFilterMode(boolean filter, int mode) {
			filtered = filter;
			if (copier != null)
				copier.setMode(mode);
		}

		/**
		 * The offscreen texture already holds the laid-out frame, so it is drawn with a full-view
		 * quad; geometryDirty makes the next input rebuild the framebuffer and restore the scaled
		 * quad this replaced.
		 */
		public void prepareFrame() {
			if (textures != null) {
				texture_in = textures[0];
				setRenderVertices(new float[] { -1, -1, 1, -1, -1, 1, 1, 1 });
				geometryDirty = true;
			} else {
				texture_in = -1;
			}

			glBindFramebuffer(GL_FRAMEBUFFER, 0);
			if (filtered && texture_in >= 0) {
				copier.setInputTexture(texture_in);
				copier.drawToRect(new Rect(0, 0, getWidth(), getHeight()));
			} else {
				super.onDrawFrame();
			}

			glQueue.swapBuffers();

			// draw once more
			if (filtered && texture_in >= 0) {
				copier.setInputTexture(texture_in);
				copier.drawToRect(new Rect(0, 0, getWidth(), getHeight()));
			} else {
				super.onDrawFrame();
			}
			glQueue.swapBuffers();
		}

		@Override
		public void newTextureReady(int texture, final ImageTexture source, boolean flipVertical,
									long timeUs) {

			// A start delay, not a per-frame limit: with a nonzero interval the first frame only
			// stores the time and frames drop until the interval has passed; then all pass until
			// reInitialize. With interval 0 the first frame passes.
			if (!throttleStarted) {
				if ((frameIntervalMs != 0) && (lastFrameTime == 0))  {
					lastFrameTime = System.nanoTime()/1000000;
					return;
				}

				long curTime = System.nanoTime()/1000000;
				if (curTime - lastFrameTime < frameIntervalMs) {
					return;
				}
				else {
					throttleStarted = true;
				}
			}

			// Rebuilt here, on the drawing thread, after a size change or prepareFrame.
			if (geometryDirty)
				createFramebuffer();

			// A negative texture redraws the last frame from the offscreen texture.
			if ((texture < 0) && (textures != null)) {
				texture_in = textures[0];
			} else {
				texture_in = texture;
			}

			if (source != null) {
				if ((source.getWidth() == 0)      // just in case ..
						|| (source.getHeight() == 0)
						|| (getWidth() == 0)
						|| (getHeight() == 0)) {
					return;
				}

				if ((inputWidth != source.getWidth()) || (inputHeight != source.getHeight())) {
					inputWidth = source.getWidth();
					inputHeight = source.getHeight();
					sizeChanged = true;
				}
			}

			// Also stops frames without a source before any input size is known.
			if ((inputWidth == 0) || (inputHeight == 0)) {
				return;
			}

			// layoutDirty stays set until a frame reaches a ready view, so every frame recomputes
			// the quad until then.
			if (layoutDirty || geometryDirty || rotationDirty || mirrorDirty || sizeChanged) {
				geometryDirty = false;
				rotationDirty = false;
				mirrorDirty = false;
				sizeChanged = false;

				curRotation = rotationIndex;
				// Odd indexes swap width and height: 1920x1080 at index 1 gives an aspect of
				// 1080/1920 = 0.5625.
				float wStride = (curRotation % 2 == 0) ? inputWidth : inputHeight;
				float hStride = (curRotation % 2 == 0) ? inputHeight : inputWidth;

				inputAspect = wStride / hStride;
				outputAspect = (float) getWidth() / (float) getHeight();

				// Type 0 stretches to the view, 2 fits the frame inside it, 1 fills it and crops
				// what leaves clip space.
				switch (scaleType) {
					case 0:
						setRenderVertices(new float[] { -1, -1, 1, -1, -1, 1, 1, 1 });
						break;
					case 2:
						// A 1920x1080 input (aspect 1.78) in a square view gives scaleY 0.5625,
						// leaving bars above and below.
						if (inputAspect > outputAspect) {
							scaleY = outputAspect / inputAspect;
							scaleX = 1;
						} else {
							scaleX = inputAspect / outputAspect;
							scaleY = 1;
						}
						setRenderVertices(new float[] {
								-scaleX, -scaleY,
								scaleX, -scaleY,
								-scaleX, scaleY,
								scaleX, scaleY });
						break;
					case 1:
						// The same input in a square view gives scaleX 1.78, so the quad overruns
						// both sides and they are cropped.
						if (inputAspect > outputAspect) {
							scaleX = inputAspect / outputAspect;
							scaleY = 1;
						} else {
							scaleY = outputAspect / inputAspect;
							scaleX = 1;
						}
						setRenderVertices(new float[] {
								-scaleX, -scaleY,
								scaleX, -scaleY,
								-scaleX, scaleY,
								scaleX, scaleY });
						break;
				}
			}

			onDrawFrame();

			if (layoutDirty && viewReady) {
				layoutDirty = false;
				if (surfaceListener != null)
					surfaceListener.onFirstDrawFrame();
			}
		}

		/**
		 * Any call forces a layout pass on the next frame.
		 */
		@Override
		public int nextAvalibleTextureIndices() {
			sizeChanged = true;
			return 0;
		}

		@Override
		public void registerTextureIndices(int index, ImageTexture source) {

		}

		@Override
		public void unregisterTextureIndices(int index) {

		}

		/**
		 * curRotation set here is replaced by rotationIndex at the next layout pass; mirror is
		 * kept.
		 */
		public void setRotationAndMirror(int rotationIndex, boolean mirror) {
			curRotation = rotationIndex;
			this.mirror = mirror;
		}

		@Override
		protected void initWithGLContext(){
			super.initWithGLContext();
		}

		public void clearBackground() {
			// Clears the offscreen texture too, so a later redraw shows the background. texture_in
			// is set on the queue thread.
			glQueue.post(new GLThread.Task() {
				@Override
				public void run() {
					if (textures != null)
						texture_in = textures[0];
					else
						texture_in = -1;
					glClearColor(getBackgroundRed(),
							getBackgroundGreen(),
							getBackgroundBlue(),
							getBackgroundAlpha());
					if (framebuffers != null) {
						glBindFramebuffer(GL_FRAMEBUFFER, framebuffers[0]);
						glClear(GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT);
						glFinish();
					}
					glBindFramebuffer(GL_FRAMEBUFFER, 0);
					if (filtered && textures != null) {
						copier.setInputTexture(textures[0]);
						copier.drawToRect(new Rect(0, 0, getWidth(), getHeight()));
					}
					else {
						glClear(GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT);
					}
					glFinish();
					glQueue.swapBuffers();
				}
			});

		}

		@Override
		public void setRenderSize(int width, int height) {
			// Only a real change flags geometryDirty, so the framebuffer is rebuilt once per size
			// change.
			if ((this.width != width) || (this.height != height)) {
				this.width = width;
				this.height = height;
				geometryDirty = true;
			}
		}

		@Override
		public void reInitialize(){
			// Re-arms the start delay and the first-frame callback.
			super.reInitialize();
			throttleStarted = false;
			lastFrameTime = 0;
			layoutDirty = true;
		}
	}
}
