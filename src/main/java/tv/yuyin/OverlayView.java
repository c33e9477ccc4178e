/*
 * Draws the volume panel on a 55 by 235 canvas that matches the overlay window size, reading the
 * level, mute flag, paints and speaker path straight from its VolumeOverlay.
 */
package tv.yuyin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.View;

final class OverlayView extends View {

  private final VolumeOverlay owner;

  OverlayView(VolumeOverlay owner, Context context) {
    super(context);
    this.owner = owner;
  }

  @Override
  protected final void onDraw(Canvas canvas) {
    canvas.drawRoundRect(new RectF(0, 0, 55, 235), 6, 6, owner.backgroundPaint);
    // Bars are drawn from top to bottom, and the first darkBarCount use fillPaint while the rest
    // use dimPaint; level 3 gives seven fillPaint bars above three dimPaint ones, and muting makes
    // all ten fillPaint.
    int darkBarCount = 10 - (owner.muted ? 0 : owner.volumeLevel);
    for (int i = 0; i < 10; ++i) {
      canvas.drawRoundRect(new RectF(10, 14 + (i * 16), 46, 24 + (i * 16)), 3, 3, i < darkBarCount ? owner.fillPaint
          : owner.dimPaint);
    }
    canvas.drawPath(owner.speakerPath, owner.muted ? owner.fillPaint : owner.dimPaint);
    if (owner.muted) {
      canvas.drawLine(46, 194, 32, 208, owner.mutePaint);
      canvas.drawLine(32, 194, 46, 208, owner.mutePaint);
    } else {
      canvas.drawArc(new RectF(5, 181, 45, 221), -45, 90, false, owner.arcPaint);
      canvas.drawArc(new RectF(15, 191, 35, 211), -45, 90, false, owner.arcPaint);
    }
  }

}
