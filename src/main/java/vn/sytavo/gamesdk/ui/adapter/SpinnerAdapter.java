package vn.sytavo.gamesdk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * An android.widget.SpinnerAdapter over the given adapter, position for position (the position is
 * the gender code). The closed spinner shows the item in the given layout, whose root is a
 * TextView; the drop-down rows are the wrapped adapter's.
 */
public class SpinnerAdapter extends BaseAdapter {

    private ArrayAdapter<CharSequence> mAdapter;
    private int mLayout;
    private LayoutInflater mInflater;

    public SpinnerAdapter(ArrayAdapter<CharSequence> adapter, int layout, Context context) {
        mAdapter = adapter;
        mLayout = layout;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mAdapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return mAdapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return mAdapter.getItemId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView : mInflater.inflate(mLayout, parent, false));
        view.setText(mAdapter.getItem(position));
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return mAdapter.getDropDownView(position, convertView, parent);
    }
}
