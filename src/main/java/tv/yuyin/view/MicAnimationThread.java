/*
 * Runs the microphone animation loop for an owning MyAnimation, drawing into its SurfaceHolder
 * while owner.running stays true. Each pass picks a frame from owner.state / 100: 0 and 3 draw the
 * microphone with the press tip, 1 draws volume bars with the done tip, and 2 draws a bouncing
 * wave with the recognizing tip. Every drawing pass locks the canvas, clears it to transparent,
 * draws, and posts it, then sleeps 120 ms. In state 3 the thread blocks on owner.lock while
 * owner.active is true, so another thread must notify that lock to resume drawing. The microphone
 * bitmap is decoded on the first run, and an exception only ends the current pass.
 */
package tv.yuyin.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.view.SurfaceView;

import tv.yuyin.R;
import tv.yuyin.util.Logger;

final class MicAnimationThread implements Runnable {
	/** 与录音动画相关的成员变量定义 */
	private Bitmap micBitmap; // 麦克风图片
	/**
	 * Holds the same reference as micBitmap, so drawBars and drawWave draw the same image that
	 * drawMic draws.
	 */
	private Bitmap micBitmapCopy; // 与 micBitmap 指向同一张麦克风图片
	private Canvas canvas;
	/**
	 * Counts wave frames for drawWave. It is set back to 0 whenever the volume state is drawn, so
	 * each recognizing phase starts its wave from the middle.
	 */
	private int frameIndex = 0;
	/**
	 * When phase is 0, the recognizing state skips drawing for that pass.
	 */
	private int phase = 0;// 为1时绘制下一帧等待动画
	
	private int dimColor = 0x55ffffff; //到两边的音量颜色
	private int highlightColor = 0xff29baff; //中间的音量颜色
	/** 与识别等待动画相关的变量定义 */
	private long lastTime = 0;
	private Paint paint;
	
	
	final MyAnimation owner;

	private MicAnimationThread(MyAnimation animation) {
		this.owner = animation;
		paint = new Paint();
	}

	/**
	 * The byte argument is never read. It only gives this constructor a signature that differs
	 * from the private one.
	 */
	MicAnimationThread(MyAnimation animation, byte unused) {
		this(animation);
	}

