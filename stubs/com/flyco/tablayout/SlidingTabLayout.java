// Stand-in for FlycoTabLayout's SlidingTabLayout (not served here): a small tab strip bound to a ViewPager.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class SlidingTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    public LinearLayout tabsContainer;
    public ViewPager viewPager;
    public List<TextView> titleViews = new ArrayList<>();
    public List<TextView> msgViews = new ArrayList<>();

    public int currentTab;
    public float currentPositionOffset;

    public int textSelectColor = Color.WHITE;
    public int textUnselectColor = 0xAAFFFFFF;
    public float textSizeSp = 14;
    /** 0: never bold, 1: bold when selected, 2: always bold. */
    public int textBold;

    public int indicatorColor = Color.WHITE;
    public float indicatorHeightDp = 2;
    public float indicatorCornerRadiusDp;

    public Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public RectF indicatorRect = new RectF();

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * FlycoTabLayout throws IllegalStateException when the ViewPager's adapter is null, the titles
     * are empty or their count differs from the page count. This stub makes none of these checks
     * and builds one tab per title.
     */
    public void setViewPager(ViewPager viewPager, String[] titles) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        tabsContainer.removeAllViews();
        titleViews.clear();
        msgViews.clear();
        for (int i = 0; i < titles.length; i++) {
            addTab(i, titles[i]);
        }
        currentTab = viewPager.getCurrentItem();
        updateTabStyles();
    }

    public void addTab(final int position, String title) {
        FrameLayout tab = new FrameLayout(getContext());
        int padding = dp(20);
        tab.setPadding(padding, 0, padding, 0);

        TextView titleView = new TextView(getContext());
        titleView.setText(title);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine(true);
        tab.addView(titleView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        TextView msgView = new TextView(getContext());
        msgView.setTextColor(Color.WHITE);
        msgView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        msgView.setGravity(Gravity.CENTER);
        msgView.setPadding(dp(4), 0, dp(4), 0);
        GradientDrawable msgBackground = new GradientDrawable();
        msgBackground.setColor(0xFFF43530);
        msgBackground.setCornerRadius(dp(9));
        msgView.setBackground(msgBackground);
        msgView.setMinWidth(dp(18));
        msgView.setVisibility(View.GONE);
        tab.addView(msgView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(18), Gravity.CENTER));

        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentTab(position);
            }
        });
        tabsContainer.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        titleViews.add(titleView);
        msgViews.add(msgView);
    }

    public void setCurrentTab(int currentTab) {
        if (currentTab < 0 || currentTab >= titleViews.size()) return;
        this.currentTab = currentTab;
        if (viewPager != null) viewPager.setCurrentItem(currentTab);
        updateTabStyles();
    }

    /** Shows a number in the small badge at the top right of the tab's title. */
    public void showMsg(int position, int num) {
        if (position >= msgViews.size()) position = msgViews.size() - 1;
        TextView msgView = msgViews.get(position);
        msgView.setText(String.valueOf(num));
        msgView.setVisibility(View.VISIBLE);
        setMsgMargin(position, 4, 2);
    }

    /** Places the badge leftPadding dp right of the title's end and bottomPadding dp above its top. */
    public void setMsgMargin(int position, float leftPadding, float bottomPadding) {
        if (position >= msgViews.size()) position = msgViews.size() - 1;
        TextView titleView = titleViews.get(position);
        TextView msgView = msgViews.get(position);
        float textWidth = titleView.getPaint().measureText(titleView.getText().toString());
        float textHeight = titleView.getPaint().descent() - titleView.getPaint().ascent();
        msgView.setTranslationX(textWidth / 2 + dp(leftPadding) + dp(9));
        msgView.setTranslationY(-(textHeight / 2 + dp(bottomPadding)));
    }

    public void setTextSelectColor(int textSelectColor) {
        this.textSelectColor = textSelectColor;
        updateTabStyles();
    }

    public void setTextUnselectColor(int textUnselectColor) {
        this.textUnselectColor = textUnselectColor;
        updateTabStyles();
    }

    public void setTextsize(float textSizeSp) {
        this.textSizeSp = textSizeSp;
        updateTabStyles();
    }

    public void setTextBold(int textBold) {
        this.textBold = textBold;
        updateTabStyles();
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        invalidate();
    }

    public void setIndicatorHeight(float indicatorHeightDp) {
        this.indicatorHeightDp = indicatorHeightDp;
        invalidate();
    }

    public void setIndicatorCornerRadius(float indicatorCornerRadiusDp) {
        this.indicatorCornerRadiusDp = indicatorCornerRadiusDp;
        invalidate();
    }

    public void updateTabStyles() {
        for (int i = 0; i < titleViews.size(); i++) {
            TextView titleView = titleViews.get(i);
            boolean selected = i == currentTab;
            titleView.setTextColor(selected ? textSelectColor : textUnselectColor);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
            titleView.setTypeface(null, textBold == 2 || (textBold == 1 && selected) ? Typeface.BOLD : Typeface.NORMAL);
        }
        invalidate();
    }

    /** Keeps the selected tab in view. */
    public void scrollToCurrentTab() {
        if (currentTab >= tabsContainer.getChildCount()) return;
        View tab = tabsContainer.getChildAt(currentTab);
        int offset = (int) (currentPositionOffset * tab.getWidth());
        scrollTo(tab.getLeft() + offset - (getWidth() - tab.getWidth()) / 2, 0);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (currentTab >= tabsContainer.getChildCount()) return;
        View tab = tabsContainer.getChildAt(currentTab);
        float left = tab.getLeft() + tab.getPaddingLeft();
        float right = tab.getRight() - tab.getPaddingRight();
        if (currentPositionOffset > 0 && currentTab < tabsContainer.getChildCount() - 1) {
            View next = tabsContainer.getChildAt(currentTab + 1);
            left += currentPositionOffset * (next.getLeft() + next.getPaddingLeft() - left);
            right += currentPositionOffset * (next.getRight() - next.getPaddingRight() - right);
        }
        float height = dp(indicatorHeightDp);
        float radius = dp(indicatorCornerRadiusDp);
        indicatorRect.set(left, getHeight() - height, right, getHeight());
        indicatorPaint.setColor(indicatorColor);
        canvas.drawRoundRect(indicatorRect, radius, radius, indicatorPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        currentTab = position;
        currentPositionOffset = positionOffset;
        scrollToCurrentTab();
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        currentTab = position;
        currentPositionOffset = 0;
        updateTabStyles();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    public int dp(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
