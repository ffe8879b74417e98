/*
 * Provides a 4-column by 5-row board on which the user builds a starting layout by tapping empty
 * cells, choosing a piece from a dialog, dragging placed pieces and long-pressing a piece to
 * remove it. The occupancy grid, the list of placed pieces and three fixed pools of reusable
 * pieces are shared state that every touch handler reads and updates. A touch first records the
 * pressed cell and the piece under it, then either opens the selection dialog (whose callback
 * places a piece) or commits a drag after checking the target cells. Each change is painted into
 * an offscreen bitmap that onDraw copies to the screen. init must run once the view has a width,
 * and copyPieces hands out a snapshot of the layout.
 */
package org.vv.game.hrd;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.vv.business.MapLoader;
import org.vv.vo.Game;
import org.vv.vo.Piece;
import org.vv.vo.Rectangle;

public class GameCreateView extends View {

	@SuppressWarnings("unused")
	private static final String LOG = "GameCreateView";

	private Paint piecePaint;

	/**
	 * Reset to null whenever a piece is put on or removed from the board.
	 */
	public Game newGame;
	/**
	 * Cells the selected piece covered before a drag, indexed [row offset][column offset], with
	 * Point.x as column and Point.y as row.
	 */
	Point[][] selectColRows;
	/**
	 * Cells the dragged piece would cover at the drop point, in the same shape and layout as
	 * selectColRows.
	 */
	Point[][] moveColRows;

	// Page width and height
	private int viewWidth;
	private int viewHeight;
	// Base Length
	private int perLen;

	/**
	 * Offscreen bitmap that drawPieces paints into and onDraw copies to the screen; it stays null
	 * until init runs.
	 */
	private Bitmap bitmapBG;

	private Canvas canvas;

	private BitmapFactory.Options opt;

	private Paint selectPaint;

	private List<Piece> pieces;

	/**
	 * Occupancy grid indexed [row][column], each cell EMPTY or USED; getEmpty and handlePut OR
	 * cells together, so a nonzero result means at least one cell is taken.
	 */
	private int[][] boxes;
	private final int EMPTY = 0;
	private final int USED = 1;

	/**
	 * Posted 1000 ms after a press; if neither a move nor a release removes it first, the handler
	 * calls handleRemove.
	 */
	private static final int MSG_REMOVE_BLOCK = 0x1000;

	// 4 col 5 row
	private int row = 5;
	private int col = 4;
	int adsorb = 20;

	/**
	 * Piece pools of fixed size: one 2x2 piece, five pieces usable as 1x2 or 2x1, and four 1x1
	 * pieces. Each matching index counts how many are placed, so length minus index is the number
	 * still available.
	 */
	private Piece[] blockCaoCao = new Piece[1];
	private Piece[] blockJiang = new Piece[5];
	private Piece[] blockBin = new Piece[4];

	private int blockCaoCaoIndex = 0;
	private int blockJiangIndex = 0;
	private int blockBinIndex = 0;

	/**
	 * Cell under the last ACTION_DOWN, clamped onto the board by getPositionXY.
	 */
	int positionCol = 0;
	int positionRow = 0;

	int lastX;
	int lastY;

	long times;

	/**
	 * 当前位置
	 */
	int lastMoveX;
	int lastMoveY;
	/**
	 * Cell the grab point is dragged over, clamped by getMovePositionXY so the whole piece stays
	 * on the board.
	 */
	int currentMovePositionCol = 0;
	int currentMovePositionRow = 0;
	/**
	 * Last gesture stage seen, -1 before any touch; ACTION_CANCEL marks that a long press removed
	 * a piece, so the rest of that gesture is ignored.
	 */
	int currentMotionEvent = -1;

	/**
	 * Piece under the current press, or null when an empty cell was pressed; it is cleared on
	 * every release.
	 */
	Piece currentSelectPiece = null;

	Handler handler;
	GameCreateSelectAlert gameCreateSelectAlert;

