/*
 * Shows each PaymentMenuEntity as one text row of the platform's simple list layout, with its
 * title and its icon drawn to the left.
 */
package vn.sytavo.gamesdk.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import vn.sytavo.gamesdk.ui.entities.PaymentMenuEntity;

/**
 * Rows of the payment menu: the entry's title with its icon on the left.
 */
public class PaymentMenuAdapter extends ArrayAdapter<PaymentMenuEntity> {

    public PaymentMenuAdapter(Context context, List<PaymentMenuEntity> list) {
        super(context, android.R.layout.simple_list_item_1, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // simple_list_item_1's root is a TextView, so the row from super can be cast and filled
        // here.
        TextView row = (TextView) super.getView(position, convertView, parent);
        PaymentMenuEntity item = getItem(position);
        row.setText(item.getTitle());
        row.setCompoundDrawablesWithIntrinsicBounds(item.getIconResId(), 0, 0, 0);
        return row;
    }
}
