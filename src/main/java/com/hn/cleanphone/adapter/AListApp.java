/*
 * Binds each IApp to a row that shows its icon, its name and, when checked, a check mark, reusing
 * inflated rows through a ViewHolder kept in the view's tag. Calling clear() keeps every item but
 * puts the adapter into a clearing mode and redraws, so getView then plays a staggered rotate-out
 * animation on each checked row it binds.
 */
package com.hn.cleanphone.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.hn.cleanphone.R;
import com.hn.cleanphone.item.IApp;

import java.util.List;

public class AListApp extends ArrayAdapter<IApp> {
    /**
     * Set only by clear() and never reset here, so every later bind of a checked row animates
     * again.
     */
    private boolean flagClear;

    public AListApp(Context context, int resource, List<IApp> objects) {
        super(context, resource, objects);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row looks up its child views once, and a recycled row takes the same holder back
        // from its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_app, parent, false);
            viewHolder.imApp = convertView.findViewById(R.id.im_app);
            viewHolder.imCheck = convertView.findViewById(R.id.im_check);
            viewHolder.tvApp = convertView.findViewById(R.id.tv_app);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final IApp itemApp = getItem(position);
        if (itemApp != null) {
            if (itemApp.isFlagCheck()) {
                viewHolder.imCheck.setVisibility(View.VISIBLE);
            } else {
                viewHolder.imCheck.setVisibility(View.GONE);
            }
            viewHolder.tvApp.setText(itemApp.getName());
            viewHolder.imApp.setImageDrawable(itemApp.getIcon());

            // animate checked rows out one after another once clearing starts
            if (flagClear && itemApp.isFlagCheck()) {
                final Handler handler = new Handler();
                final View finalConvertView = convertView;
                // The delay grows by 200 ms per row position, so row 3 starts its one-second
                // rotation after 600 ms and the rows rotate out from top to bottom.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        YoYo.with(Techniques.RotateOut).duration(1000).playOn(finalConvertView);
                        handler.removeCallbacks(this);
                    }
                }, position * 200);
            }
        }
        return convertView;
    }

    @Override
    public void clear() {
        this.flagClear = true;
        notifyDataSetChanged();
    }

    private class ViewHolder {
        private ImageView imApp;
        private ImageView imCheck;
        private TextView tvApp;
    }
}
