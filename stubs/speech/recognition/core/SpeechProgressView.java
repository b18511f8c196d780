// Replacement for the speech library's progress view (not served here): a row of bars in the given
// colours whose height follows the voice level SpeechEngine reports.
package speech.recognition.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class SpeechProgressView extends View {

    private static final float MIN_DB = -2f;
    private static final float MAX_DB = 10f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int[] colors = {0xFF000000};
    private float level;

    public SpeechProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** One bar per colour. */
    public void setColors(int[] colors) {
        this.colors = colors.clone();
        invalidate();
    }

    void onRmsChanged(float rmsdB) {
        level = Math.max(0f, Math.min(1f, (rmsdB - MIN_DB) / (MAX_DB - MIN_DB)));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float slot = getWidth() / (float) colors.length;
        float barWidth = slot / 3f;
        for (int i = 0; i < colors.length; i++) {
            // Bars further from the middle move less.
            float weight = 1f - Math.abs(i - (colors.length - 1) / 2f) / colors.length;
            float height = getHeight() * (0.2f + 0.8f * level * weight);
            float left = i * slot + barWidth;
            float top = (getHeight() - height) / 2f;
            paint.setColor(colors[i]);
            canvas.drawRoundRect(left, top, left + barWidth, top + height, barWidth / 2f, barWidth / 2f, paint);
        }
    }
}
