/*
 * Forwards a tap on a row's run button to the adapter's fragment as an item click for the stored
 * position.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

public final class ItemClickDelegate implements View.OnClickListener {
    
    public final UploadAdapter adapter;
    public final int position;
    
    public ItemClickDelegate(final UploadAdapter adapter, final int position) {
        super();
        
        this.adapter = adapter;
        this.position = position;
    }
    
    @Override
    public void onClick(final View view) {
        // A null fragment means the tap is dropped; a non-null one must implement
        // OnItemClickListener. The AdapterView and id are passed as null and 0.
        final AdapterView.OnItemClickListener parent = (AdapterView.OnItemClickListener) adapter.fragment;
        if (parent != null) {
            parent.onItemClick(null, view, position, 0);
        }
    }
    
}
