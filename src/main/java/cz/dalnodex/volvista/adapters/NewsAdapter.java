package cz.dalnodex.volvista.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cz.lorvalin.volvista.R;
import cz.dalnodex.volvista.Globals;
import cz.dalnodex.volvista.json.News;

import java.util.List;

/**
 * List adapter for the dealer's news: image, heading and content. The content (news_description)
 * is bold until the news id is in Globals.readedNews, as MyDealerFragment stores it.
 */
public class NewsAdapter extends ImageTextAdapter<News> {

	public NewsAdapter(Activity context, List<News> list) {
		super(context, R.layout.list_heading_row, list);
	}

	@Override
	protected String getImage(News item) {
		return item.image;
	}

	@Override
	protected String getText(News item) {
		return item.heading;
	}

	@Override
	protected String getDescription(News item) {
		return item.content;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		TextView desc = (TextView) view.findViewById(R.id.news_description);
		if (Globals.readedNews.contains(getItem(position).id)) {
			desc.setTypeface(null, Typeface.NORMAL);
		} else {
			desc.setTypeface(null, Typeface.BOLD);
		}
		return view;
	}
}
