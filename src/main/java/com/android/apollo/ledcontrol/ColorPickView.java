/*
 * Draws a wheel of equal pie slices, one per palette colour, around a disc painted in the last
 * touched colour. onMeasure asks for the rim's diameter, onDraw lays the slices clockwise from the
 * positive x axis, and onTouchEvent maps a touch angle back onto that same slice order, so drawing
 * and picking must keep one angle convention. The centre paint is the state shared between touch
 * and drawing: every touch on the ring recolours it and redraws, and only a lift on the ring
 * reaches the listener.
 */
package com.android.apollo.ledcontrol;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.android.apollo.R;

/**
 * A colour wheel: a ring of colour segments round a centre disc. A touch on the ring shows that
 * segment's colour in the disc, and lifting the finger there hands the colour to the listener.
 * Its segments are the colours that LedControlActivity03 turns into red, green and blue bytes.
 */
public class ColorPickView extends View {
	/**
	 * Twenty-five colours, so each slice spans 360 / 25 = 14.4 degrees; the array order is the
	 * clockwise order on the wheel, starting at three o'clock.
	 */
	private static final int[] COLORS = { 0xFFFF0000, 0xFFFF0066, 0xFFFF3399,
			0xFFFF6600, 0xFFFF9900, 0xFFFFCC00, 0xFFFFDF00, 0xFFFFEC00,
			0xFFFFFF33, 0xFFFFFF99, 0xFFFFFFCC, 0xFFFFFFFF, 0xFF66CC8C,
			0xFF00CCCC, 0xFF0099FF, 0xFF0033CC, 0xFF0066CC, 0xFF66CCCC,
			0xFF990099, 0xFF7F1F7C, 0xFFCC3399, 0xFF88F501, 0xFF71E100,
			0xFFA7F700, 0xFFCCFF00 };

	private final int[] colors;
	/**
	 * Both radii are in pixels: circleRadius bounds the ring and the measured size, centerRadius
	 * the disc inside which touches change nothing.
	 */
	private final float circleRadius;
	private final float centerRadius;
	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private OnColorChangedListener listener;

	public ColorPickView(Context context, AttributeSet attrs) {
		this(context, attrs, COLORS);
	}

	/**
	 * Subclasses pass their own palette here; the array is kept as given and its length fixes the
	 * slice count, so it must hold at least one colour.
	 */
	protected ColorPickView(Context context, AttributeSet attrs, int[] colors) {
		super(context, attrs);
		this.colors = colors;
		float density = context.getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.color_picker);
		// Without the layout attributes the rim is 100dp and the disc 30dp, converted with the
		// screen density, e.g. 200 px and 60 px at density 2.
		circleRadius = a.getDimension(R.styleable.color_picker_circle_radius, 100 * density);
		centerRadius = a.getDimension(R.styleable.color_picker_center_radius, 30 * density);
		centerPaint.setColor(a.getColor(R.styleable.color_picker_center_color, 0xFFFFFFFF));
		a.recycle();
	}

	public void setOnColorChangedListener(OnColorChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// resolveSize lets a tighter parent spec shrink the view below the diameter, but onDraw
		// still draws the ring at circleRadius.
		int size = (int) (2 * circleRadius);
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		// e.g. 25 colours give 14.4-degree slices, 8 colours 45-degree slices.
		float sweep = 360f / colors.length;
		oval.set(cx - circleRadius, cy - circleRadius, cx + circleRadius, cy + circleRadius);
		for (int i = 0; i < colors.length; i++) {
			ringPaint.setColor(colors[i]);
			// useCenter true draws each slice as a wedge reaching the centre; the disc drawn
			// afterwards covers the wedge tips.
			canvas.drawArc(oval, i * sweep, sweep, true, ringPaint);
		}
		canvas.drawCircle(cx, cy, centerRadius, centerPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float dx = event.getX() - getWidth() / 2f, dy = event.getY() - getHeight() / 2f;
		double r = Math.hypot(dx, dy);
		// Touches on the disc or beyond the rim are still consumed, so the view keeps receiving
		// the gesture and a later move onto the ring is picked up.
		if (r < centerRadius || r > circleRadius) {
			return true;
		}
		// atan2 gives -180 to 180 degrees; adding 360 and taking the remainder maps it to 0 up to
		// 360, clockwise on screen because y grows downward, matching drawArc.
		double angle = (Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360;
		// Example with 25 colours: 200 degrees gives 200 * 25 / 360 = 13.9, slice 13; the min
		// keeps an angle that rounds to exactly 360 from indexing past the end.
		int picked = Math.min((int) (angle * colors.length / 360), colors.length - 1);
		centerPaint.setColor(colors[picked]);
		invalidate();
		// Down and move events only preview the colour in the disc; the listener is told once, on
		// a lift that lands on the ring.
		if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
			listener.onColorChange(colors[picked]);
		}
		return true;
	}

	public interface OnColorChangedListener {
		void onColorChange(int color);
	}
}
