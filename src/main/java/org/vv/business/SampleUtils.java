/*
 * Draws a thumbnail of a board layout and saves it as a PNG. Each piece's image is loaded from
 * org/vv/data, scaled by a single factor, drawn with an emboss effect into a bitmap the size of
 * the piece's cells, and placed on a 480 by 600 canvas of 120-pixel cells. The canvas is then
 * reduced to a third of its size. The Piece objects passed in are changed: each one gets a new
 * rectangle and has its bitmap replaced by the embossed one.
 */
package org.vv.business;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.EmbossMaskFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.vv.vo.Piece;
import org.vv.vo.Rectangle;

public class SampleUtils {
    public void genSampleImages(File saveFile, Piece[] piece){
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig =Bitmap.Config.RGB_565;
        opts.inJustDecodeBounds = false;
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        opts.inSampleSize=1;
        int w,h;
        h=600; w=480;

        System.out.println(w+":"+h);
        Matrix matrix = new Matrix();
        float s=0;
        int offX,offY;
        for(int i=0;i<piece.length;i++){
            // each board cell is 120 pixels wide and high
            offX=piece[i].offsetX!=1?120/piece[i].offsetX:0;
            offY=piece[i].offsetY!=1?120/piece[i].offsetY:0;
            piece[i].rectangle=new Rectangle(
                    piece[i].areaX*120+offX,
                    piece[i].areaY*120+offY,
                    piece[i].areaW*120,
                    piece[i].areaH*120);
            try (InputStream in = MapLoader.class.getClassLoader()
                    .getResourceAsStream("org/vv/data/"+piece[i].img+".jpg")) {
                piece[i].bitmap=BitmapFactory.decodeStream(in,null,opts);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The scale is chosen so that a type 0 piece's image becomes 240 pixels, or two cells,
            // wide: a 480-pixel-wide image gives s = 0.5. If there are several type 0 pieces the
            // last one sets the scale, and every piece uses it.
            if(piece[i].type==0){
                s=120*2f/piece[i].bitmap.getWidth();
            }
        }
        matrix.postScale(s, s);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias( true);
        paint.setStyle(Paint.Style.FILL);
        float[] direction = new float[]{1, 1, 1};
        paint.setMaskFilter(new EmbossMaskFilter(direction, 0.5f, 4, 5.5f));
        for (Piece p : piece) {
            // The target bitmap is exactly the piece's cell area, so the scaled image is drawn
            // from its top-left corner and anything beyond that area is cut off.
            Bitmap b = Bitmap.createBitmap(p.areaW*120, p.areaH*120, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(b);
            canvas.drawBitmap(p.bitmap, matrix, paint);
            p.bitmap=b;
        }
        Bitmap baseBit = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(baseBit);
        for(int i=0;i<piece.length;i++){
            Piece p=piece[i];
            canvas.drawBitmap(p.bitmap, p.rectangle.x, p.rectangle.y,paint);
        }
        // 480 by 600 becomes 160 by 200; false selects scaling without filtering.
        baseBit = Bitmap.createScaledBitmap(baseBit, baseBit.getWidth() / 3, baseBit.getHeight() / 3, false);
        Log.d("","保存图片");
        BufferedOutputStream stream;
        try {
            stream = new BufferedOutputStream(new FileOutputStream(saveFile));
            // PNG is lossless, so Android ignores the quality value of 80.
            baseBit.compress(Bitmap.CompressFormat.PNG, 80, stream);
            stream.flush();
            stream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(saveFile.exists()){
            System.out.println(saveFile.getAbsolutePath());
        }
    }
}
