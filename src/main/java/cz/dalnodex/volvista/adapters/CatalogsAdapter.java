package cz.dalnodex.volvista.adapters;

import android.app.Activity;

import cz.dalnodex.volvista.json.Car;

import java.util.List;

/**
 * List adapter that shows one row per car model: its image and type.
 */
public class CatalogsAdapter extends ImageTextAdapter<Car> {

	public CatalogsAdapter(Activity context, List<Car> list) {
		super(context, list);
	}

	@Override
	protected String getImage(Car item) {
		return item.image;
	}

	@Override
	protected String getText(Car item) {
		return item.type;
	}
}
