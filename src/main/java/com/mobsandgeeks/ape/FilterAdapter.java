/*
 * Feeds a list of filter string-resource ids to the filter strip's list view. Each non-null item
 * gets a thumbnail row with a film-strip background, tinted by whether its position matches the
 * owning strip's active or passive position. Its preview image is then requested from the strip. A
 * null item gets a plain end row, and the last position is reported disabled.
 */
package com.mobsandgeeks.ape;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

class FilterAdapter extends ArrayAdapter<Integer> {

    final FilterStrip owner;
    private Context context;
    private LayoutInflater inflater;

    /**
     * One drawable is shared by every inflated thumbnail row and repeated vertically, so the film
     * pattern fills any row height.
     */
    private BitmapDrawable background;
    private int activeColor;
    private int passiveColor;
    private int transparentColor;

    public FilterAdapter(FilterStrip view, Context context, int resource,
            List<Integer> objects) {
        super(context, resource, objects);
        this.owner = view;
        this.context = context;
        Resources resources = context.getResources();
        inflater = LayoutInflater.from(context);

        background = new BitmapDrawable(resources,
                BitmapFactory.decodeResource(resources, R.drawable.film_strip));
        background.setTileModeY(Shader.TileMode.REPEAT);

        activeColor = resources.getColor(R.color.active_filter_selection);
        passiveColor = resources.getColor(R.color.passive_filter_selection);
        transparentColor = resources.getColor(android.R.color.transparent);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position){
       // Only the final row is disabled, whatever it holds; with 3 items, position 2 returns
       // false.
       return position != getCount() - 1;
    }


    @Override
    public int getItemViewType(int position) {
        Integer value = getItem(position);
        // Null items use view type 1, the end layout; any other item uses type 0.
        return (value != null) ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        // End rows carry no data, so a recycled view is returned as is.
        if (type == 1) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.fx_thumb_end, null);
            }

        } else {
            Integer operation = super.getItem(position);
            ViewHolder viewHolder;
            // A holder is built only on first inflation; recycled rows of type 0 already carry one
            // in their tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.fx_thumb, null);
                viewHolder = new ViewHolder();
                viewHolder.preview = (ImageView)
                        convertView.findViewById(R.id.fx_preview);
                viewHolder.name = (TextView)
                        convertView.findViewById(R.id.fx_name);
                convertView.setTag(viewHolder);
                // setBackground exists from Jelly Bean on; older releases need
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    convertView.setBackground(background);
                } else {
                    convertView.setBackgroundDrawable(background);
                }

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Each item is a string resource id, so its label is looked up here.
            viewHolder.name.setText(context.getString(operation));

            // Active wins over passive if both positions are equal; matching neither gives a
            // transparent preview and white text.
            if (position == owner.activePosition) {
                viewHolder.preview.setBackgroundColor(activeColor);
                viewHolder.name.setTextColor(activeColor);
            } else if (position == owner.passivePosition) {
                viewHolder.preview.setBackgroundColor(passiveColor);
                viewHolder.name.setTextColor(passiveColor);
            } else {
                viewHolder.preview.setBackgroundColor(transparentColor);
                viewHolder.name.setTextColor(Color.WHITE);
            }

            // This is called on every bind because a recycled view may still show another filter's
            // thumbnail.
            owner.loadThumbnail(operation, viewHolder.preview);
        }
        return convertView;
    }
}
