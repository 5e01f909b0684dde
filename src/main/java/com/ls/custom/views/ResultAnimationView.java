package com.ls.custom.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.ls.puzzle.ScaleAdapter;

public class ResultAnimationView extends View {

	private static final String TAG = ResultAnimationView.class.getName();

	private final float density;

	/**
	 * Runs on the thread that built the view and carries frames from the worker thread. ANIMATING
	 * swaps in a new image rect and redraws, and COPLETED reports the end to the listener with a
	 * null Animation.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == Animation.ANIMATING) {
				imageRect = (Rect) msg.obj;
				ResultAnimationView.this.invalidate();
			}
			if (msg.what == Animation.COPLETED) {
				if (animationListener != null) {
					animationListener.onAnimationEnd(null);
				}
			}
		}

	};

	private final Drawable image;
	private Rect imageRect;
	private android.view.animation.Animation.AnimationListener animationListener;

	public ResultAnimationView(Context context, Drawable theImage,
			Point thePosition) {

		super(context);
		this.image = theImage;

		// density is read here but not used by the drawing code below.
		density = context.getResources().getDisplayMetrics().density;

		double scaleC = new ScaleAdapter(context).getCoefficientDiplaySize();
		Bitmap tempBitmap = ((BitmapDrawable) theImage).getBitmap();
		int imageHeight = (int) (tempBitmap.getHeight() * scaleC);
		int imageWidth = (int) (tempBitmap.getWidth() * scaleC);
		// The starting rect is the image at its scaled size, placed at the given position.
		imageRect = new Rect(thePosition.x, thePosition.y, thePosition.x
				+ imageWidth, thePosition.y + imageHeight);
	}

	public void setAnimationListener(
			android.view.animation.Animation.AnimationListener theAnimationListener) {
		this.animationListener = theAnimationListener;
	}

	/**
	 * Moves and shrinks the image so that it fits centered into the given rect.
	 */
	public void startAnimation(Rect resultRect) {
		// The scale is the smaller of the width and height ratios, capped at 1, so the image only
		// ever shrinks. For example, a 100x50 target over a 200x200 image gives 0.25.
		float k1 = (float) (resultRect.width()) / (float) (imageRect.width());
		float k2 = (float) (resultRect.height()) / (float) (imageRect.height());
		float scale = k1 < k2 ? k1 : k2;
		if (scale > 1) {
			scale = 1;
		}
		int newW = (int) (imageRect.width() * scale);
		int newH = (int) (imageRect.height() * scale);
		new Animation(new Point(resultRect.centerX() - newW / 2,
				resultRect.centerY() - newH / 2), new Point(imageRect.left,
				imageRect.top), scale).start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		image.setBounds(imageRect);
		image.draw(canvas);
		super.onDraw(canvas);
	}

	public Rect getImageRect() {
		return imageRect;
	}

	public Drawable getImage() {
		return image;
	}

	/**
	 * Worker thread that posts intermediate image rects to the handler
	 * until both the end position and the end scale are reached.
	 */
	private class Animation extends Thread {

		private static final int ANIMATING = 1;
		private static final int COPLETED = 0;
		private static final int DALAY = 10;
		private Point endPosition;
		private Point startPosition;
		private float scale;
		private int width;
		private int height;
		private static final int COUNT_SCALE_MIN = 15;
		private float stepMove;
		private float stepScale;
		private static final float STEP_MOVE_DEFAULT = 3;

		public Animation(Point theEndPosition, Point theStartPosition,
				float theScaleK) {
			this.endPosition = theEndPosition;
			this.startPosition = theStartPosition;
			this.scale = theScaleK;

			width = imageRect.width();
			height = imageRect.height();
			stepMove = getMoveStep();
			stepScale = getScaleStep(scale);

		}

		/**
		 * The number of frames is distance / 3, but never fewer than 15, and the scale change is
		 * spread evenly over those frames.
		 */
		private float getScaleStep(float theEndScale) {
			double r = Math
					.sqrt((startPosition.x - endPosition.x)
							* (startPosition.x - endPosition.x)
							+ (startPosition.y - endPosition.y)
							* (startPosition.y - endPosition.y));
			final float deltaScale = Math.abs(1 - theEndScale);

			if ((r / STEP_MOVE_DEFAULT) < COUNT_SCALE_MIN) {
				return deltaScale / (float) COUNT_SCALE_MIN;
			}

			return (float) ((deltaScale) / ((r / STEP_MOVE_DEFAULT)));
		}

		/**
		 * The x step is |dx| / (distance / 3), so each frame covers about 3 px along the path.
		 * When start and end coincide this divides 0 by 0; the step is then never used, because
		 * isEndTranslate reports the move done from the start.
		 */
		private float getMoveStep() {
			double r = Math
					.sqrt((startPosition.x - endPosition.x)
							* (startPosition.x - endPosition.x)
							+ (startPosition.y - endPosition.y)
							* (startPosition.y - endPosition.y));
			int deltaX = Math.abs(startPosition.x - endPosition.x);
			return (float) (deltaX / (r / STEP_MOVE_DEFAULT));
		}

		@Override
		public void run() {
			super.run();
			float x = startPosition.x;
			float movingScale = 1;
			// Runs until both movement and scaling are done. A final frame at the exact end
			// position and scale follows, then the completion message.
			while (!(isEndScale(movingScale) && isEndTranslate(x))) {
				if (!isEndTranslate(x)) {
					x = getNextX(x);
				}
				if (!isEndScale(movingScale)) {
					movingScale = getScale(movingScale);
				}
				sendMessade(x, movingScale);
				try {
					sleep(DALAY);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			sendMessade(endPosition.x, scale);
			Message message = new Message();
			message.what = COPLETED;
			handler.sendMessage(message);

		}

		private float getScale(float theScaleK) {
			return theScaleK - stepScale;
		}

		private boolean isEndTranslate(float x) {
			boolean result = true;
			if (startPosition.x > endPosition.x) {
				// Translation is considered finished once x has passed the end point, not merely
				// reached it.
				result = x < endPosition.x;
			} else {
				// With no x distance to cover, the translation is finished from the start.
				result = x > endPosition.x || startPosition.x == endPosition.x;
			}
			return result;
		}

		private float getNextX(float xNow) {
			if (startPosition.x > endPosition.x) {
				return xNow - stepMove;
			} else {
				return xNow + stepMove;
			}
		}

		private boolean isEndScale(float theScaleK) {
			return theScaleK <= scale;
		}

		private void sendMessade(float theX, float theScaleK) {
			float y = getPointY(theX);
			Message message = new Message();
			message.obj = new Rect((int) theX, (int) y, (int) (width * theScaleK
					+ theX), (int) ((height * theScaleK) + y));
			message.what = ANIMATING;
			handler.sendMessage(message);

		}

		/**
		 * y is interpolated linearly from x along the start-to-end line. When start and end x are
		 * equal, x tells nothing of the way, so y is the end's.
		 */
		private float getPointY(float theX) {
			if (startPosition.x == endPosition.x) {
				return endPosition.y;
			}
			return startPosition.y
					+ ((endPosition.y - startPosition.y) * ((theX - startPosition.x) / (endPosition.x - startPosition.x)));
		}
	}

}
