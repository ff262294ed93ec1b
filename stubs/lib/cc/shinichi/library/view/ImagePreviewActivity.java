/*
 * Part of the stand-in for BigImageViewPager (cc.shinichi.library, not served by any registry): a
 * full-screen pager of the images (loaded with Glide) with, as ImagePreview asks, an "i/n"
 * indicator, a 保存 button that copies the shown image into the app's pictures folder, closing on a
 * tap and closing on a vertical fling.
 */
package cc.shinichi.library.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class ImagePreviewActivity extends Activity {
    public static final String IMAGES = "images", INDEX = "index", DRAG_CLOSE = "dragClose",
            DOWN_BUTTON = "downButton", CLICK_CLOSE = "clickClose", INDICATOR = "indicator";

    private ArrayList<String> images;
    private ViewPager pager;
    private GestureDetector flingDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        images = getIntent().getStringArrayListExtra(IMAGES);
        if (images == null) images = new ArrayList<>();
        boolean clickClose = getIntent().getBooleanExtra(CLICK_CLOSE, false);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        pager = new ViewPager(this);
        pager.setId(View.generateViewId());
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView image = new ImageView(ImagePreviewActivity.this);
                // Pages here are fit-centred and have no pinch or double-tap zoom, unlike
                // BigImageViewPager, whose pages zoom.
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                Glide.with(ImagePreviewActivity.this).load(images.get(position)).into(image);
                if (clickClose) image.setOnClickListener(v -> finish());
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        root.addView(pager);
        TextView indicator = label("", Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        if (getIntent().getBooleanExtra(INDICATOR, false) && images.size() > 1) root.addView(indicator);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indicator.setText((position + 1) + "/" + images.size());
            }
        });
        pager.setCurrentItem(getIntent().getIntExtra(INDEX, 0), false);
        indicator.setText((pager.getCurrentItem() + 1) + "/" + images.size());
        if (getIntent().getBooleanExtra(DOWN_BUTTON, false)) {
            TextView save = label("保存", Gravity.BOTTOM | Gravity.END);
            save.setOnClickListener(v -> save(images.get(pager.getCurrentItem())));
            root.addView(save);
        }
        if (getIntent().getBooleanExtra(DRAG_CLOSE, false)) {
            flingDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onFling(MotionEvent e1, @NonNull MotionEvent e2, float vx, float vy) {
                    // Only a fling whose vertical speed is more than twice its horizontal speed
                    // closes the activity. For example, vy 3000 with vx 1000 closes it, but vx
                    // 2000 does not. BigImageViewPager instead lets the image be dragged down,
                    // following the finger.
                    if (Math.abs(vy) > 2 * Math.abs(vx)) finish();
                    return false;
                }
            });
        }
        setContentView(root);
    }

    private TextView label(String text, int gravity) {
        TextView label = new TextView(this);
        label.setText(text);
        label.setTextColor(Color.WHITE);
        label.setTextSize(16);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        label.setPadding(padding, padding, padding, padding);
        label.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
        return label;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (flingDetector != null) flingDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    private void save(String url) {
        new Thread(() -> {
            String message;
            try {
                File source = Glide.with(getApplicationContext()).downloadOnly().load(url).submit().get();
                File target = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                        System.currentTimeMillis() + ".jpg");
                try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                }
                message = "已保存到 " + target.getPath();
            } catch (Exception e) {
                message = "保存失败";
            }
            String result = message;
            runOnUiThread(() -> Toast.makeText(this, result, Toast.LENGTH_SHORT).show());
        }).start();
    }
}
