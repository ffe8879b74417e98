/*
 * Renders a 4-by-5 sliding-block board into an off-screen bitmap and lets the user drag one piece
 * at a time by touch. newGame or resumeGame supplies the Piece array. init must then run once the
 * view has a width, because it derives the cell size from getWidth(), builds each piece's pixel
 * rectangle and cell-sized bitmap, and draws the first frame. Touch events move the chosen piece
 * along one axis and stop it at the board edges or against other pieces. On release the piece
 * snaps toward the nearest cell line, and a win is reported through GameListener. drawPieces
 * repaints the off-screen bitmap, and onDraw copies it to the screen.
 */
package org.vv.game.hrd;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.vv.business.MapLoader;
import org.vv.vo.Piece;
import org.vv.vo.Rectangle;

public class GameView extends View {

	private int perLen; // 每個單元格的寬度
	private int viewWidth; // view寬度
	private int viewHeight; // view高度
	private Paint fontPaint; // 文字畫筆
	private Paint piecePaint; // 移動棋畫筆
	/**
	 * Half the width left over after dividing into 4 cells; it is added to both x and y when
	 * drawing. For example, width 1083 gives perLen 270, remainder 3 and offset 1.
	 */
	private int offsetPixel;
	/**
	 * Whole-board image, viewWidth by viewHeight, redrawn by drawPieces and copied to the screen
	 * by onDraw.
	 */
	private Bitmap bitmapBG;
	private Canvas canvas;
	private Piece[] pieces;

	/**
	 * Snap threshold in pixels. The constructors set 20, but each ACTION_UP replaces it with
	 * perLen / 2 before it is used.
	 */
	int adsorb;
	boolean isWin = false;
	GameListener gameListener;
	int countStep = 0;

