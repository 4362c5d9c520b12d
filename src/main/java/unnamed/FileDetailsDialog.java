/*
 * Dialog showing one file's name as the title, its size in bytes, a preview loaded with caching
 * disabled, and its pixel dimensions.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.TextView;

import com.belmenix.common.AutoImageView;
import com.callevex.ptm.R;

public final class FileDetailsDialog extends Dialog {

    /**
     * FileDetailsDialog constructor.
     * @param context Context of the dialog
     * @param fileItem File for which details are displayed
     */
    public FileDetailsDialog(final Context context, final FileItemCache fileItem) {
        super(context);

        setContentView(R.layout.filebrowser_details);
        setTitle(fileItem.getFile().getName());
        setCancelable(true);

        final TextView info1 = (TextView) findViewById(R.id.filebrowser_details_info1);
        final TextView info2 = (TextView) findViewById(R.id.filebrowser_details_info2);
        final AutoImageView image = (AutoImageView) findViewById(R.id.filebrowser_details_image);

        // File.length gives 0 for a missing file, so the line then reads 0 bytes.
        info2.setText(
                getContext().getString(R.string.filedetailsdialog_file_size)
                        + ": " + fileItem.getFile().length() + " " +
                        getContext().getString(R.string.filedetailsdialog_bytes)
        );

        image.disableCache();
        image.setImageUrl("file:/" + fileItem.getFile().getAbsolutePath());

        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read: width and height are filled without allocating pixels, and they
        // are -1 when the file cannot be decoded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(fileItem.getFile().getAbsolutePath(), options);
        info1.setText(
                getContext().getString(R.string.filedetailsdialog_image_size_prefix) + " " +
                options.outWidth + "x" + options.outHeight + " px");
    }
}
