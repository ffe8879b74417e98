/*
 * Draws a 4 by 5 cell board of picture pieces into an offscreen bitmap and copies it to the screen
 * in onDraw. newGame must supply the pieces before init, and init must run after layout because it
 * sizes cells from getWidth. init loads and scales each piece image and draws the board once. move
 * and moveFront then shift one piece by a cell, and the caller must call drawPieces to repaint.
 */
package org.vv.game.hrd;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

import org.vv.business.MapLoader;
import org.vv.vo.Piece;
import org.vv.vo.Rectangle;

public class GamePathView extends View {
    private static final String LOG = "GamePathView";
    int currentStep = 0;
    private Paint piecePaint;
    private Canvas canvas;
    private Bitmap bitmapBG;
    /**
     * Side of one cell in pixels, the view width divided by 4.
     */
    private int perLen;
    private Piece[] pieces;
    private Paint fontPaint;
    float textBaseY;
    private int offsetPixel;
    private int viewWidth;
    private int viewHeight;

    public GamePathView(Context context, AttributeSet attrs,
                        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GamePathView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GamePathView(Context context) {
        super(context);
    }

    public void newGame(Piece[] pieces) {
        this.pieces = pieces;
    }

    public void init() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inJustDecodeBounds = false;
        options.inPurgeable = true;// 同时设置才会有效
        options.inInputShareable = true;// 当系统内存不够时候图片自动被回收
        options.inSampleSize = 1;

        fontPaint = new Paint();
        fontPaint.setAntiAlias(true);
        fontPaint.setColor(Color.YELLOW);
        fontPaint.setTextSize(22);
        fontPaint.setTextAlign(Paint.Align.CENTER);

        piecePaint = new Paint();
        piecePaint.setAntiAlias(true);
        piecePaint.setColor(Color.BLUE);
        piecePaint.setStyle(Paint.Style.FILL);

        // With width 1083, perLen is 270 and offsetPixel is 1, half of the 3 leftover pixels. A
        // width below 4 gives perLen 0, and Bitmap.createBitmap then throws for the zero-sized
        // piece bitmaps.
        perLen = getWidth() / 4;
        offsetPixel = (getWidth() % 4) / 2;
        viewWidth = 4 * perLen;
        viewHeight = 5 * perLen;

        for (int i = 0; i < pieces.length; i++) {
            int offsetXPixel = 0;
            int offsetYPixel = 0;
            // An offset other than 1 shifts the piece by perLen / offset pixels: offsetX 2 with
            // perLen 270 adds 135.
            if (pieces[i].offsetX != 1) {
                offsetXPixel = perLen / pieces[i].offsetX;
            }
            if (pieces[i].offsetY != 1) {
                offsetYPixel = perLen / pieces[i].offsetY;
            }
            pieces[i].rectangle = new Rectangle((pieces[i].areaX * perLen) + offsetXPixel,
                    (pieces[i].areaY * perLen) + offsetYPixel, pieces[i].areaW * perLen, pieces[i].areaH * perLen);
            // Images are read from the classpath at org/vv/data/<img>.jpg with the RGB_565 options
            // above.
            try (InputStream in = MapLoader.class.getClassLoader().getResourceAsStream("org/vv/data/" + pieces[i].img + ".jpg")) {
                pieces[i].bitmap = BitmapFactory.decodeStream(in, null, options);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // One scale, taken from the first piece, is used for every image: if that piece is 2 cells
        // wide, a 540-pixel-wide image at perLen 270 gives 2 * 270 / 540 = 1.0. Other images fill
        // their cells only if they share the same pixels per cell.
        float scale = -1;
        if (pieces != null && pieces.length > 0) {
            if (pieces[0].areaW == 2) {
                scale = 2 * perLen / (float) pieces[0].bitmap.getWidth();
            } else {
                scale = perLen / (float) pieces[0].bitmap.getWidth();
            }
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        for (Piece piece : pieces) {
            // Each image is redrawn, scaled from its top-left corner, into a bitmap exactly areaW
            // by areaH cells; anything beyond that is cut off, and uncovered space stays
            // transparent.
            Bitmap dstbmp = Bitmap.createBitmap(piece.areaW * perLen, piece.areaH * perLen, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(dstbmp);
            canvas.drawBitmap(piece.bitmap, matrix, paint);
            piece.bitmap = dstbmp;
        }
        bitmapBG = Bitmap.createBitmap(viewWidth, viewHeight,
                Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmapBG);

        Paint.FontMetrics fontMetrics = fontPaint.getFontMetrics();
        float fontTotalHeight = fontMetrics.bottom - fontMetrics.top;
        // Baseline that vertically centers one line of fontPaint text within a cell of height
        // perLen.
        textBaseY = perLen - (perLen - fontTotalHeight) / 2 - fontMetrics.bottom;

        drawPieces();
    }

    /**
     * Reverses move for the same direction code, so move followed by moveFront restores the piece.
     * Unknown codes change nothing.
     */
    public void moveFront(int pieceIndex, int position) {
        switch (position) {
            case 0:
                getPiece(pieceIndex).areaY--;
                getPiece(pieceIndex).rectangle.y = getPiece(pieceIndex).areaY * perLen;
                break;
            case 1:
                getPiece(pieceIndex).areaY++;
                getPiece(pieceIndex).rectangle.y = getPiece(pieceIndex).areaY * perLen;
                break;
            case 2:
                getPiece(pieceIndex).areaX--;
                getPiece(pieceIndex).rectangle.x = getPiece(pieceIndex).areaX * perLen;
                break;
            case 3:
                getPiece(pieceIndex).areaX++;
                getPiece(pieceIndex).rectangle.x = getPiece(pieceIndex).areaX * perLen;
                break;
        }
    }

    /**
     * Applies one solution step: 0 moves the piece down a row, 1 up, 2 right, 3 left. The pixel
     * position is recomputed from the cell alone, so a fractional offset set in init is not
     * carried over.
     */
    public void move(int pieceIndex, int position) {
        switch (position) {
            case 0:
                getPiece(pieceIndex).areaY++;
                getPiece(pieceIndex).rectangle.y = getPiece(pieceIndex).areaY * perLen;
                break;
            case 1:
                getPiece(pieceIndex).areaY--;
                getPiece(pieceIndex).rectangle.y = getPiece(pieceIndex).areaY * perLen;
                break;
            case 2:
                getPiece(pieceIndex).areaX++;
                getPiece(pieceIndex).rectangle.x = getPiece(pieceIndex).areaX * perLen;
                break;
            case 3:
                getPiece(pieceIndex).areaX--;
                getPiece(pieceIndex).rectangle.x = getPiece(pieceIndex).areaX * perLen;
                break;
        }
    }

    private Piece getPiece(int order) {
        return pieces[order];
    }

    public void drawPieces() {
        // Cleared first so that a moved piece leaves no trace at its old cell; pieces are drawn in
        // array order, with later ones on top.
        bitmapBG.eraseColor(Color.TRANSPARENT);
        for (int i = 0; i < pieces.length; i++) {
            Piece piece = pieces[i];
            // offsetPixel is added to y as well as x, so both margins use the horizontal
            // remainder.
            canvas.drawBitmap(piece.bitmap, piece.rectangle.x + offsetPixel, piece.rectangle.y + offsetPixel, null);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // bitmapBG is null until init runs, so earlier draws paint nothing.
        if (bitmapBG != null) {
            canvas.drawBitmap(bitmapBG, 0, 0, null);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wSpecSize = measureLength(widthMeasureSpec);
        // Height is 1.25 times the width, the 5 to 4 ratio of the board: width 800 gives 1000.
        setMeasuredDimension(wSpecSize, (int) (wSpecSize * 1.25));
    }

    /**
     * Determines the width of this view
     *
     * @param measureSpec A measureSpec packed into an int
     * @return The width of the view, honoring constraints from measureSpec
     */
    private int measureLength(int measureSpec) {
        // Takes the spec's size whatever its mode.
        return MeasureSpec.getSize(measureSpec);
    }
}
