/*
 * Adapter that renders each row as an icon with a caption from two parallel arrays: options holds
 * drawable resource ids and text_options holds the labels at the same positions.
 */
package com.altetec.ns.acfactory;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class sample_list extends ArrayAdapter<Integer> {
    private Activity context;
    private Integer [] options;
    String [] text_options;

    /**
     * The row count comes from options, passed to super, so text_options must be at least as long.
     */
    public sample_list(Activity context,Integer [] options,String [] text_options){
        super(context,R.layout.maintainence_layout,options);
        this.context = context;
        this.options = options;
        this.text_options = text_options;
    }

    @Override
    public @NonNull View getView(int position, View convertView, @NonNull ViewGroup parent) {
        LayoutInflater layoutInflater = context.getLayoutInflater();

        // A fresh row is inflated on every call and convertView is never reused.
        @SuppressLint({"ViewHolder", "InflateParams"}) View listViewItem = layoutInflater.inflate(R.layout.maintainence_layout,null,true);
        ImageView image = (ImageView) listViewItem.findViewById(R.id.imageView_options);
        TextView value = (TextView) listViewItem.findViewById(R.id.textView_options);

        image.setImageResource(options[position]);
        value.setText(text_options[position]);
        return listViewItem;
    }
}
