/*
 * Stand-in for the AMap 2D map SDK's map view: a plain view holding its AMap (see AMap.java); a
 * tap on it is a tap on the map. Drawn as a light gray area with the camera target written on it.
 */
package com.amap.api.maps2d;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MapView extends View {
    private final AMap map = new AMap();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.parseColor("#E8EEF2"));
        paint.setTextSize(32);
        paint.setColor(Color.parseColor("#333333"));
    }

    public AMap getMap() { return map; }

    public void onCreate(Bundle state) {}

    public void onResume() {}

    public void onPause() {}

    public void onDestroy() {}

    public void onSaveInstanceState(Bundle state) {}

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) map.tap(event.getX(), event.getY(), getWidth(), getHeight());
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String text = String.format("%.6f, %.6f (%d)", map.getTarget().latitude, map.getTarget().longitude, map.markers.size());
        canvas.drawText(text, 20, getHeight() / 2f, paint);
    }
}