	public GameView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		adsorb = 20;
	}

	public GameView(Context context, AttributeSet attrs) {
		super(context, attrs);

		adsorb = 20;
	}

	public GameView(Context context) {
		super(context);

		adsorb = 20;
	}

	/**
	 * Stores the caller's array itself, not a copy. Rectangles and bitmaps are only filled in by
	 * init, so init must follow before drawing or touch handling.
	 */
	public void newGame(Piece[] pieces) {
		this.pieces = pieces;

	}

	/**
	 * 取回的拼圖
	 */
	public Piece[] getBlockPieces() {
		// Builds new Piece objects carrying the grid fields, type and names; img is shared.
		// Rectangle, bitmap and crash flags are not set here, so the result holds grid positions
		// as of the last snap, not pixel state.
		Piece[] clone = new Piece[pieces.length];
		for (int i = 0; i < pieces.length; i++) {
			clone[i] = new Piece();
			clone[i].areaH = pieces[i].areaH;
			clone[i].areaW = pieces[i].areaW;
			clone[i].areaX = pieces[i].areaX;
			clone[i].areaY = pieces[i].areaY;
			clone[i].img = pieces[i].img;
			clone[i].name = pieces[i].name;
			clone[i].offsetX = pieces[i].offsetX;
			clone[i].offsetY = pieces[i].offsetY;
			clone[i].who = pieces[i].who;
			clone[i].type = pieces[i].type;
		}
		return clone;
	}

	public void init(GameListener l) {

		this.gameListener = l;
		Options options = new BitmapFactory.Options();
		// RGB_565 stores no alpha and uses two bytes per pixel; inSampleSize 1 decodes at full
		// size.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inJustDecodeBounds = false;
		options.inPurgeable = true;
		options.inInputShareable = true;
		options.inSampleSize = 1;

		// 文字畫筆
		fontPaint = new Paint();
		fontPaint.setAntiAlias(true);
		fontPaint.setColor(Color.YELLOW);
		fontPaint.setTextSize(22f);
		fontPaint.setTextAlign(Align.CENTER);

		// 棋盤
		piecePaint = new Paint();
		piecePaint.setAntiAlias(true);
		piecePaint.setColor(Color.BLUE);
		piecePaint.setStyle(Style.FILL);

		// 水平點距
		perLen = getWidth() / 4;
		offsetPixel = (getWidth() % 4) / 2;
		viewWidth = perLen * 4;
		viewHeight = perLen * 5;

		// 計算範圍、載入拼圖圖片
		for (int i = 0; i < pieces.length; i++) {
			int offsetXPx = 0, offsetYPx = 0;
			// An offset of 1 means no sub-cell shift; any other value is a divisor. For example,
			// offsetX 2 with perLen 270 shifts the piece right by 135 pixels.
			if (pieces[i].offsetX != 1) {
				offsetXPx = perLen / pieces[i].offsetX;
			}
			if (pieces[i].offsetY != 1) {
				offsetYPx = perLen / pieces[i].offsetY;
			}
			// Grid cells become pixels. For example, areaX 1, areaY 3, areaW 2, areaH 2 with
			// perLen 270 gives a rectangle at (270, 810) sized 540 by 540.
			pieces[i].rectangle = new Rectangle(pieces[i].areaX * perLen
					+ offsetXPx, pieces[i].areaY * perLen + offsetYPx,
					pieces[i].areaW * perLen, pieces[i].areaH * perLen);

			// The image is looked up as a class-loader resource named after piece.img. If decoding
			// fails the bitmap stays null, and the null check below leaves that piece blank.
			try (InputStream inputStream = MapLoader.class.getClassLoader()
					.getResourceAsStream("org/vv/data/" + pieces[i].img + ".jpg")) {
				pieces[i].bitmap = BitmapFactory.decodeStream(inputStream, null, options);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// 計算圖片scale
		float scale = -1;
		if (pieces != null && pieces.length > 0) {
			// One factor, taken from piece 0, is applied to every image. Piece 0's source width is
			// mapped to 2 or 1 cells, e.g. perLen 270, areaW 2, source 400 wide gives 1.35. Other
			// pieces fit only if their sources have the same pixels per cell.
			if (pieces[0].areaW == 2) {
				scale = (perLen * 2f) / pieces[0].bitmap.getWidth();
			} else {
				scale = (perLen * 1f) / pieces[0].bitmap.getWidth();
			}
		}

		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);

		// 縮放圖片
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		paint.setAntiAlias(true);
		paint.setStyle(Style.FILL);
		for (Piece piece : pieces) {
			// Each piece gets a fresh bitmap exactly its cell size. The scaled source is drawn at
			// its origin and cropped to those bounds, then replaces the decoded bitmap.
			final Bitmap original = Bitmap.createBitmap(piece.areaW * perLen, piece.areaH * perLen,
					Bitmap.Config.RGB_565);
			Canvas canvas1 = new Canvas(original);
			if (piece.bitmap != null) {
				canvas1.drawBitmap(piece.bitmap, matrix, paint);
			}
			piece.bitmap = original;
		}

		// canvas畫面
		bitmapBG = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
		this.canvas = new Canvas(bitmapBG);

		// 文字基線
		FontMetrics fontMetrics = fontPaint.getFontMetrics();
		float fontHeight = fontMetrics.bottom - fontMetrics.top;
		float gapCellFont = perLen - fontHeight;
		// Baseline that vertically centres fontPaint text in a cell. For example, perLen 270, top
		// -21, bottom 5 gives height 26, gap 244, baseline 270 - 122 - 5 = 143.
		textBaseY = perLen - gapCellFont / 2 - fontMetrics.bottom;

		// 刷新畫面
		drawPieces();
	}

	/**
	 * 繪製棋子
	 */
	private void drawPieces() {

		// The whole image is cleared each time so a moved piece leaves no trace at its old
		// position.
		bitmapBG.eraseColor(0);

		for (int i = 0; i < pieces.length; i++) {
			Piece piece = pieces[i];
			canvas.drawBitmap(piece.bitmap, piece.rectangle.x + offsetPixel,
					piece.rectangle.y + offsetPixel, null);
		}

		// Only schedules onDraw, which copies bitmapBG to the screen.
		invalidate();

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// onDraw can run before init has created the bitmap.
		if (bitmapBG != null) {
			canvas.drawBitmap(bitmapBG, 0, 0, null);
		}
	}

	// 按下時的座標
	int lastMoveX;
	int lastMoveY;
	int downPosX;
	int downPosY;
	private int currentIndex;

	float textBaseY;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int curMoveX = (int) event.getX();
		int curMoveY = (int) event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastMoveX = curMoveX;
			lastMoveY = curMoveY;
			// Falls back to the cell size when init has not run yet.
			if (perLen == 0) {
				perLen = getWidth() / 4;
			}

			// Touch coordinates are not shifted by offsetPixel, while drawing is, so hit tests can
			// be off by up to one pixel.
			if (pieces == null) {
				return true;
			}
			// The first piece in array order whose rectangle contains the point is selected.
			currentIndex = -1;
			for (int i = 0; i < pieces.length; i++) {

				// Strict comparisons, so a touch exactly on a piece's edge selects nothing, like a
				// touch on an empty cell; the gesture is then not taken.
				if (lastMoveX > pieces[i].rectangle.x
						&& lastMoveX < (pieces[i].rectangle.x + pieces[i].rectangle.width)
						&& lastMoveY > pieces[i].rectangle.y
						&& lastMoveY < (pieces[i].rectangle.y + pieces[i].rectangle.height)) {
					currentIndex = i;
					break;
				}

			}
			if (currentIndex == -1) {
				return false;
			}

			// Grab offset inside the piece, kept so the piece follows the finger without jumping.
			// A touch at (300, 850) on a piece at (270, 810) gives (30, 40).
			downPosX = lastMoveX - pieces[currentIndex].rectangle.x;
			downPosY = lastMoveY - pieces[currentIndex].rectangle.y;

			// All four directions are opened again at the start of every drag.
			pieces[currentIndex].isBottomCrash = false;
			pieces[currentIndex].isLeftCrash = false;
			pieces[currentIndex].isRightCrash = false;
			pieces[currentIndex].isTopCrash = false;

			break;

		case MotionEvent.ACTION_MOVE:
			// An event that jumps a full cell or more from the last accepted point is dropped
			// without moving or redrawing. Overlap is checked only at the new position, so such a
			// jump could carry a piece past a one-cell piece.
			if ((Math.abs(lastMoveX - curMoveX) >= perLen)
					|| (Math.abs(lastMoveY - curMoveY) >= perLen)) {
				return true;
			}
			// Only one axis moves per event. The order of tests is up, left, down, right. Vertical
			// needs a strictly larger vertical delta, while horizontal accepts a tie, so an exact
			// diagonal goes sideways.
			if ((!pieces[currentIndex].isTopCrash) && curMoveY < lastMoveY
					&& (lastMoveY - curMoveY) > Math.abs(lastMoveX - curMoveX)) {
				// 上移
				int y = curMoveY - downPosY;
				pieces[currentIndex].rectangle.y = y;
				if (y < 0) {
					pieces[currentIndex].rectangle.y = 0;
					pieces[currentIndex].isTopCrash = true;
				} else {
					// On overlap the piece is placed just below the blocker. If several pieces
					// overlap, the last one in the array decides.
					for (int i = 0; i < pieces.length; i++) {
						if (i == currentIndex) {
							continue;
						}

						if (pieces[i].rectangle.intersects(pieces[currentIndex].rectangle)) {
							pieces[currentIndex].rectangle.y = pieces[i].rectangle.y
									+ pieces[i].rectangle.height;
							pieces[currentIndex].isTopCrash = true;
						}

					}

					// The reference point advances only on a free move, so after a crash later
					// deltas are measured from the last free point. Moving up also reopens the
					// downward direction.
					if (!pieces[currentIndex].isTopCrash) {
						lastMoveY = curMoveY;
						pieces[currentIndex].isBottomCrash = false;
					}
				}

			} else if ((!pieces[currentIndex].isLeftCrash) && curMoveX < lastMoveX
					&& (lastMoveX - curMoveX) >= Math.abs(lastMoveY - curMoveY)) {
				// 向左移動
				int x = curMoveX - downPosX;
				pieces[currentIndex].rectangle.x = x;
				if (x < 0) {
					pieces[currentIndex].rectangle.x = 0;
					pieces[currentIndex].isLeftCrash = true;
				} else {
					for (int i = 0; i < pieces.length; i++) {
						if (i == currentIndex) {
							continue;
						}
						if (pieces[i].rectangle.intersects(pieces[currentIndex].rectangle)) {
							pieces[currentIndex].rectangle.x = pieces[i].rectangle.x
									+ pieces[i].rectangle.width;
							pieces[currentIndex].isLeftCrash = true;
						}
					}
					if (!pieces[currentIndex].isLeftCrash) {
						lastMoveX = curMoveX;
						pieces[currentIndex].isRightCrash = false;
					}
				}

			} else if ((!pieces[currentIndex].isBottomCrash) && curMoveY > lastMoveY
					&& (curMoveY - lastMoveY) > Math.abs(curMoveX - lastMoveX)) {
				// 向下移動
				int y = curMoveY - downPosY;
				pieces[currentIndex].rectangle.y = y;
				// Clamps to the bottom edge of the 5-row board.
				if (y > (viewHeight - pieces[currentIndex].rectangle.height)) {
					pieces[currentIndex].rectangle.y = viewHeight - pieces[currentIndex].rectangle.height;
					pieces[currentIndex].isBottomCrash = true;
				} else {

					for (int i = 0; i < pieces.length; i++) {

						if (i == currentIndex) {
							continue;
						}
						if (pieces[i].rectangle.intersects(pieces[currentIndex].rectangle)) {
							// Placed just above the blocker.
							pieces[currentIndex].rectangle.y = pieces[i].rectangle.y
									- pieces[currentIndex].rectangle.height;
							pieces[currentIndex].isBottomCrash = true;
						}

					}

					if (!pieces[currentIndex].isBottomCrash) {
						lastMoveY = curMoveY;
						pieces[currentIndex].isTopCrash = false;
					}

				}

			} else if ((!pieces[currentIndex].isRightCrash) && curMoveX > lastMoveX
					&& (curMoveX - lastMoveX) >= Math.abs(lastMoveY - curMoveY)) {
				// 向右移動
				int x = curMoveX - downPosX;
				pieces[currentIndex].rectangle.x = x;
				if ((x + pieces[currentIndex].rectangle.width) > viewWidth) {
					pieces[currentIndex].rectangle.x = viewWidth - pieces[currentIndex].rectangle.width;
					pieces[currentIndex].isRightCrash = true;
				} else {
					for (int i = 0; i < pieces.length; i++) {
						if (i == currentIndex) {
							continue;
						}
						if (pieces[i].rectangle.intersects(pieces[currentIndex].rectangle)) {
							pieces[currentIndex].rectangle.x = pieces[i].rectangle.x
									- pieces[currentIndex].rectangle.width;
							pieces[currentIndex].isRightCrash = true;
						}
					}
					if (!pieces[currentIndex].isRightCrash) {
						lastMoveX = curMoveX;
						pieces[currentIndex].isLeftCrash = false;
					}

				}

			}

			// Redraws after every handled move, including one that ended in a crash.
			drawPieces();
			break;

		case MotionEvent.ACTION_UP:
			Log.d("GameView", "ACTION_UP");
			if (perLen == 0) {
				perLen = getWidth() / 4;
			}
			// Half a cell, e.g. 135 for perLen 270. x 400 has remainder 130 and snaps to column 1
			// (x 270); x 410 has remainder 140 and snaps to column 2 (x 540). A remainder of
			// exactly 135 leaves the piece and its area unchanged.
			adsorb = perLen / 2;

			int cellX = pieces[currentIndex].rectangle.x / perLen;
			int cellY = pieces[currentIndex].rectangle.y / perLen;
			if (pieces[currentIndex].rectangle.x % perLen < adsorb) {
				pieces[currentIndex].areaX = cellX;
				pieces[currentIndex].rectangle.x = cellX * perLen;

			} else if (pieces[currentIndex].rectangle.x % perLen > perLen - adsorb) {
				pieces[currentIndex].areaX = cellX + 1;
				pieces[currentIndex].rectangle.x = pieces[currentIndex].areaX * perLen;
			}

			if (pieces[currentIndex].rectangle.y % perLen < adsorb) {
				pieces[currentIndex].areaY = cellY;
				pieces[currentIndex].rectangle.y = cellY * perLen;
			} else if (pieces[currentIndex].rectangle.y % perLen > perLen - adsorb) {
				pieces[currentIndex].areaY = cellY + 1;
				pieces[currentIndex].rectangle.y = pieces[currentIndex].areaY * perLen;
			}
			drawPieces();
			isWin();
			break;
		}

		return true;
	}

	/**
	 * A win is any type-0 piece whose grid origin is column 1, row 3. The listener is called on
	 * every release while that holds.
	 */
	private void isWin() {
		for (int i = 0; i < pieces.length; i++) {
			if (pieces[i].type == 0 && pieces[i].areaX == 1 && pieces[i].areaY == 3) {
				isWin = true;
				gameListener.win();
				break;
			}
		}
	}

	/**
	 * 中繼接口
	 */
	public interface GameListener {
		void win();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width is taken from the spec as is, and the height is 1.25 times it to match the 4:5
		// grid, e.g. 1080 gives 1350.
		int blockLen = measureLength(widthMeasureSpec);
		setMeasuredDimension(blockLen, (int) (blockLen * 1.25));
	}

	private int measureLength(int measureSpec) {
		return MeasureSpec.getSize(measureSpec);
	}

	public void resumeGame(File file) {
		// Replaces the array with what SaveGame reads. init is needed again for rectangles and
		// bitmaps.
		pieces = SaveGame.read(file);
	}

	public void saveGame(File file) {
		// Saves the current pieces, whose area fields reflect the last snap.
		SaveGame.save(pieces, file);
	}
}
