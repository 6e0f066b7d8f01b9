package cz.dalnodex.volvista.adapters;

import android.app.Activity;

import cz.dalnodex.volvista.json.IndicatorsTypes;

import java.util.List;

/**
 * List adapter that shows one row per warning-light type: its image and name.
 */
public class IndicatorsAdapter extends ImageTextAdapter<IndicatorsTypes> {

	public IndicatorsAdapter(Activity context, List<IndicatorsTypes> list) {
		super(context, list);
	}

	@Override
	protected String getImage(IndicatorsTypes item) {
		return item.image;
	}

	@Override
	protected String getText(IndicatorsTypes item) {
		return item.name;
	}
}
