// Stand-in for the "QuickAction" popup widget (ui.widget.quickaction), which no package registry
// serves: a popup list of icon + title rows below an anchor view; tapping a row reports its
// position and closes the popup. Written from the calls the app makes.
package ui.widget.quickaction;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class QuickAction {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final Context context;
    private final List<ActionItem> items = new ArrayList<ActionItem>();
    private final PopupWindow window;
    private OnItemClickListener listener;

    public QuickAction(Context context) {
        this.context = context;
        window = new PopupWindow(context);
        window.setWidth(LayoutParams.WRAP_CONTENT);
        window.setHeight(LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.DKGRAY));
        window.setFocusable(true);
        window.setOutsideTouchable(true);
    }

    public void addActionItem(ActionItem item) {
        items.add(item);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /** Builds the rows. */
    public void prepare() {
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            ActionItem item = items.get(i);

            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            ImageView icon = new ImageView(context);
            icon.setImageDrawable(item.icon);
            row.addView(icon);
            TextView title = new TextView(context);
            title.setText(item.title);
            title.setTextColor(Color.WHITE);
            row.addView(title);

            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    window.dismiss();
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            });
            list.addView(row);
        }
        window.setContentView(list);
    }

    public void show(View anchor) {
        window.showAsDropDown(anchor);
    }
}
