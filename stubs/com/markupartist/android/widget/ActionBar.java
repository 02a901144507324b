// Stand-in for the "android-actionbar" widget library (com.markupartist.android.widget), which no
// package registry serves: a title bar with a home action, a home-as-up mark, a title and action
// buttons, written from the calls the app makes, under the library's member names.
package com.markupartist.android.widget;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ActionBar extends LinearLayout {

    private final ImageButton homeButton;
    private final TextView upMark;
    private final TextView title;
    private final LinearLayout actions;

    public ActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        upMark = new TextView(context);
        upMark.setText("<");
        upMark.setVisibility(GONE);
        addView(upMark);

        homeButton = new ImageButton(context);
        homeButton.setVisibility(GONE);
        addView(homeButton);

        title = new TextView(context);
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        actions = new LinearLayout(context);
        actions.setOrientation(HORIZONTAL);
        addView(actions);
    }

    /** Sets the title text from a string resource. */
    public void setTitle(int resId) {
        title.setText(resId);
    }

    /** Sets the home action. */
    public void setHomeAction(AbstractAction action) {
        bind(homeButton, action);
        homeButton.setVisibility(VISIBLE);
    }

    /** Shows or hides the home-as-up mark. */
    public void setDisplayHomeAsUpEnabled(boolean show) {
        upMark.setVisibility(show ? VISIBLE : GONE);
    }

    /** Adds an action button. */
    public void addAction(AbstractAction action) {
        ImageButton button = new ImageButton(getContext());
        bind(button, action);
        actions.addView(button);
    }

    private static void bind(ImageButton button, final AbstractAction action) {
        button.setImageResource(action.drawable);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                action.performAction(view);
            }
        });
    }

    /** An action: a drawable for its button and what a click does. */
    public abstract static class AbstractAction {
        final int drawable;

        public AbstractAction(int drawable) {
            this.drawable = drawable;
        }

        /** Performs the action; view is the button that was clicked. */
        public abstract void performAction(View view);
    }

    /** An action that starts an intent. */
    public static class IntentAction extends AbstractAction {
        private final Context context;
        private final Intent intent;

        public IntentAction(Context context, Intent intent, int drawable) {
            super(drawable);
            this.context = context;
            this.intent = intent;
        }

        @Override
        public void performAction(View view) {
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.w("ActionBar", "No activity for " + intent, e);
            }
        }
    }
}
