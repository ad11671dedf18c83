/*
 * Records each touch stroke as a Path paired with its own Paint, redraws all strokes in order and
 * keeps undo and redo stacks. setPaint must run before the first touch, since each new stroke
 * takes the current Paint. SaveBitmap renders the strokes into a PNG at BASE_PATH.
 */
package com.garlerio.drawrealgraffitivr;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DrawView extends View {

    // рисунок без фото, CameraFragment накладывает его на снимок
    public static final String BASE_PATH = Environment.getExternalStorageDirectory().
            getAbsolutePath() + "/" + Environment.DIRECTORY_PICTURES + "/RealGraffiti/draw.png";

    /**
     * Strokes in drawing order; onDraw paints them first to last, so later strokes cover earlier
     * ones.
     */
    private ArrayList<Path> paths = new ArrayList<Path>();
    private ArrayList<Path> undonePaths = new ArrayList<Path>();
    private Map<Path, Paint> paints = new HashMap<Path, Paint>(); // у каждой линии своя кисть
    private Path mPath;
    private Paint mPaint;
    private OnSelectedButtonListener listener;

    /**
     * An activity not implementing OnSelectedButtonListener fails here with a ClassCastException.
     */
    public DrawView(Context context, Activity activity) {
        super(context);
        listener = (OnSelectedButtonListener) activity;
    }

    // кисть для следующих линий
    public void setPaint(int color, int alpha, float width) {
        // A fresh Paint each time, so strokes already drawn keep their own.
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(color);
        // Must follow setColor, which also sets alpha: color 0xFF00FF00 with alpha 128 draws
        // half-opaque green.
        mPaint.setAlpha(alpha);
        mPaint.setStrokeWidth(width);
    }

    // новый размер - чистый холст (так работает кнопка очистки)
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        paths.clear();
        undonePaths.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Path path : paths) { canvas.drawPath(path, paints.get(path)); }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new stroke empties the redo stack.
                undonePaths.clear();
                mPath = new Path();
                mPath.moveTo(x, y);
                paths.add(mPath);
                paints.put(mPath, mPaint);
                // звук баллончика
                listener.onGameFragment(10);
                break;
            case MotionEvent.ACTION_MOVE:
                mPath.lineTo(x, y);
                break;
            case MotionEvent.ACTION_UP:
                mPath.lineTo(x, y);
                listener.onGameFragment(11);
                break;
        }
        invalidate();
        // Returning true keeps MOVE and UP events coming; mPath is set only on DOWN.
        return true;
    }

    public void onClickUndo() {
        // With strokes A, B, C, two undos leave A and stack C then B for redo.
        if (paths.size() > 0) { undonePaths.add(paths.remove(paths.size() - 1)); }
        invalidate();
    }

    public void onClickRedo() {
        // Continuing that example, redo pops B back, giving A, B.
        if (undonePaths.size() > 0) { paths.add(undonePaths.remove(undonePaths.size() - 1)); }
        invalidate();
    }

    // сохранение рисунка на прозрачном фоне
    public void SaveBitmap() {
        // Needs a laid-out view: a zero width or height makes createBitmap throw outside the try.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));

        File file = new File(BASE_PATH);
        try {
            if (!file.getParentFile().exists()) file.getParentFile().mkdirs();

            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (Exception e) {
            // Failures are only logged; callers get no sign the file was not written.
            e.printStackTrace();
        }
    }
}
