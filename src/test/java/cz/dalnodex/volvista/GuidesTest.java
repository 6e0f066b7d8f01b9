/*
 * Tests the guides pager of the My Volvo tab, whose page count is a multiple of Globals.LOOPS.
 * With a car it holds warning lights and two documents of the selected car per round; without one
 * it holds only warning lights. DealerContentTest's helpers press the tab buttons and reach pager
 * pages.
 */
package cz.dalnodex.volvista;

import static cz.dalnodex.volvista.DealerContentTest.clickRow;
import static cz.dalnodex.volvista.DealerContentTest.list;
import static cz.dalnodex.volvista.DealerContentTest.page;
import static cz.dalnodex.volvista.DealerContentTest.pageButton;
import static cz.dalnodex.volvista.DealerContentTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import org.junit.Test;

import cz.lorvalin.volvista.R;

/**
 * The guides of the My Volvo tab and the warning lights.
 */
public class GuidesTest extends AppTestBase {

	@Test
	public void guidesHoldWarningLightsAndTheCarsDocumentsAndLeadToPriceLists() throws Exception {
		downloadLists();
		storeCar("YV1FW84T5F1284615", "Eva;", Autosalons.DEJVICE);
		// the last car is the selected one
		storeCar("YV1DZ40C8D2284615", "Jan;", Autosalons.PRUHONICE);
		MainActivity main = startMain();
		pageButton(1, R.id.imageViewRight);
		GuidesFragment guides = (GuidesFragment) current();
		assertEquals("Volvo XC60 D4", ((TextView) guides.getView().findViewById(R.id.textView1)).getText().toString());
		ViewPager pager = guides.pager;
		// the pager has room on the screen
		assertTrue(pager.getHeight() > 0);
		// Three pages times LOOPS; pages 2 and -1 show the same document, so the pages wrap in
		// both directions.
		assertEquals(3 * Globals.LOOPS, pager.getAdapter().getCount());
		assertEquals(context.getString(R.string.warning_lights), page(pager, 0).getText().toString());
		assertEquals("Servisní knížka", page(pager, 2).getText().toString());
		assertEquals("Servisní knížka", page(pager, -1).getText().toString());

		// Page 1 opens the car's PDF link; page 0 opens the warning lights list.
		page(pager, 1).performClick();
		assertEquals("http://www.dealer.example/dokumenty/xc60-navod.pdf", shadowOf(main).getNextStartedActivity().getDataString());
		page(pager, 0).performClick();
		idleFor(1000);
		assertTrue(current() instanceof IndicatorsFragment);

		main.onBackPressed();
		idleFor(1000);
		// the returning screen's pager shows pages of its own
		pager = ((GuidesFragment) current()).pager;
		// The page view's grandparent is the new pager, so its pages were not kept from the screen
		// that was left.
		assertSame(pager, page(pager, 0).getParent().getParent());
		// The button leads to the price lists with their three models.
		current().getView().findViewById(R.id.btn_force_to_catalogs).performClick();
		idleFor(1000);
		assertTrue(current() instanceof CatalogsFragment);
		assertEquals(3, list().getCount());
	}

	@Test
	public void withoutCarGuidesHoldOnlyWarningLights() {
		downloadLists();
		startMain();
		pageButton(1, R.id.imageViewRight);
		ViewPager pager = ((GuidesFragment) current()).pager;
		// With no car there are only LOOPS pages, and page 1 is warning lights too.
		assertEquals(Globals.LOOPS, pager.getAdapter().getCount());
		assertEquals(context.getString(R.string.warning_lights), page(pager, 1).getText().toString());
	}

	@Test
	public void warningLightTypeOpensItsDetails() {
		downloadLists();
		startMain();
		pageButton(1, R.id.imageViewRight);
		page(((GuidesFragment) current()).pager, 0).performClick();
		idleFor(1000);
		assertEquals(3, list().getCount());

		// Row 1 opens that light type's details, one row per item of its list, each with the
		// heading and content taken from IndicatorsList.
		clickRow(1);
		assertTrue(current() instanceof IndicatorsDetailFragment);
		assertEquals("Upozornění", title());
		assertEquals(Globals.IndicatorsList.get(1).list.size(), list().getCount());
		TextView heading = (TextView) list().getChildAt(1).findViewById(R.id.row_text);
		TextView content = (TextView) list().getChildAt(1).findViewById(R.id.news_description);
		assertEquals(Globals.IndicatorsList.get(1).list.get(1).heading, heading.getText().toString());
		assertEquals(Globals.IndicatorsList.get(1).list.get(1).content, content.getText().toString());
	}
}
