/*
 * Stand-in for the chart library (not served by any registry here, see README), written from
 * this app's calls: a pie drawn in proportion to its values, with its hole, value texts, entry
 * labels, legend, description and no-data text; a tap on a slice reports its entry, a drag
 * rotates the pie.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.List;

public class PieChart extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();
    private final Legend legend = new Legend();
    private Description description = new Description();
    private PieData data;
    /**
     * With the text unset, this stub draws nothing when there is no data; the library's default
     * text is "No chart data available."
     */
    private String noDataText = "";
    private OnChartValueSelectedListener listener;
    private Highlight[] highlights;
    /** Percent of the radius. */
    private float holeRadius = 50f;
    private int holeColor = Color.WHITE;
    private boolean rotationEnabled = true;
    private boolean usePercentValues;
    private boolean touchEnabled = true;
    /** Where the first slice starts, in degrees clockwise from 3 o'clock. */
    private float rotationAngle = 270f;
    /** Share of each slice drawn, grown from 0 to 1 by animateXY. */
    private float phase = 1f;
    private float centerX, centerY, radius;
    private float downX, downY, lastAngle;
    private boolean dragged;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoDataText(String text) {
        noDataText = text;
        invalidate();
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        listener = l;
    }

    public void setHoleRadius(float percent) {
        holeRadius = percent;
        invalidate();
    }

    public void setHoleColor(int color) {
        holeColor = color;
        invalidate();
    }

    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    public void setDescription(Description desc) {
        description = desc;
        invalidate();
    }

    /** When true the value texts are each slice's percentage of the total. */
    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
        invalidate();
    }

    public Legend getLegend() {
        return legend;
    }

    public PieData getData() {
        return data;
    }

    public void setData(PieData data) {
        this.data = data;
        highlights = null;
        invalidate();
    }

    /** Null clears the selection. */
    public void highlightValues(Highlight[] highs) {
        highlights = highs;
        invalidate();
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(Math.max(durationMillisX, durationMillisY));
        animator.addUpdateListener(a -> {
            phase = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    private boolean hasData() {
        return data != null && data.getDataSet() != null && data.getDataSet().getTotal() > 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float dp = getResources().getDisplayMetrics().density;
        paint.setTypeface(Typeface.DEFAULT);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * dp);
        if (!hasData()) {
            paint.setColor(Color.DKGRAY);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        PieDataSet set = data.getDataSet();
        List<PieEntry> entries = set.getEntries();
        placePie();
        float hole = radius * holeRadius / 100f;
        float total = set.getTotal();
        float gap = entries.size() > 1 ? (float) Math.toDegrees(set.getSliceSpace() * dp / radius) : 0f;

        float angle = rotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = entries.get(i).getValue() / total * 360f * phase;
            // A highlighted slice moves out by a fixed 6 dp here, whereas the library uses the
            // data set's selection shift.
            float shift = isHighlighted(i) ? 6 * dp : 0f;
            double middle = Math.toRadians(angle + sweep / 2f);
            float dx = (float) Math.cos(middle) * shift, dy = (float) Math.sin(middle) * shift;
            box.set(centerX - radius + dx, centerY - radius + dy, centerX + radius + dx, centerY + radius + dy);
            paint.setColor(set.getColor(i));
            canvas.drawArc(box, angle + Math.min(gap, sweep) / 2f, Math.max(0f, sweep - gap), true, paint);
            angle += sweep;
        }
        // Only the hole is drawn; the library, by default, also draws a translucent circle around
        // the hole at 55% of the radius.
        if (hole > 0) {
            paint.setColor(holeColor);
            canvas.drawCircle(centerX, centerY, hole, paint);
        }

        paint.setColor(data.getValueTextColor());
        paint.setTypeface(data.getValueTypeface());
        paint.setTextSize(data.getValueTextSize() * dp);
        float textRadius = (radius + hole) / 2f;
        angle = rotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            PieEntry entry = entries.get(i);
            float sweep = entry.getValue() / total * 360f * phase;
            double middle = Math.toRadians(angle + sweep / 2f);
            float x = centerX + textRadius * (float) Math.cos(middle);
            float y = centerY + textRadius * (float) Math.sin(middle);
            float shown = usePercentValues ? entry.getValue() / total * 100f : entry.getValue();
            canvas.drawText(data.getValueFormatter().getFormattedValue(shown), x, y, paint);
            if (entry.getLabel() != null) {
                canvas.drawText(entry.getLabel(), x, y + paint.getTextSize(), paint);
            }
            angle += sweep;
        }

        if (legend.isEnabled()) {
            drawLegend(canvas, entries, dp, true);
        }
        if (description != null && description.getText() != null && !description.getText().isEmpty()) {
            paint.setColor(Color.DKGRAY);
            paint.setTypeface(Typeface.DEFAULT);
            paint.setTextSize(12 * dp);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.getText(), getWidth() - getPaddingRight() - 4 * dp,
                    getHeight() - getPaddingBottom() - 4 * dp, paint);
        }
    }

    /** Centre and radius of the pie in the space the legend leaves. */
    private void placePie() {
        float dp = getResources().getDisplayMetrics().density;
        float legendHeight = legend.isEnabled() ? drawLegend(null, data.getDataSet().getEntries(), dp, false) : 0f;
        float height = getHeight() - legendHeight - getPaddingTop() - getPaddingBottom();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        centerX = getPaddingLeft() + width / 2f;
        centerY = getPaddingTop() + height / 2f;
        radius = Math.max(0f, Math.min(width, height) / 2f - 8 * dp);
    }

    /**
     * Lays the legend out in rows along the bottom: a colour square and the label of each entry.
     * Returns the height it takes; draws only when draw is true.
     */
    private float drawLegend(Canvas canvas, List<PieEntry> entries, float dp, boolean draw) {
        paint.setTypeface(Typeface.DEFAULT);
        paint.setTextSize(12 * dp);
        paint.setTextAlign(Paint.Align.LEFT);
        float square = 10 * dp, line = 18 * dp, left = getPaddingLeft() + 4 * dp;
        float right = getWidth() - getPaddingRight();
        float x = left, rows = 1;
        float bottom = getHeight() - getPaddingBottom();
        float[] xs = new float[entries.size()];
        int[] rowOf = new int[entries.size()];
        for (int i = 0; i < entries.size(); i++) {
            String label = entries.get(i).getLabel() == null ? "" : entries.get(i).getLabel();
            float itemWidth = square + 4 * dp + paint.measureText(label) + 12 * dp;
            if (x > left && x + itemWidth > right) {
                x = left;
                rows++;
            }
            xs[i] = x;
            rowOf[i] = (int) rows;
            x += itemWidth;
        }
        float height = rows * line + 4 * dp;
        if (draw) {
            PieDataSet set = data.getDataSet();
            for (int i = 0; i < entries.size(); i++) {
                float top = bottom - height + (rowOf[i] - 1) * line + (line - square) / 2f;
                paint.setColor(set.getColor(i));
                canvas.drawRect(xs[i], top, xs[i] + square, top + square, paint);
                paint.setColor(Color.DKGRAY);
                String label = entries.get(i).getLabel() == null ? "" : entries.get(i).getLabel();
                canvas.drawText(label, xs[i] + square + 4 * dp, top + square, paint);
            }
        }
        return height;
    }

    private boolean isHighlighted(int index) {
        if (highlights == null) return false;
        for (Highlight h : highlights) {
            if (h != null && (int) h.getX() == index) return true;
        }
        return false;
    }

    /** Degrees clockwise from 3 o'clock, 0 to 360, of a point seen from the centre. */
    private float angleOf(float x, float y) {
        float angle = (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX));
        return angle < 0 ? angle + 360f : angle;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || !hasData()) {
            return super.onTouchEvent(event);
        }
        placePie();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                lastAngle = angleOf(downX, downY);
                dragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.hypot(event.getX() - downX, event.getY() - downY) > slop) {
                    dragged = true;
                }
                if (dragged && rotationEnabled) {
                    float angle = angleOf(event.getX(), event.getY());
                    rotationAngle = (rotationAngle + angle - lastAngle + 360f) % 360f;
                    lastAngle = angle;
                    invalidate();
                }
                break;
            // Rotation stops where the finger leaves; the library, with drag deceleration on by
            // default, keeps the pie turning after a fling.
            case MotionEvent.ACTION_UP:
                if (!dragged) {
                    // Tapping the slice that is already selected selects it again here and reports
                    // it to the listener, whereas the library clears the selection on such a
                    // second tap.
                    selectAt(event.getX(), event.getY());
                }
                break;
        }
        return true;
    }

    private void selectAt(float x, float y) {
        float distance = (float) Math.hypot(x - centerX, y - centerY);
        int index = -1;
        if (distance <= radius && distance >= radius * holeRadius / 100f) {
            List<PieEntry> entries = data.getDataSet().getEntries();
            float total = data.getDataSet().getTotal();
            float angle = (angleOf(x, y) - rotationAngle + 720f) % 360f;
            float start = 0f;
            for (int i = 0; i < entries.size() && index < 0; i++) {
                start += entries.get(i).getValue() / total * 360f;
                if (angle < start) index = i;
            }
        }
        if (index < 0) {
            highlightValues(null);
            if (listener != null) listener.onNothingSelected();
        } else {
            Highlight highlight = new Highlight(index);
            highlightValues(new Highlight[]{highlight});
            if (listener != null) listener.onValueSelected(data.getDataSet().getEntries().get(index), highlight);
        }
    }
}