	public GameCreateView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Handler(Callback) binds to the Looper of the constructing thread, so the delayed removal
		// message runs on that thread.
		handler = new Handler(new MyHandlerCallback());
	}

	public GameCreateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		handler = new Handler(new MyHandlerCallback());
	}

	public GameCreateView(Context context) {
		super(context);
		handler = new Handler(new MyHandlerCallback());
	}

	/**
	 * Creates the pieces that can be placed on the board.
	 */
	private void initPieceData() {
		// New objects replace any pieces from an earlier session, dropping their used flags,
		// positions and image suffixes.
		blockCaoCao[0] = new Piece("曹操", "cc", 0);
		blockJiang[0] = new Piece("马超", "mc", 1);
		blockJiang[1] = new Piece("赵云", "zy", 2);
		blockJiang[2] = new Piece("黄忠", "hz", 3);
		blockJiang[3] = new Piece("张飞", "zf", 4);
		blockJiang[4] = new Piece("关羽", "gy", 5);
		blockBin[0] = new Piece("卒", "z", 6);
		blockBin[1] = new Piece("卒", "z", 7);
		blockBin[2] = new Piece("卒", "z", 8);
		blockBin[3] = new Piece("卒", "z", 9);
	}

	/**
	 * Builds field-by-field copies of the placed pieces. It returns null before init or when no
	 * piece of type 0 (the 2x2 piece) is on the board. The bitmap and rectangle fields are not
	 * copied.
	 */
	public Piece[] copyPieces() {
		if (pieces == null) {
			return null;
		}
		boolean hasCaoCao = false;
		Piece[] rs = new Piece[this.pieces.size()];
		for (int i = 0; i < this.pieces.size(); i++) {
			rs[i] = new Piece();
			rs[i].areaH = this.pieces.get(i).areaH;
			rs[i].areaW = this.pieces.get(i).areaW;
			rs[i].areaX = this.pieces.get(i).areaX;
			rs[i].areaY = this.pieces.get(i).areaY;
			rs[i].img = this.pieces.get(i).img;
			rs[i].name = this.pieces.get(i).name;
			rs[i].offsetX = this.pieces.get(i).offsetX;
			rs[i].offsetY = this.pieces.get(i).offsetY;
			rs[i].who = this.pieces.get(i).who;
			rs[i].type = this.pieces.get(i).type;
			if (rs[i].type == 0) {
				hasCaoCao = true;
			}
		}
		if (!hasCaoCao) {
			return null;
		}
		return rs;
	}

	/**
	 * Resets the pools, grid and piece list and sizes everything from the current width. A width
	 * of 1080 gives perLen 270 and a 1080x1350 background bitmap.
	 */
	public void init() {

		blockCaoCaoIndex = 0;
		blockJiangIndex = 0;
		blockBinIndex = 0;

		initPieceData();

		selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		selectPaint.setColor(getResources().getColor(R.color.transparent_light));

		boxes = new int[row][col];
		for (int i = 0; i < row; i++) {
			for (int j = 0; j < col; j++) {
				boxes[i][j] = EMPTY;
			}
		}
		pieces = new ArrayList<Piece>();

		// The dialog reports the chosen shape as a number that handlePut reads: 0 is 2x2, 1 is
		// horizontal, 2 is vertical and 3 is a single cell.
		gameCreateSelectAlert = new GameCreateSelectAlert(this.getContext(), num -> handlePut(num));


		// Integer division drops the remainder so the board is a whole number of cells; a width of
		// 1081 gives perLen 270 and a board 1080 wide.
		perLen = getWidth() / 4;

		viewWidth = perLen * 4;
		viewHeight = perLen * 5;

		// create a bitmap
		bitmapBG = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);

		// set bitmap as background to bitmapCanvas
		canvas = new Canvas(bitmapBG);

		opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;// 不透明，所以降低存储，减少内存开销
		opt.inJustDecodeBounds = false;
		opt.inSampleSize = 1;

		piecePaint = new Paint();
		piecePaint.setAntiAlias(true);
		piecePaint.setColor(Color.BLUE);
		piecePaint.setStyle(Paint.Style.FILL);

	}

	/**
	 * Init BitmapImage
	 */
	private void initDraw() {
		// For each placed piece, sets its pixel rectangle from its grid position and decodes its
		// image from the classpath at org/vv/data/<img>.jpg.
		for (int i = 0; i < pieces.size(); i++) {
			if (pieces.get(i) != null) {
				int x = 0;
				int y = 0;
				x += pieces.get(i).areaX * perLen;
				y += pieces.get(i).areaY * perLen;
				pieces.get(i).rectangle = new Rectangle(x, y, pieces.get(i).areaW * perLen, pieces.get(i).areaH * perLen);
				String file = "org/vv/data/" + pieces.get(i).img + ".jpg";
				try (InputStream in = MapLoader.class.getClassLoader().getResourceAsStream(file)) {
					pieces.get(i).bitmap = BitmapFactory.decodeStream(in, null, opt);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// One scale factor, taken from the first piece's image, is applied to all pieces. If the
		// first piece is 2 wide with a 200-pixel image and perLen is 270, every image is scaled by
		// 2.7.
		float scaleWidth = -1;
		if (pieces.size() > 0) {
			if (pieces.get(0).areaW == 2) {
				scaleWidth = (float) (perLen * 2) / pieces.get(0).bitmap.getWidth();
			} else {
				scaleWidth = (float) perLen / pieces.get(0).bitmap.getWidth();
			}
		}
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleWidth);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		// Each piece gets a new bitmap exactly its size in cells. The scaled image is drawn from
		// the top-left corner, so anything beyond that size is clipped, and the result replaces
		// the decoded image.
		for (Piece piece : pieces) {
			Bitmap bitmap = Bitmap.createBitmap(perLen * piece.areaW, perLen * piece.areaH, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			canvas.drawBitmap(piece.bitmap, matrix, paint);
			piece.bitmap = bitmap;
		}
	}

	/**
	 * Draw!!
	 */
	private void drawPieces() {

		// initDraw reloads the images each time, so a bitmap scaled on an earlier call is never
		// scaled a second time.
		initDraw();

		// Clearing the last frame keeps moved or removed pieces from leaving a trace.
		bitmapBG.eraseColor(Color.TRANSPARENT);

		for (int i = 0; i < pieces.size(); i++) {
			Piece piece = pieces.get(i);
			canvas.drawBitmap(piece.bitmap, piece.rectangle.x, piece.rectangle.y, null);
		}
		// On a press, highlights the selected piece's area or the single empty cell. During a
		// drag, highlights the piece's outline shifted by the drag offset.
		if (currentMotionEvent == MotionEvent.ACTION_DOWN) {
			if (currentSelectPiece != null) {
				canvas.drawRect(currentSelectPiece.areaX * perLen, currentSelectPiece.areaY * perLen, (currentSelectPiece.areaX + currentSelectPiece.areaW) * perLen, (currentSelectPiece.areaY + currentSelectPiece.areaH) * perLen,
						selectPaint);
			} else {
				canvas.drawRect(positionCol * perLen, positionRow * perLen, (positionCol + 1) * perLen, (positionRow + 1) * perLen, selectPaint);
			}
		} else if (currentMotionEvent == MotionEvent.ACTION_MOVE) {
			// Offset in cells from the press cell; pressing column 1 and dragging to column 3
			// gives movex 2, so the outline is drawn two cells right.
			int movex = currentMovePositionCol - positionCol;
			int movey = currentMovePositionRow - positionRow;
			canvas.drawRect((currentSelectPiece.areaX + movex) * perLen, (currentSelectPiece.areaY + movey) * perLen, (currentSelectPiece.areaX + currentSelectPiece.areaW + movex) * perLen, (currentSelectPiece.areaY + currentSelectPiece.areaH + movey) * perLen,
					selectPaint);
		}

		// Schedules onDraw, which copies bitmapBG to the screen.
		postInvalidate();

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bitmapBG != null) {
			canvas.drawBitmap(bitmapBG, 0, 0, null);
		}
	}

	/**
	 * Returns the first placed piece whose area contains the pressed cell, testing each of the
	 * four shapes, or null. A 2x2 piece at column 1, row 0 matches presses in columns 1 to 2 and
	 * rows 0 to 1.
	 */
	private Piece selectPiece() {
		for (int i = 0; i < pieces.size(); i++) {
			Piece piece = pieces.get(i);
			if (piece.areaH == 2 && piece.areaW == 2) {
				if ((piece.areaX == positionCol || piece.areaX + 1 == positionCol) && (piece.areaY == positionRow || piece.areaY + 1 == positionRow)) {
					return piece;
				}
			} else if (piece.areaH == 1 && piece.areaW == 2) {
				if ((piece.areaX == positionCol || piece.areaX + 1 == positionCol) && piece.areaY == positionRow) {
					return piece;
				}
			} else if (piece.areaH == 2 && piece.areaW == 1) {
				if ((piece.areaY == positionRow || piece.areaY + 1 == positionRow) && piece.areaX == positionCol) {
					return piece;
				}
			} else if (piece.areaH == 1 && piece.areaW == 1) {
				if (piece.areaX == positionCol && piece.areaY == positionRow) {
					return piece;
				}
			}
		}
		return null;
	}

	private void getSelectColRows() {
		// Records the piece's current cells before isAreaEmpty frees them, so they can be cleared
		// or restored.
		selectColRows = new Point[currentSelectPiece.areaH][currentSelectPiece.areaW];
		for (int i = 0; i < currentSelectPiece.areaH; i++) {
			for (int j = 0; j < currentSelectPiece.areaW; j++) {
				selectColRows[i][j] = new Point();
				selectColRows[i][j].x = currentSelectPiece.areaX + j;
				selectColRows[i][j].y = currentSelectPiece.areaY + i;
			}
		}
	}

	// 触摸事件
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event returns true so the view keeps receiving the rest of the gesture.
		int x = (int) event.getX();
		int y = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			Log.d("GameCreateView", "ACTION_DOWN");
			currentMotionEvent = MotionEvent.ACTION_DOWN;
			getPositionXY(x, y);
			currentSelectPiece = selectPiece();
			drawPieces();
			// Starts the long-press timer; any later move event or the release cancels it.
			handler.sendEmptyMessageDelayed(MSG_REMOVE_BLOCK, 1000);
			break;
		case MotionEvent.ACTION_MOVE:
			// a piece was just removed by a long press
			if (currentMotionEvent == MotionEvent.ACTION_CANCEL) {
				break;
			}
			handler.removeMessages(MSG_REMOVE_BLOCK);
			if (currentSelectPiece == null) {
				break;
			}
			currentMotionEvent = MotionEvent.ACTION_MOVE;
			if (getMovePositionXY(x, y)) {
				drawPieces();
			}
			break;

		case MotionEvent.ACTION_UP:
			if (currentMotionEvent == MotionEvent.ACTION_CANCEL) {
				break;
			}
			Log.d("GameCreateView", "ACTION_UP");
			handler.removeMessages(MSG_REMOVE_BLOCK);
			if (currentSelectPiece == null) {
				// Pieces left in each pool; after two generals are placed, rj is 3. rj and rj2 are
				// both passed to the dialog.
				int rcc = blockCaoCao.length - blockCaoCaoIndex;
				int rj = blockJiang.length - blockJiangIndex;
				int rj2 = blockJiang.length - blockJiangIndex;
				int rz = blockBin.length - blockBinIndex;
				// The dialog opens only for a free cell while some piece remains. Each flag says
				// whether that shape fits with the tapped cell as its top-left, and the column and
				// row checks keep getEmpty inside the grid.
				if (getEmpty(3) == 0 && (rcc + rj + rz > 0)) {
					boolean canCC = false;
					boolean canHJ = false;
					boolean canSJ = false;
					boolean canZ = false;
					if (blockCaoCao.length - blockCaoCaoIndex > 0) {
						if (positionCol < 3 && positionRow < 4 && getEmpty(0) == 0) {
							canCC = true;
						}
					}
					if (blockJiang.length - blockJiangIndex > 0) {
						// 横向
						if (positionCol < 3 && getEmpty(1) == 0) {
							canHJ = true;
						}
						// 竖向
						if (positionRow < 4 && getEmpty(2) == 0) {
							canSJ = true;
						}
					}
					if (blockBin.length - blockBinIndex > 0) {
						if (getEmpty(3) == 0) {
							canZ = true;
						}
					}
					gameCreateSelectAlert.show(rcc, rj, rj2, rz, canCC, canHJ, canSJ, canZ);
				}
			} else if (currentMotionEvent == MotionEvent.ACTION_MOVE) {
				getSelectColRows();
				if (isAreaEmpty()) {
					exchangeBoxes();
				} else {
					for (int i = 0; i < currentSelectPiece.areaH; i++) {
						for (int j = 0; j < currentSelectPiece.areaW; j++) {
							boxes[currentSelectPiece.areaY + i][currentSelectPiece.areaX + j] = USED;
						}
					}
				}
			}
			// Redraws in the UP state to drop the highlight before the selection is cleared.
			currentMotionEvent = MotionEvent.ACTION_UP;
			drawPieces();
			currentSelectPiece = null;
			break;
		}
		return true;
	}

	/**
	 * Turns the drag into a cell offset, frees the piece's old cells and then checks the new ones.
	 * Freeing first lets a piece move into part of its own old area: a 1x2 vertical piece moved
	 * down one cell reuses its lower cell.
	 */
	private boolean isAreaEmpty() {
		int x = currentMovePositionCol - positionCol;
		int y = currentMovePositionRow - positionRow;
		if (x < 0 && currentSelectPiece.areaX == 0) {
			x = 0;
		}
		if (x >= col && currentSelectPiece.areaX == col - 1) {
			x = col;
		}
		if (y < 0 && currentSelectPiece.areaY == 0) {
			y = 0;
		}
		if (y >= row && currentSelectPiece.areaY == row - 1) {
			y = row;
		}

		// One pass fills moveColRows and frees selectColRows; both arrays have the piece's shape.
		moveColRows = new Point[currentSelectPiece.areaH][currentSelectPiece.areaW];
		for (int i = 0; i < currentSelectPiece.areaH; i++) {
			for (int j = 0; j < currentSelectPiece.areaW; j++) {
				moveColRows[i][j] = new Point();
				moveColRows[i][j].x = currentSelectPiece.areaX + x + j;
				moveColRows[i][j].y = currentSelectPiece.areaY + y + i;
				boxes[selectColRows[i][j].y][selectColRows[i][j].x] = EMPTY;
			}
		}

		for (int i = 0; i < currentSelectPiece.areaH; i++) {
			for (int j = 0; j < currentSelectPiece.areaW; j++) {
				Log.d("isAreaEmpty", (currentSelectPiece.areaX + x + j) + " " + (currentSelectPiece.areaY + y + i));
				if (boxes[currentSelectPiece.areaY + y + i][currentSelectPiece.areaX + x + j] != EMPTY) {
					return false;
				}
			}
		}
		return true;
	}

	private void exchangeBoxes() {
		// The piece's new top-left is the first target cell.
		currentSelectPiece.areaX = moveColRows[0][0].x;
		currentSelectPiece.areaY = moveColRows[0][0].y;
		Log.d("exchangeBoxes", moveColRows[0][0].x + " " + moveColRows[0][0].y);
		// isAreaEmpty has already freed every old cell, so only the new ones are taken; freeing an
		// old cell here could clear a new cell that overlaps it.
		for (int i = 0; i < currentSelectPiece.areaH; i++) {
			for (int j = 0; j < currentSelectPiece.areaW; j++) {
				Point n = moveColRows[i][j];
				boxes[n.y][n.x] = USED;
			}
		}
	}

	// 获取当前触摸点位置在移动数组中对应的行和列
	private boolean getPositionXY(int x, int y) {
		// Clamps touches on the far right or bottom edge onto the last cell. With width 1081,
		// perLen is 270 and height 1351, so y = 1350 gives row 5, clamped to 4. It returns whether
		// the cell changed.
		boolean reDraw = false;
		int touchCol = x / perLen;
		if (touchCol >= col) {
			touchCol = col - 1;
		}
		int touchRow = y / perLen;
		if (touchRow >= row) {
			touchRow = row - 1;
		}
		if (touchCol != positionCol || touchRow != positionRow) {
			reDraw = true;
		}
		positionCol = touchCol;
		positionRow = touchRow;
		return reDraw;
	}

	// 获取当前移动到的的位置在数组中的行和列
	private boolean getMovePositionXY(int x, int y) {
		boolean reDraw = false;
		int touchCol = x / perLen;
		// Clamping to col rather than col - 1 is enough here, because the bounds below pull the
		// value back onto the board.
		if (touchCol >= col) {
			touchCol = col;
		}
		int touchRow = y / perLen;
		if (touchRow >= row) {
			touchRow = row;
		}
		// These bounds keep the whole piece on the board. The grabbed cell may move only as far as
		// its own distance from the piece's edges allows. Example: a piece 2 wide at column 1,
		// grabbed at column 2, gives minCol = 1 and maxCol = 4 - 1 = 3, so the piece's left edge
		// stays between 0 and 2.
		int grabToRight = currentSelectPiece.areaW - (positionCol - currentSelectPiece.areaX);
		int minCol = positionCol - currentSelectPiece.areaX;
		int maxCol = col - grabToRight;
		int grabToBottom = currentSelectPiece.areaH - (positionRow - currentSelectPiece.areaY);
		int minRow = positionRow - currentSelectPiece.areaY;
		int maxRow = row - grabToBottom;
		// An unchanged cell returns false at once, which skips the redraw.
		if (touchCol != currentMovePositionCol || touchRow != currentMovePositionRow) {
			reDraw = true;
		} else {
			return false;
		}
		currentMovePositionCol = touchCol;
		currentMovePositionRow = touchRow;
		if (touchCol < minCol) {
			currentMovePositionCol = minCol;
		}
		if (touchCol > maxCol) {
			currentMovePositionCol = maxCol;
		}
		if (touchRow < minRow) {
			currentMovePositionRow = minRow;
		}
		if (touchRow > maxRow) {
			currentMovePositionRow = maxRow;
		}
		Log.d("MOVE", touchCol + " " + touchRow + " || " + currentMovePositionCol + " " + currentMovePositionRow);
		return reDraw;
	}

	/**
	 * ORs the cells of a shape anchored at the pressed cell: 0 is 2x2, 1 is horizontal, 2 is
	 * vertical and 3 is a single cell, so 0 means all are empty. Callers must keep the shape on
	 * the grid, or the indexing throws ArrayIndexOutOfBoundsException.
	 */
	private int getEmpty(int n) {
		int rs = 0;
		switch (n) {
		case 0: {
			rs |= boxes[positionRow][positionCol];
			rs |= boxes[positionRow][positionCol + 1];
			rs |= boxes[positionRow + 1][positionCol];
			rs |= boxes[positionRow + 1][positionCol + 1];
			break;
		}
		case 1: {
			rs |= boxes[positionRow][positionCol];
			rs |= boxes[positionRow][positionCol + 1];
			break;
		}
		case 2: {
			rs |= boxes[positionRow][positionCol];
			rs |= boxes[positionRow + 1][positionCol];
			break;
		}
		case 3: {
			rs |= boxes[positionRow][positionCol];
			break;
		}
		default: {
			rs = 0;
			break;
		}
		}
		return rs;
	}


	/**
	 * Runs when the long-press timer fires. It finds the placed piece with the same top-left as
	 * the selection, frees its cells, decrements the matching pool counter, unmarks and removes
	 * the piece, then redraws.
	 */
	private void handleRemove() {
		if(currentSelectPiece!=null){
			newGame = null;
			for (Piece p : pieces) {
				if (currentSelectPiece.areaX == p.areaX && currentSelectPiece.areaY == p.areaY) {
					// marks the piece as removed so the rest of the gesture is ignored
					currentMotionEvent = MotionEvent.ACTION_CANCEL;
					for (int i = 0; i < currentSelectPiece.areaH; i++) {
						for (int j = 0; j < currentSelectPiece.areaW; j++) {
							boxes[currentSelectPiece.areaY + i][currentSelectPiece.areaX + j] = EMPTY;
						}
					}
					if (currentSelectPiece.type == 0) {
						blockCaoCaoIndex--;
					} else if (currentSelectPiece.type == 1 || currentSelectPiece.type == 2) {
						blockJiangIndex--;
					} else if (currentSelectPiece.type == 3) {
						blockBinIndex--;
					}
					p.setUsed(false);
					// Breaking straight after the removal stops the loop before the iterator is
					// used again, which would otherwise throw ConcurrentModificationException.
					pieces.remove(p);
					currentSelectPiece = null;
					drawPieces();
					break;
				}
			}
		}
	}

	/**
	 * Returns the first unused general; when all are used it returns the first one.
	 */
	private Piece findNextBlockJiangPiece() {
		for (Piece p : blockJiang) {
			if (!p.isUsed()) {
				return p;
			}
		}
		return blockJiang[0];
	}

	private Piece findNextBlockBinPiece() {
		for (Piece p : blockBin) {
			if (!p.isUsed()) {
				return p;
			}
		}
		return blockBin[0];
	}

	/**
	 * Dialog callback that places a pooled piece with the pressed cell as its top-left. It checks
	 * the cells again before marking them and sets the piece's shape, type and position.
	 */
	private void handlePut(int rs) {
		if (rs == 0) {
			int empty = boxes[positionRow][positionCol] | boxes[positionRow][positionCol + 1] | boxes[positionRow + 1][positionCol] | boxes[positionRow + 1][positionCol + 1];
			if (empty == EMPTY) {
				boxes[positionRow][positionCol] = USED;
				boxes[positionRow][positionCol + 1] = USED;
				boxes[positionRow + 1][positionCol] = USED;
				boxes[positionRow + 1][positionCol + 1] = USED;
				Piece ccPiece = blockCaoCao[0];
				ccPiece.setUsed(true);
				ccPiece.areaH = 2;
				ccPiece.areaW = 2;
				ccPiece.type = 0;
				ccPiece.areaX = positionCol;
				ccPiece.areaY = positionRow;
				ccPiece.offsetX = 1;
				ccPiece.offsetY = 1;
				blockCaoCaoIndex++;
				pieces.add(ccPiece);
			}
		} else if (rs == 1) {
			int empty = boxes[positionRow][positionCol] | boxes[positionRow][positionCol + 1];
			if (empty == EMPTY) {
				boxes[positionRow][positionCol] = USED;
				boxes[positionRow][positionCol + 1] = USED;
				Piece jiangPiece = findNextBlockJiangPiece();
				jiangPiece.setUsed(true);
				jiangPiece.areaH = 1;
				jiangPiece.areaW = 2;
				jiangPiece.type = 1;
				jiangPiece.areaX = positionCol;
				jiangPiece.areaY = positionRow;
				jiangPiece.offsetX = 1;
				jiangPiece.offsetY = 1;
				// The "_v" suffix picks the vertical image file. "gy" becomes "gy_v" when placed
				// upright and goes back to "gy" when placed flat again.
				if (jiangPiece.img.lastIndexOf("_v") != -1) {
					jiangPiece.img = jiangPiece.img.replace("_v", "");
				}
				blockJiangIndex++;
				pieces.add(jiangPiece);
			}
		} else if (rs == 2) {
			int empty = boxes[positionRow][positionCol] | boxes[positionRow + 1][positionCol];
			if (empty == EMPTY) {
				boxes[positionRow][positionCol] = USED;
				boxes[positionRow + 1][positionCol] = USED;
				Piece jiangPiece = findNextBlockJiangPiece();
				jiangPiece.setUsed(true);
				jiangPiece.areaH = 2;
				jiangPiece.areaW = 1;
				jiangPiece.type = 2;
				jiangPiece.areaX = positionCol;
				jiangPiece.areaY = positionRow;
				jiangPiece.offsetX = 1;
				jiangPiece.offsetY = 1;
				if (jiangPiece.img.lastIndexOf("_v") == -1) {
					jiangPiece.img += "_v";
				}
				blockJiangIndex++;
				pieces.add(jiangPiece);
			}
		} else if (rs == 3) {
			int empty = boxes[positionRow][positionCol];
			if (empty == EMPTY) {
				boxes[positionRow][positionCol] = USED;
				Piece binPiece = findNextBlockBinPiece();
				binPiece.setUsed(true);
				binPiece.areaH = 1;
				binPiece.areaW = 1;
				binPiece.type = 3;
				binPiece.areaX = positionCol;
				binPiece.areaY = positionRow;
				binPiece.offsetX = 1;
				binPiece.offsetY = 1;
				blockBinIndex++;
				pieces.add(binPiece);
			}
		}
		// Runs even when nothing was placed, so a rejected choice still clears newGame and
		// redraws.
		newGame = null;
		drawPieces();
	}

	private void convertToPiece() {
		for (int[] line : boxes) {
			for (int i = 0; i < line.length; i++) {
			}
		}
	}

	public static final int[] types = { 1, 2, 3, 4 };

	/**
	 * Dispatches the delayed long-press message and returns true to mark every message handled.
	 */
	class MyHandlerCallback implements Handler.Callback {

		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == MSG_REMOVE_BLOCK) {
				handleRemove();
			}
			return true;
		}

	}

	/**
	 * Ignores the height spec and keeps the 4:5 board shape; a width of 1080 gives height 1350.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = measureLength(widthMeasureSpec);
		int height = (int) (width * 1.25);// 宽：高 = 4 : 5
		setMeasuredDimension(width, height);
	}

	/**
	 * Only the size part of the spec is used; its mode is ignored.
	 */
	private int measureLength(int measureSpec) {
		return MeasureSpec.getSize(measureSpec);
	}

	public void swap0(int n, int m) {
	}

	public void swap1(int n, int m) {
	}

	public void swap2(int n, int m) {
	}
}
