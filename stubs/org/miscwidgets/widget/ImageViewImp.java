// Stand-in for the miscwidgets image view, which is not served: only what the program calls.
package org.miscwidgets.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An image view. */
public class ImageViewImp extends ImageView {
    public ImageViewImp(Context context) {
        super(context);
    }

    public ImageViewImp(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
