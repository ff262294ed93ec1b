/*
 * Builds and shows popup menus for goods search and a bottom share sheet, turning row taps into
 * listener callbacks. Each show method stores the caller's activity and its new PopupWindow in the
 * static fields, so only the most recently shown popup is tracked, and showing another overwrites
 * them. Every item tap runs its callback first and then dismissPop, which clears both fields. The
 * share sheet also dims the activity window to 0.7 alpha and undoes this in its dismiss listener,
 * which reads the static activity.
 */
package com.sydenex.shop.utils;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydenex.shop.R;
import com.sydenex.shop.main.bean.GoodsCategoryBean;
import com.zhy.view.flowlayout.FlowLayout;

import java.util.List;

public class PopUtil {
    /**
     * Activity of the popup being tracked; every show method sets it, dismissPop and setBgAlpha
     * clear it, and the share sheet's dismiss listener reads it.
     */
    public static  Activity activity;
    /**
     * The last popup created; it becomes null once it is closed through dismissPop, setBgAlpha or
     * the share sheet's listener.
     */
    public static PopupWindow pop;
    public static ProgressBar mProgressBar;
    public static TextView mText;
    public interface Month{

        void month(int type);
    }


    /**
     * 延迟关闭pop
     */
    private static void delayClosePop(Handler handler, int delayTime, final PopupWindow pop) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
               if (activity!=null&&pop!=null&&pop.isShowing()&&!activity.isFinishing()){
                    pop.dismiss();
                }

            }
        },delayTime);
    }


    /**
     * 关闭pop
     */
    public static void dismissPop() {
        // Closes the window and drops both static references; the share popup's dismiss
        // listener restores the window alpha.
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        }
        pop = null;
        activity = null;
    }

    /**
     * Restores full window opacity and forgets the tracked popup, but does nothing when no popup
     * is tracked; it expects activity to be set whenever pop is, since the show methods set both
     * together.
     */
    public static void setBgAlpha() {
        if (pop != null) {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.alpha = 1f;
            activity.getWindow().setAttributes(params);
            pop = null;
            activity = null;
        }
    }
    /* pop 标准接口*/
   public interface OnPopSpbzClick {
        void onClickCommon();

        void onClickTh();

        void onClickJp();

        void onClickBp();
    }
    /**
     * 商品搜索 标准popwindow
     */
    public static void showPopupBiaoZhun(Activity activity, View view, final OnPopSpbzClick listener) {
        PopUtil.activity = activity;
        View popView = LayoutInflater.from(PopUtil.activity).inflate(R.layout.goods_search_bz_pop, null);
        RelativeLayout rl_sort = popView.findViewById(R.id.rl_sort);
        rl_sort.setOnClickListener(v -> {
            // The callback runs before dismissPop, so the listener still sees pop and activity
            // set.
            listener.onClickCommon();
            dismissPop();
        });
        popView.findViewById(R.id.rl_sortl2h).setOnClickListener(v -> {

            listener.onClickTh();
            dismissPop();
        });

        popView.findViewById(R.id.rl_sorth2l).setOnClickListener(v -> {
            listener.onClickJp();
            dismissPop();
        });
        popView.findViewById(R.id.rl_bp).setOnClickListener(v -> {

            listener.onClickBp();
            dismissPop();
        });
        popView.findViewById(R.id.view_bottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismissPop();
            }
        });

        // Created non-focusable and then made focusable before showing, so the popup takes input
        // focus while it is open.
        pop = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                , false);
        // A background drawable, even an empty one, is needed on older platform versions for
        // outside touches to dismiss the popup.
        pop.setBackgroundDrawable(new ColorDrawable());
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        pop.showAsDropDown(view);
    }


    public interface OnPopClassfiyClick {
        void onClickFlow(int position);
    }

    /**
     * 商品搜索 分类 popwindow
     */
    public static PopupWindow showPopupClassfiy(Activity activity, View view, List<GoodsCategoryBean> list, final OnPopClassfiyClick listener) {
        PopUtil.activity = activity;
        View popView = LayoutInflater.from(PopUtil.activity).inflate(R.layout.layout_tag_flow, null);
        FlowLayout fl = popView.findViewById(R.id.mFlowLayout);

        for (int i = 0; i < list.size(); i++) {
            TextView tv = (TextView) View.inflate(activity, R.layout.item_flow, null);
            tv.setText(list.get(i).getName());
            // A copy of the loop index that the lambda can capture, since i itself keeps changing.
            int finalI = i;
            tv.setOnClickListener(view1 -> {
                listener.onClickFlow(finalI);
                dismissPop();
            });

            fl.addView(tv);
        }
        // view_bottom serves as a close area below the tags.
        popView.findViewById(R.id.view_bottom).setOnClickListener(v -> dismissPop());

        pop = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                , false);
        pop.setBackgroundDrawable(new ColorDrawable());
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        pop.showAsDropDown(view);
        return pop;
    }



    /* pop 排序接口*/
    public interface OnPopSortClick {
        void onClickCommon();
        void onClickPriceAsc();
        void onClickPriceDesc();
    }
   /**
    * Callbacks for the three share sheet rows, in the order wechat_share, moment_share, share_url.
    */
   public interface ShareCallback {
        void wx();
        void wxFriendLoop();
        void copy();
    }

    /**
     * Shows the share sheet at the bottom of the window and dims the activity behind it; each
     * option calls its callback and then closes the sheet.
     */
    public static PopupWindow showPopupShare(Activity activity, final ShareCallback shareCallback) {
        PopUtil.activity = activity;
        View popView = LayoutInflater.from(PopUtil.activity).inflate(R.layout.share_pop, null);
        TextView wechat_share = popView.findViewById(R.id.wechat_share);
        wechat_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareCallback.wx();
                dismissPop();
            }
        });
        TextView moment_share = popView.findViewById(R.id.moment_share);
        moment_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareCallback.wxFriendLoop();
                dismissPop();
            }
        });
        TextView share_url = popView.findViewById(R.id.share_url);
        share_url.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareCallback.copy();
                dismissPop();
            }
        });

        pop = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                , false);
        pop.setBackgroundDrawable(new ColorDrawable());
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The null check makes the restore run once. dismissPop calls dismiss while pop is
                // still set, so this branch runs before dismissPop clears the fields, and
                // PopUtil.activity is still available at that moment.
                if (pop != null) {
                    pop = null;
                    WindowManager.LayoutParams params = PopUtil.activity.getWindow().getAttributes();
                    params.alpha = 1f;
                    PopUtil.activity.getWindow().setAttributes(params);
                }
            }
        });
        // Gravity.BOTTOM with zero offsets places the sheet flush with the bottom of the window.
        pop.showAtLocation(popView, Gravity.BOTTOM,0,0);

        // Dims the whole activity window to 70% opacity; the dismiss listener above or setBgAlpha
        // sets it back to 1.
        WindowManager.LayoutParams params = PopUtil.activity.getWindow().getAttributes();
        params.alpha = 0.7f;
        PopUtil.activity.getWindow().setAttributes(params);
        return pop;
    }

    /**
     * 商品搜索 排序popwindow
     */
    public static void showPopupSort(Activity activity, View view, final OnPopSortClick listener) {
        PopUtil.activity = activity;
        View popView = LayoutInflater.from(PopUtil.activity).inflate(R.layout.goods_search_sort_pop, null);
        popView.findViewById(R.id.rl_sort).setOnClickListener(v -> {
            listener.onClickCommon();
            dismissPop();
        });
        popView.findViewById(R.id.rl_sortl2h).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClickPriceAsc();
                dismissPop();
            }
        });
        popView.findViewById(R.id.rl_sorth2l).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClickPriceDesc();
                dismissPop();
            }
        });
        popView.findViewById(R.id.view_bottom).setOnClickListener(v -> dismissPop());
        pop = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                , false);
        pop.setBackgroundDrawable(new ColorDrawable());
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        pop.showAsDropDown(view);
    }
    /**
     * 商品搜索 smfs popwindow
     */
    public static void showPopupSmfs(Activity activity, View view, final OnPopSortClick listener) {
        PopUtil.activity = activity;
        View popView = LayoutInflater.from(PopUtil.activity).inflate(R.layout.goods_search_smfs_pop, null);
        RelativeLayout rl_sort = popView.findViewById(R.id.rl_sort);
        rl_sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClickCommon();
                dismissPop();
            }
        });
        popView.findViewById(R.id.rl_sortl2h).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClickPriceAsc();
                dismissPop();
            }
        });
        popView.findViewById(R.id.rl_sorth2l).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClickPriceDesc();
                dismissPop();
            }
        });
        popView.findViewById(R.id.view_bottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPop();
            }
        });
        pop = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                , false);
        pop.setBackgroundDrawable(new ColorDrawable());
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        pop.showAsDropDown(view);
    }


}
