/*
 * Turns each pricing item into a list row showing its name and subtotal, plus a quantity-at-rate
 * line for the each and wait types; rows are inflated once and then reused when the list passes
 * back an old view.
 */
package com.tallemex.tranair.ui.payment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fqwireless.taxicommander.R;
import com.tallemex.tranair.dispatch.PricingItem;

import java.math.BigDecimal;
import java.util.List;

public class PricingListAdapter extends ArrayAdapter<PricingItem> {

    public PricingListAdapter(Context context, int layout, List<PricingItem> items) {
        super(context, layout, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is, so every field below must be set on each call.
        if(convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_pricing, parent, false);
        }
        // Get the data item for this position
        PricingItem item = getItem(position);
        TextView description = ((TextView) convertView.findViewById(R.id.description));
        description.setText(item.getName());
        TextView price = ((TextView) convertView.findViewById(R.id.price));
        price.setText( item.getSubtotal().toString() );

        // Types match case-sensitively; the rate is shown to two places with half-even rounding,
        // so quantity 3 at 2.125 shows as 3 @ 2.12 and 2.135 as 3 @ 2.14. The else branch clears
        // the line so a recycled row drops old text.
        if( item.getType().equals("each") ) {
            ((TextView) convertView.findViewById(R.id.quanity)).setText( item.getQty().getValue()+" @ "+item.getRate().getValue().setScale(2, BigDecimal.ROUND_HALF_EVEN) );
        } else if( item.getType().equals("wait") ) {
            ((TextView) convertView.findViewById(R.id.quanity)).setText( item.getQty().getValue()+" @ "+item.getRate().getValue().setScale(2, BigDecimal.ROUND_HALF_EVEN) );
        }  else {
            ((TextView) convertView.findViewById(R.id.quanity)).setText("");
        }
        return convertView;
    }

}
