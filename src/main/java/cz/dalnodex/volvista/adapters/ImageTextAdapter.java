package cz.dalnodex.volvista.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cz.lorvalin.volvista.R;
import cz.dalnodex.volvista.Globals;

import java.util.List;

/**
 * List adapter for rows of an image (a data URI) and a text. A row layout that also holds
 * news_description gets the item's description there. Subclasses only say what each field shows.
 */
public abstract class ImageTextAdapter<T> extends ArrayAdapter<T> {
	private final Activity context;
	private final int layout;
	private final List<T> list;

	/**
	 * Rows of the plain image and text layout.
	 */
	public ImageTextAdapter(Activity context, List<T> list) {
		this(context, R.layout.list_image_text_row, list);
	}

	public ImageTextAdapter(Activity context, int layout, List<T> list) {
		super(context, layout, list);
		this.context = context;
		this.layout = layout;
		this.list = list;
	}

	static class ViewHolder {
		protected ImageView image;
		protected TextView text;
		protected TextView description;
	}

	/**
	 * The item's image as a data URI.
	 */
	protected abstract String getImage(T item);

	/**
	 * The item's text.
	 */
	protected abstract String getText(T item);

	/**
	 * The item's description, shown only by layouts with news_description.
	 */
	protected String getDescription(T item) {
		return null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = context.getLayoutInflater().inflate(layout, parent, false);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.image = (ImageView) view.findViewById(R.id.row_image);
			viewHolder.text = (TextView) view.findViewById(R.id.row_text);
			viewHolder.description = (TextView) view.findViewById(R.id.news_description);
			view.setTag(viewHolder);
		}
		// Every field is set again, so a recycled row shows nothing of its previous item.
		ViewHolder holder = (ViewHolder) view.getTag();
		T item = list.get(position);
		holder.image.setImageBitmap(Globals.decodeBase64(getImage(item)));
		holder.text.setText(getText(item));
		if (holder.description != null) {
			holder.description.setText(getDescription(item));
		}
		return view;
	}
}
