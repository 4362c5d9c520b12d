/*
 * Binds CategoryItem entries to grid cells: createViewHolder looks up a row's icon and title views
 * once, and bindViewHolder copies an item's title and drawable into them.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.callevex.ptm.R;

import java.util.List;

public final class CategoryAdapter extends ActivityListAdapter {
    @Override
    protected final Object createViewHolder(int i, View view) {
        CategoryViewHolder categoryviewholder = new CategoryViewHolder();
        categoryviewholder.icon = (ImageView)view.findViewById(R.id.icon);
        categoryviewholder.name = (TextView)view.findViewById(R.id.category_name);
        return categoryviewholder;
    }

    @Override
    protected final void bindViewHolder(int i, Object obj, Object obj1) {
        CategoryViewHolder categoryviewholder = (CategoryViewHolder)obj;
        CategoryItem categoryitem = (CategoryItem)obj1;
        // Each view is checked because findViewById gives null when a layout lacks it; a missing
        // view is just left unset.
        if(categoryviewholder.name != null)
            categoryviewholder.name.setText(categoryitem.title);
        if(categoryviewholder.icon != null)
            categoryviewholder.icon.setImageResource(categoryitem.iconRes);
    }

    public CategoryAdapter(Activity activity, List list) {
        // Besides the normal row layout, the error and loading layouts used by the base adapter
        // are set here.
        super(activity, list, false);
        setNormalLayout(R.layout.row_all_categories);
        setErrorView(R.layout.albumartsearch_grid_item_error);
        setLoadingView(R.layout.albumartsearch_grid_item_loading);
    }
}
