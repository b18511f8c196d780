// Stand-in for the popup library that the lesson screen calls as f.e.a.a (its shrunk name; the
// library itself is not known). It keeps the names it is called by and does the work with an
// android.widget.PopupWindow: a bubble holding a content view, placed below or above an anchor
// view over a dimmed screen.
package f.e.a;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

public class a {

    /** Told once, when the bubble's content has been laid out. */
    public interface g_2 {
        void a();
    }

    private final Context context;
    private View content;
    private int backgroundColor = Color.WHITE;
    private View anchor;
    private int position = 1;
    private boolean dismissOnOutsideTouch = true;
    private boolean dismissOnInsideTouch;
    private int marginX;
    private int marginY;
    private int overlayColor = Color.TRANSPARENT;
    private g_2 layoutListener;
    private PopupWindow window;

    public a(Context context) {
        this.context = context;
    }

    /** The bubble's content. */
    public void v(View content) {
        this.content = content;
    }

    /** The bubble's background colour. */
    public void t(int color) {
        backgroundColor = color;
    }

    /** The view the bubble points at. */
    public void x(View anchor) {
        this.anchor = anchor;
    }

    /** 1 places the bubble below the anchor, 0 above it. */
    public void u(int position) {
        this.position = position;
    }

    /** Whether a touch outside the bubble closes it. */
    public void C(boolean dismiss) {
        dismissOnOutsideTouch = dismiss;
    }

    /** Whether a touch on the bubble itself closes it. */
    public void z(boolean dismiss) {
        dismissOnInsideTouch = dismiss;
    }

    /** The bubble's margins in dp: from the screen's sides, and from the anchor. */
    public void y(int horizontal, int vertical) {
        float density = context.getResources().getDisplayMetrics().density;
        marginX = Math.round(horizontal * density);
        marginY = Math.round(vertical * density);
    }

    /** The colour laid over the rest of the screen while the bubble shows. */
    public void B(int color) {
        overlayColor = color;
    }

    public void A(g_2 listener) {
        layoutListener = listener;
    }

    /** Shows the bubble. */
    public void D() {
        FrameLayout overlay = new FrameLayout(context);
        overlay.setBackgroundColor(overlayColor);
        FrameLayout bubble = new FrameLayout(context);
        bubble.setBackgroundColor(backgroundColor);
        if (content.getParent() != null) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        bubble.addView(content);
        bubble.setClickable(true);
        if (dismissOnInsideTouch) {
            bubble.setOnClickListener(view -> j());
        }
        if (dismissOnOutsideTouch) {
            overlay.setOnClickListener(view -> j());
        }

        int[] at = new int[2];
        anchor.getLocationInWindow(at);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = marginX;
        params.rightMargin = marginX;
        if (position == 0) {
            params.gravity = Gravity.BOTTOM;
            params.bottomMargin = Math.max(0, anchor.getRootView().getHeight() - at[1] + marginY);
        } else {
            params.gravity = Gravity.TOP;
            params.topMargin = at[1] + anchor.getHeight() + marginY;
        }
        overlay.addView(bubble, params);

        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                content.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (layoutListener != null) {
                    layoutListener.a();
                }
            }
        });
        window = new PopupWindow(overlay, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        window.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0);
    }

    /** Closes the bubble. */
    public void j() {
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
    }
}
