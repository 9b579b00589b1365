/*
 * Draws one of five pages of level markers for a level-select screen and turns taps into level
 * indexes. setApp loads the current page's GameItem points from the Caitu object, so setCurPage
 * must come before it. onDraw then paints tiles read from a JSON asset, lines between consecutive
 * points, numbered open or closed markers, and the page buttons. Positions are written for a
 * 480x854 design canvas and scaled by widthRadius and heightRadius. On a touch release the page
 * buttons are checked first, then the markers, and the listener gets a global level index or -1.
 */
package com.cylelia.woaicaichengyu.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.cylelia.woaicaichengyu.data.GameItem;
import com.cylelia.woaicaichengyu.util.Caitu;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectLevelView extends View {
	private Resources mRes;
	private Bitmap mItemPassed, mItem;
	private Paint mItemPaint, mLinePaint, mTextPaint;
	private ArrayList<Point> points;
	/**
	 * mCurrentPoints is how many levels count as passed, compared against global indexes;
	 * mCurrentItem holds the last hit index, with -1 meaning no marker.
	 */
	private int mCurrentPoints, mCurrentItem = -1;
	private int mItemWidth, mItemHeight;
	private Caitu mApp;
	/**
	 * Design-space size; every asset coordinate and bitmap size is multiplied by the
	 * screen-to-design ratios computed in init.
	 */
	private final float BASE_HEIGHT = 854;
	private final float BASE_WIDTH = 480;
	private float widthRadius = 1, heightRadius = 1;
	public Bitmap mNextPage;
	/**
	 * Design-space y positions of the page buttons; the next button sits near the bottom of the
	 * 2550-unit-tall content.
	 */
	private final int NEXT_PAGE_TOP = 2360, PREVIOUS_PAGE_TOP = 30;
	private int mCurPage = 0;
	private Bitmap mPreviousPage;
	private OnItemClickListener mOnItemClickListener;

	public SelectLevelView(Context context) {
		super(context);
		init(context);
	}

	public SelectLevelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mRes = context.getResources();

		DisplayMetrics dm = mRes.getDisplayMetrics();
		// For example, a 720x1280 screen gives widthRadius 1.5 and heightRadius about 1.499.
		widthRadius = dm.widthPixels / BASE_WIDTH;
		heightRadius = dm.heightPixels / BASE_HEIGHT;

		try {
			mItemPassed = BitmapFactory.decodeStream(mRes.getAssets().open(
					"level_open.png"));
			mItem = BitmapFactory.decodeStream(mRes.getAssets().open(
					"level_close.png"));
			mNextPage = BitmapFactory.decodeStream(mRes.getAssets().open(
					"next_page.png"));
			mPreviousPage = BitmapFactory.decodeStream(mRes.getAssets().open(
					"previous_page.png"));
		} catch (IOException e) {
			e.printStackTrace();
		}

		// The marker size comes from the closed bitmap and later sets the half-width and
		// half-height of each marker's hit box.
		mItemWidth = mItem.getWidth();
		mItemHeight = mItem.getHeight();

		mLinePaint = new Paint();
		mLinePaint.setAntiAlias(true);
		mLinePaint.setStrokeWidth(15 * widthRadius);
		mLinePaint.setColor(Color.rgb(0xca, 0xa2, 0x6e));

		mItemPaint = new Paint();
		mItemPaint.setAntiAlias(true);
		mItemPaint.setColor(Color.BLUE);

		mTextPaint = new Paint();
		mTextPaint.setAntiAlias(true);
		mTextPaint.setTextSize(20 * widthRadius);
		mTextPaint.setColor(Color.BLACK);
	}

	public void setApp(Caitu app) {
		this.mApp = app;
		// Points are loaded for whatever mCurPage holds at this moment.
		loadPoints();
	}

	/**
	 * Only stores the page; nothing is reloaded or redrawn until setApp or a page change calls
	 * loadPoints.
	 */
	public void setCurPage(int page) {
		this.mCurPage = page;
	}

	/**
	 * Pages 0 to 4 map to item lists 1 to 5; any other value leaves the current points unchanged.
	 */
	private void loadPoints() {
		switch (mCurPage) {
		case 0:
			setPoints(mApp.getmGameItems1());
			break;
		case 1:
			setPoints(mApp.getmGameItems2());
			break;
		case 2:
			setPoints(mApp.getmGameItems3());
			break;
		case 3:
			setPoints(mApp.getmGameItems4());
			break;
		case 4:
			setPoints(mApp.getmGameItems5());
			break;
		}
	}

	@Override
	protected void onMeasure(int wm, int hm) {
		super.onMeasure(wm, hm);
		// The measure specs are ignored and the height is 2550 design units scaled, so the view is
		// taller than the screen and a ScrollView parent can scroll it.
		setMeasuredDimension((int) (BASE_WIDTH * widthRadius),
				(int) (2550 * heightRadius));
	}

	public void setCurrentPoints(int currentPoints) {
		this.mCurrentPoints = currentPoints;
	}

	/**
	 * Only each item's point is kept; invalidate requests a redraw with the new page.
	 */
	private void setPoints(ArrayList<GameItem> items) {
		ArrayList<Point> points = new ArrayList<Point>();
		int size = items.size();

		for (int i = 0; i < size; i++) {
			points.add(items.get(i).getmPoint());
		}

		this.points = points;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing is drawn until setApp has supplied at least one point.
		if (points == null || points.isEmpty())
			return;

		drawBackground(canvas);
		// The order sets the layering: tiles at the back, lines over them, markers over the lines,
		// buttons last.
		drawTiles(canvas);
		drawLine(canvas);
		drawItem(canvas);
		drawPageBtn(canvas);
	}

	private void drawTiles(Canvas canvas) {
		try {
			String res = null;
			switch (mCurPage) {
			case 0:
				res = "page_1_tiles";
				break;
			case 1:
				res = "page_2_tiles";
				break;
			case 2:
				res = "page_3_tiles";
				break;
			case 3:
				res = "page_4_tiles";
				break;
			case 4:
				res = "page_5_tiles";
				break;
			}

			// The asset holds a JSON object whose "data" array lists tiles with path, left, top
			// and radius; it is read and every tile decoded again on each draw.
			InputStream is = mRes.getAssets().open(res);
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			StringBuffer sb = new StringBuffer();

			for (String line = br.readLine(); line != null; line = br
					.readLine()) {
				sb.append(line);
			}
			br.close();

			JSONObject j = new JSONObject(sb.toString());
			JSONArray array = j.getJSONArray("data");
			int size = array.length();

			for (int i = 0; i < size; i++) {
				JSONObject obj = array.getJSONObject(i);
				InputStream tile = mRes.getAssets().open(obj.getString("path"));
				Bitmap bitmap = BitmapFactory.decodeStream(tile);
				tile.close();
				// radius is an extra scale on the bitmap size: a 100px tile at left 40 with radius
				// 0.5 and widthRadius 1.5 spans x 60 to 135.
				float radius = (float) obj.getDouble("radius");
				Rect r = new Rect();
				r.left = (int) (obj.getInt("left") * widthRadius);
				r.top = (int) (obj.getInt("top") * heightRadius);
				r.right = (int) (r.left + bitmap.getWidth() * widthRadius
						* radius);
				r.bottom = (int) (r.top + bitmap.getHeight() * heightRadius
						* radius);
				canvas.drawBitmap(bitmap, null, r, mItemPaint);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void drawLine(Canvas canvas) {
		canvas.save();

		int size = points.size();
		// Each segment takes four floats (x0, y0, x1, y1), so n points give n-1 segments; with 3
		// points the array holds 8 floats for the segments p0-p1 and p1-p2.
		float[] p = new float[(size - 1) << 2];
		Point first = points.get(0);
		p[0] = first.x * widthRadius;
		p[1] = first.y * heightRadius;
		for (int i = 1; i < size; i++) {
			Point lastP = points.get(i - 1);
			p[((i - 1) << 2)] = lastP.x * widthRadius;
			p[((i - 1) << 2) + 1] = lastP.y * heightRadius;
			Point point = points.get(i);
			p[((i - 1) << 2) + 2] = point.x * widthRadius;
			p[((i - 1) << 2) + 3] = point.y * heightRadius;
		}

		canvas.drawLines(p, mLinePaint);
		canvas.restore();
	}

	private void computeCurrentItem(int x, int y) {
		int nextPageWith = mNextPage.getWidth();
		// Centers the button horizontally, as in drawNextPageBtn: with a 200px bitmap and
		// widthRadius 1.5, (280 * 1.5) >> 1 gives 210.
		int nextPageLeft = (int) ((BASE_WIDTH - nextPageWith) * widthRadius) >> 1;

		int previousPageWith = mPreviousPage.getWidth();
		int previousPageLeft = (int) ((BASE_WIDTH - previousPageWith) * widthRadius) >> 1;

		// Next is only active on pages 0 to 3 and previous only on 1 to 4, matching drawPageBtn,
		// and both are tested before any marker.
		if (mCurPage < 4 && x >= nextPageLeft
				&& x <= nextPageLeft + nextPageWith * widthRadius
				&& y >= NEXT_PAGE_TOP * heightRadius
				&& y <= (NEXT_PAGE_TOP + mNextPage.getHeight()) * heightRadius) {
			nextPage();
			return;
		}

		if (mCurPage > 0 && x >= previousPageLeft
				&& x <= previousPageLeft + previousPageWith * widthRadius
				&& y >= PREVIOUS_PAGE_TOP * heightRadius
				&& y <= (PREVIOUS_PAGE_TOP + mPreviousPage.getHeight())
						* heightRadius) {
			previousPage();
			return;
		}

		// Half the scaled marker size, so each hit box is centered on its point; the first point
		// whose box holds the tap wins.
		int width = (int) (mItemWidth * widthRadius) >> 1;
		int height = (int) (mItemHeight * heightRadius) >> 1;

		int size = points.size();
		int offset = getOffset();
		for (int i = 0; i < size; i++) {
			Point p = points.get(i);
			if (x <= p.x * widthRadius + width
					&& x >= p.x * widthRadius - width
					&& y <= p.y * heightRadius + height
					&& y >= p.y * heightRadius - height) {
				// Turns the position on the page into a global level index by adding the counts of
				// the earlier pages.
				mCurrentItem = i + offset;
				return;
			}
		}

		mCurrentItem = -1;
	}

	/**
	 * For example, if pages 1 and 2 each hold 20 items, page 2's first marker gets global index 40
	 * and is labelled 41.
	 */
	private int getOffset() {
		int offset = 0;
		// falls through: sums the item counts of all preceding pages
		switch (mCurPage) {
		case 4:
			offset += mApp.getmGameItems4().size();
		case 3:
			offset += mApp.getmGameItems3().size();
		case 2:
			offset += mApp.getmGameItems2().size();
		case 1:
			offset += mApp.getmGameItems1().size();
			break;
		}
		return offset;
	}

	private void drawItem(Canvas canvas) {
		canvas.save();
		int size = points.size();

		Bitmap item1 = mItemPassed;
		Bitmap item2 = mItem;
		int itemWidth = item1.getWidth();
		int itemHeight = item1.getHeight();

		Rect d = new Rect();

		int offset = getOffset();
		for (int i = 0; i < size; i++) {
			Point p = points.get(i);
			// The marker rectangle is centered on the point in design units, using the open
			// bitmap's size, then scaled.
			d.left = (int) ((p.x - (itemWidth >> 1)) * widthRadius);
			d.top = (int) ((p.y - (itemHeight >> 1)) * heightRadius);
			d.right = (int) (d.left + itemWidth * widthRadius);
			d.bottom = (int) (d.top + itemHeight * heightRadius);

			// Levels below mCurrentPoints use the open bitmap with black numbers; the others use
			// the closed bitmap with white numbers.
			if (i + offset < mCurrentPoints) {
				mTextPaint.setColor(Color.BLACK);
				canvas.drawBitmap(item1, null, d, mItemPaint);
			} else {
				mTextPaint.setColor(Color.WHITE);
				canvas.drawBitmap(item2, null, d, mItemPaint);
			}

			// The label is index plus one, so below 9 means one digit, below 99 two digits,
			// otherwise three; each extra digit shifts the text 7 design units further left to
			// stay centered.
			if (i + offset < 9) {
				canvas.drawText(String.valueOf(offset + i + 1),
						(p.x - 5) * widthRadius, (p.y + 7) * heightRadius,
						mTextPaint);
			} else if (i + offset < 99) {
				canvas.drawText(String.valueOf(offset + i + 1),
						(p.x - 12) * widthRadius, (p.y + 7) * heightRadius,
						mTextPaint);
			} else {
				canvas.drawText(String.valueOf(offset + i + 1),
						(p.x - 19) * widthRadius, (p.y + 7) * heightRadius,
						mTextPaint);
			}

		}

		canvas.restore();
	}

	private void drawBackground(Canvas canvas) {
	}

	/**
	 * Page 0 shows only next, pages 1 to 3 show both, and page 4 or higher shows only previous.
	 */
	private void drawPageBtn(Canvas canvas) {
		if (mCurPage == 0) {
			drawNextPageBtn(canvas);
		} else if (mCurPage < 4) {
			drawNextPageBtn(canvas);
			drawProviousPageBtn(canvas);
		} else {
			drawProviousPageBtn(canvas);
		}
	}

	private void drawNextPageBtn(Canvas canvas) {
		int width = mNextPage.getWidth();
		int left = (int) ((BASE_WIDTH - width) * widthRadius) >> 1;
		int top = (int) (NEXT_PAGE_TOP * heightRadius);
		Rect r = new Rect(left, top, (int) (left + width * widthRadius),
				(int) (top + mNextPage.getHeight() * heightRadius));

		canvas.drawBitmap(mNextPage, null, r, mItemPaint);
	}

	private void drawProviousPageBtn(Canvas canvas) {
		int width = mPreviousPage.getWidth();
		int left = (int) ((BASE_WIDTH - width) * widthRadius) >> 1;
		int top = (int) (PREVIOUS_PAGE_TOP * heightRadius);
		Rect r = new Rect(left, top, (int) (left + width * widthRadius),
				(int) (top + mPreviousPage.getHeight() * heightRadius));

		canvas.drawBitmap(mPreviousPage, null, r, mItemPaint);
	}

	private void nextPage() {
		// 尝试一下滚动到顶部
		ViewGroup p = (ViewGroup) this.getParent();
		if (p instanceof ScrollView) {
			((ScrollView) p).fullScroll(ScrollView.FOCUS_UP);
		}
		// loadPoints swaps in the new page's points and invalidates, so the page redraws at once.
		this.mCurPage++;
		loadPoints();
	}

	private void previousPage() {
		// 尝试一下滚动到底部
		ViewGroup p = (ViewGroup) this.getParent();
		if (p instanceof ScrollView) {
			((ScrollView) p).fullScroll(ScrollView.FOCUS_DOWN);
		}

		this.mCurPage--;
		loadPoints();
	}

	public void setOnItemClickListener(OnItemClickListener l) {
		this.mOnItemClickListener = l;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_UP is handled, but returning true for every action consumes the whole
		// gesture so that the UP event reaches this view.
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			int curX = (int) event.getX();
			int curY = (int) event.getY();

			// A page-button hit returns before mCurrentItem is set, so the listener gets its
			// previous value, which is -1 after any earlier delivered click.
			computeCurrentItem(curX, curY);
			if (mOnItemClickListener != null) {
				mOnItemClickListener.onItemClick(mCurrentItem);
				// Reset so a later page-button tap does not report this level again.
				mCurrentItem = -1;
			}
			break;
		}
		return true;
	}

	/**
	 * pos is a zero-based level index across all pages, or -1 when no marker was hit.
	 */
	public static interface OnItemClickListener {
		void onItemClick(int pos);
	}
}
