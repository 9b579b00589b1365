/*
 * Draws one of two bitmaps as an on/off switch and flips its state on each click. It then reports
 * the new state to the registered listener, along with the tag given when the listener was set.
 */
package com.cylelia.woaicaichengyu.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.cylelia.woaicaichengyu.R;

/**
 * @category 开关按钮，点一下切换开/关并通知监听者
 */
public class SlipButton extends View {
	private boolean nowChoose = false;
	private String strTag;
	private OnChangedListener changedListener;
	private Bitmap bgOn, bgOff;
	private Paint paint = new Paint();

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		bgOn = BitmapFactory.decodeResource(getResources(), R.drawable.on_btn);
		bgOff = BitmapFactory.decodeResource(getResources(), R.drawable.off_btn);
		setClickable(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Sizes the view exactly to the on bitmap and ignores the parent's measure specs, so the
		// off bitmap is drawn at the origin of the same box.
		setMeasuredDimension(bgOn.getWidth(), bgOn.getHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawBitmap(nowChoose ? bgOn : bgOff, 0, 0, paint);
	}

	@Override
	public boolean performClick() {
		// The state flips and the redraw is queued before the listener runs, so the listener sees
		// the new value. super.performClick then still fires any OnClickListener.
		nowChoose = !nowChoose;
		invalidate();
		if (changedListener != null) {
			changedListener.OnChanged(strTag, nowChoose);
		}
		return super.performClick();
	}

	public void SetOnChangedListener(String tag, OnChangedListener listener) {
		strTag = tag;
		changedListener = listener;
	}

	/**
	 * Unlike a click, this sets the state without calling the listener.
	 */
	public void setChecked(boolean checked) {
		nowChoose = checked;
		invalidate();
	}
}
