package widget;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import de.ralnobex.dsupload.R;

/**
 * Adapter of an exposed dropdown: its filter keeps every item, so the list always shows all time
 * unit names whatever text the field holds.
 */
public final class TimeUnitAdapter extends ArrayAdapter<String> {
    public TimeUnitAdapter(Context context, String[] names) {
        super(context, R.layout.dropdown_menu_popup_item, R.id.textView, names);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // Only the count is returned, with no values. publishResults just redraws, so
                // typing into the field never narrows the list to the matching name.
                results.count = getCount();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                notifyDataSetChanged();
            }
        };
    }
}