	@Override
	public final void run() {
		// The bitmap is decoded only once. Later calls to run reuse the loaded bitmap and the
		// paint flag.
		if (micBitmap == null) {
			// 加载动画用的麦克风
			micBitmap = BitmapFactory.decodeResource(owner.context.getResources(), R.drawable.no6_mic);
			micBitmapCopy = micBitmap;
			// 消除锯齿 动画
			paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		}

		try {
			// Waits 150 ms before the first frame is drawn.
			Thread.sleep(150);
		} catch (InterruptedException ie) {
			ie.printStackTrace();
		}
		while (owner.running) {
			try {
				Logger.debug("MyAnimation", "[" + Thread.currentThread().getId() + "]while() " + owner.state / 100);
				// Integer division groups the states into hundreds, so a state of 250 selects case
				// 2. States of 400 or more match no case, and those passes only sleep.
				switch (owner.state / 100) {
					case 0:
						this.canvas = owner.holder.lockCanvas();
						this.canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);
						drawMic(owner, this.canvas);
						// Centers the tip horizontally by subtracting a half-width computed
						// elsewhere, and places it tipMargin below the view's center.
						this.canvas.drawText(owner.pressTipText, owner.getWidth() / 2 - owner.pressTextHalfWidth, owner.getHeight() / 2 + owner.tipMargin, owner.paint);
						owner.holder.unlockCanvasAndPost(this.canvas);
						break;
					case 1:
						this.canvas = owner.holder.lockCanvas();
						this.canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);
						drawBars(owner, this.canvas, owner.volume);
						this.canvas.drawText(owner.doneTipText, owner.getWidth() / 2 - owner.doneTextHalfWidth, owner.getHeight() / 2 + owner.tipMargin, owner.paint);
						owner.holder.unlockCanvasAndPost(this.canvas);
						frameIndex = 0;
						break;
					case 2:
						// Notifies the owner once per pass during recognition, even on passes that
						// draw nothing.
						owner.onRecognizeFrame();
						// On the first recognizing pass, lastTime is set and phase becomes 1, so a
						// frame is drawn at once. Later, with passes about 120 ms apart, more than
						// 50 ms has passed, so frameIndex advances and phase stays 1. If 50 ms or
						// less has passed, phase drops to 0 and the frame is skipped.
						if (lastTime == 0) {
							lastTime = System.currentTimeMillis();
							phase = 1;
						} else {
							if (System.currentTimeMillis() - lastTime > 50) {
								frameIndex++;
							} else {
								phase = 0;
							}
						}

						switch (phase) {
							case 1:
								this.canvas = owner.holder.lockCanvas();
								this.canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);
								drawWave(owner, this.canvas, frameIndex);
								this.canvas.drawText(owner.recognizingTipText, owner.getWidth() / 2 - owner.recognizingTextHalfWidth, owner.getHeight() / 2 + owner.tipMargin, owner.paint);
								owner.holder.unlockCanvasAndPost(this.canvas);
								// The timestamp is taken after posting, so the 50 ms gap is
								// measured from the end of the last draw.
								lastTime = System.currentTimeMillis();

								break;

						}
						break;
					case 3:
						this.canvas = owner.holder.lockCanvas();
						this.canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);
						drawMic(owner, this.canvas);
						this.canvas.drawText(owner.pressTipText, owner.getWidth() / 2 - owner.pressTextHalfWidth, owner.getHeight() / 2 + owner.tipMargin, owner.paint);
						owner.holder.unlockCanvasAndPost(this.canvas);
						// wait() releases owner.lock while blocked. The loop continues only after
						// a notify, or after an interrupt, which the outer catch logs.
						synchronized (owner.lock) {
							// 检查标记，如果标记为true，则等待被唤醒后再继续执行，否则继续执行
							if (owner.active)
								owner.lock.wait();
						}
						break;
				}
				Thread.sleep(120);
			} catch (Exception ex) {
				ex.printStackTrace();
				Logger.debug("MyAnimation", "[" + Thread.currentThread().getId() + "]Exception " );
			}
		}
	}

	/**
		 * 画麦克风
		 */
		private void drawMic(SurfaceView view, Canvas canvas) {
			// The paint is reset before drawing, so settings left by other methods do not change
			// the microphone. The destination rectangle is micWidth by micHeight and centered in
			// the view. For example, with a view width of 400 and micWidth of 100, the rectangle
			// runs from x 150 to x 250.
			paint.reset();
			paint.setAntiAlias(true); //启用抗锯齿
			// 画麦克
			canvas.drawBitmap(micBitmap, null, new Rect((view.getWidth() - MyAnimation.micWidth) / 2,(view.getHeight() - MyAnimation.micHeight) / 2,
					(view.getWidth() + MyAnimation.micWidth) / 2, (view.getHeight() + MyAnimation.micHeight) / 2), paint);
			// The paint is reset again after drawing, so the next draw starts from default
			// settings.
			paint.reset();
			
		}
	
	
		/**
		 * 画音量的动画效果(10阶跳变)
		 */
		private void drawBars(SurfaceView view, Canvas canvas, int volume) {
	
			paint.reset();
			canvas.drawBitmap(micBitmapCopy, null, new Rect((view.getWidth() - MyAnimation.micWidth) / 2,(view.getHeight() - MyAnimation.micHeight) / 2,
					(view.getWidth() + MyAnimation.micWidth) / 2, (view.getHeight() + MyAnimation.micHeight) / 2), paint);
			Logger.info("View", "micIng.getWidth() : "+micBitmapCopy.getWidth()+"   micIng.getHeight(): "+micBitmapCopy.getHeight()+" view.getheight() : "+view.getHeight() );
			int center_x = view.getWidth() / 2;
			int center_y = view.getHeight() / 2;
	
			paint.setStrokeWidth(MyAnimation.micVolumeRadius);
			// Maps volume to a count of lit bars. Volume 0 lights none and volume 1 lights 2.
			// Otherwise the count is 2 + volume / 2, so volume 6 lights 5 bars, and volume 16 or
			// more lights all ten.
			int tmpVolume = 2;
			if (volume == 0) {
				tmpVolume = 0;
			} else if (volume == 1) {
				tmpVolume = 2;
			} else if (volume == 2 && volume == 3){
				tmpVolume = 3;
			} else{
				tmpVolume = 2 + volume / 2;
			}
			// Draws ten bar pairs mirrored around the center. Bar i sits micVolumeToMic + i *
			// micVolumeToEach from the center and is micVolumeLevels[i] tall. This needs at least
			// ten entries in micVolumeLevels.
			for (int i = 0; i < 10; i++) {
				if (i < tmpVolume) {
					paint.setColor(highlightColor);
				} else {
					paint.setColor(dimColor);
				}
	
				canvas.drawLine(center_x + i * MyAnimation.micVolumeToEach + MyAnimation.micVolumeToMic, center_y + MyAnimation.micVolumeLevels[i] / 2, center_x + i
						* MyAnimation.micVolumeToEach + MyAnimation.micVolumeToMic, center_y - MyAnimation.micVolumeLevels[i] / 2, paint);
				canvas.drawLine(center_x - i * MyAnimation.micVolumeToEach - MyAnimation.micVolumeToMic, center_y + MyAnimation.micVolumeLevels[i] / 2, center_x - i
						* MyAnimation.micVolumeToEach - MyAnimation.micVolumeToMic, center_y - MyAnimation.micVolumeLevels[i] / 2, paint);
			}
		}
	
		/**
		 * 画等待动画效果(从中间向两边扩散)
		 */
		private void drawWave(SurfaceView view, Canvas canvas, int index) {
	
			// Turns the frame counter into a triangle wave. Indexes 0 to 6 give 0 to 6, and
			// indexes 7 to 13 give 7 down to 1. For example, index 9 gives 9 / 7 = 1, which is
			// odd, so the result is 7 - 2 = 5.
			int tmpCount = 0;
			if(index / 7 %2 == 0){
				tmpCount = index % 7;
			}else{
				tmpCount = 7 - index % 7;
			}
	
			paint.reset();
			canvas.drawBitmap(micBitmapCopy, null, new Rect((view.getWidth() - MyAnimation.micWidth) / 2,(view.getHeight() - MyAnimation.micHeight) / 2,
					(view.getWidth() + MyAnimation.micWidth) / 2, (view.getHeight() + MyAnimation.micHeight) / 2), paint);
			int center_x = view.getWidth() / 2;
			int center_y = view.getHeight() / 2;
	
			paint.setStrokeWidth(MyAnimation.micVolumeRadius);
			// Uses eight positions spaced 12 px apart on each side. This needs at least eight
			// entries in micVolumeLevels.
			for (int i = 0; i < 8; i++) {
	
				// At either end of the sweep (0 or 7), only that one position is drawn as a white
				// bar. Every other position is a dim dot of radius 3.
				if (tmpCount == 0 || tmpCount == 7) {
					if (i == tmpCount) {
						paint.setColor(Color.WHITE);
						canvas.drawLine(center_x + i * 12 + MyAnimation.micVolumeToMic, center_y + MyAnimation.micVolumeLevels[i] / 2, center_x + i
								* 12 + MyAnimation.micVolumeToMic, center_y - MyAnimation.micVolumeLevels[i] / 2, paint);
						canvas.drawLine(center_x - i * 12 - MyAnimation.micVolumeToMic, center_y + MyAnimation.micVolumeLevels[i] / 2, center_x - i
								* 12 - MyAnimation.micVolumeToMic, center_y - MyAnimation.micVolumeLevels[i] / 2, paint);
					} else {
						paint.setColor(dimColor);
						canvas.drawCircle(center_x + i * 12 + MyAnimation.micVolumeToMic, center_y, 3, paint);
						canvas.drawCircle(center_x - i * 12 - MyAnimation.micVolumeToMic, center_y, 3, paint);
						
					}
				} else if (i == tmpCount || i == tmpCount - 1) {
					paint.setColor(Color.WHITE);
					canvas.drawLine(center_x + i * 12 + MyAnimation.micVolumeToMic, center_y + MyAnimation.micVolumeLevels[i] / 2, center_x + i
							* 12 + MyAnimation.micVolumeToMic, center_y - MyAnimation.micVolumeLevels[i] / 2, paint);
					canvas.drawLine(center_x - i * 12 - MyAnimation.micVolumeToMic, center_y + MyAnimation.micVolumeLevels[i] / 2, center_x - i
							* 12 - MyAnimation.micVolumeToMic, center_y - MyAnimation.micVolumeLevels[i] / 2, paint);
				} else {
					paint.setColor(dimColor);
					canvas.drawCircle(center_x + i * 12 + MyAnimation.micVolumeToMic, center_y, 3, paint);
					canvas.drawCircle(center_x - i * 12 - MyAnimation.micVolumeToMic, center_y, 3, paint);

				}
			}
		}
	

}
