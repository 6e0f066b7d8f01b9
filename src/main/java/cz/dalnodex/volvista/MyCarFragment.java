package cz.dalnodex.volvista;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.view.MenuItem;

import cz.lorvalin.volvista.R;
import cz.dalnodex.volvista.myviewpager.CarPageFragment;

/**
 * The My Volvo tab with exactly one registered car: that car as MyCarsFragment shows it on a page,
 * with MyCarsFragment's options menu. Removing this last car leads to MyVolvoFragment.
 */
public class MyCarFragment extends MyCarsFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return CarPageFragment.createView(inflater, container, Globals.CarUserList.get(Globals.selectedCarIndex));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() != R.id.removeCar) {
			return super.onOptionsItemSelected(item);
		}
		DialogInterface.OnClickListener yesListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				removeCar();
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(R.string.delete_car_question)
				.setPositiveButton(R.string.yes, yesListener)
				.setNegativeButton(R.string.no, null).show();
		return true;
	}

	/**
	 * Deletes the car from the database and from CarUserList, then shows MyVolvoFragment. The back
	 * stack is cleared first, as a tab change does, so Back cannot return to the removed car.
	 */
	private void removeCar() {
		Globals.datasource.deleteCar(Globals.CarUserList.get(Globals.selectedCarIndex).id);
		Globals.CarUserList.remove(Globals.selectedCarIndex);

		Globals.fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		Globals.changeFragment(new MyVolvoFragment());
	}
}
