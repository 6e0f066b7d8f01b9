package cz.dalnodex.volvista.myviewpager;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cz.lorvalin.volvista.R;
import cz.dalnodex.volvista.Globals;
import cz.dalnodex.volvista.classes.CarUser;

/**
 * One page of CarViewPagerAdapter: the car at its index of Globals.CarUserList.
 */
public class CarPageFragment extends Fragment {

	/**
	 * The page of the car at that index of Globals.CarUserList.
	 */
	public static CarPageFragment newInstance(int index) {
		CarPageFragment page = new CarPageFragment();
		Bundle args = new Bundle();
		args.putInt("index", index);
		page.setArguments(args);
		return page;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return createView(inflater, container, Globals.CarUserList.get(getArguments().getInt("index")));
	}

	/**
	 * The car's image and type. MyCarFragment shows its single car with this view too.
	 */
	public static View createView(LayoutInflater inflater, ViewGroup container, CarUser car) {
		View v = inflater.inflate(R.layout.page_car, container, false);

		// The layout shows the placeholder until the car's data URI decodes to a bitmap.
		Bitmap bitmap = Globals.decodeBase64(car.car.detail.image);
		if (bitmap != null) {
			ImageView image = (ImageView) v.findViewById(R.id.carImage);
			image.setImageBitmap(bitmap);
		}

		TextView name = (TextView) v.findViewById(R.id.carName);
		name.setText(car.car.detail.type);

		return v;
	}
}
