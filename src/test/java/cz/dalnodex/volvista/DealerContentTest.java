/*
 * Tests the dealer tab's lists after downloadLists (news, about us, price lists and advices) and
 * the detail screens their rows open. The static helpers are shared with other test classes:
 * pageButton drives the rotation menu; list, clickRow, title and html read the current fragment;
 * and page reaches a ViewPager page. Each action is followed by an idle, so fragment changes
 * finish before the next check.
 */
package cz.dalnodex.volvista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import cz.dalnodex.volvista.classes.MenuCategory;
import cz.dalnodex.volvista.json.Car;
import cz.dalnodex.volvista.json.News;
import cz.lorvalin.volvista.R;

import java.io.File;
import java.nio.file.Files;

/**
 * The dealer tab's news, about us, price lists and advices, on the downloaded lists.
 */
public class DealerContentTest extends AppTestBase {

	/** Chooses a tab and presses one of its page's buttons, as a user does. */
	static void pageButton(int tab, int button) {
		// Chooses the tab, then clicks a button on its page; both steps idle so the fragment is in
		// place before the next.
		Globals.mRotationMenu.menuItemClick(tab);
		idleFor(1000);
		Globals.mRotationMenu.findViewById(button).performClick();
		idleFor(1000);
	}

	static ListView list() {
		return (ListView) current().getView().findViewById(android.R.id.list);
	}

	/** Taps a row of the list on screen. */
	static void clickRow(int position) {
		ListView list = list();
		// getChildAt takes a visible index, so the position matches the row only while the list is
		// scrolled to the top.
		list.performItemClick(list.getChildAt(position), position, position);
		idleFor(1000);
	}

	static String title() {
		return Globals.nadpis.getText().toString();
	}

	/** The HTML the detail screen's WebView was given. */
	static String html() {
		WebView web = (WebView) current().getView().findViewById(R.id.webView);
		return shadowOf(web).getLastLoadData().data;
	}

	/** The pager's page that far from the current one. */
	static TextView page(ViewPager pager, int offset) {
		// The position is relative to the current item, so a negative offset reaches pages before
		// it; the page's view must already exist.
		Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem() + offset);
		return (TextView) page.getView().findViewById(R.id.pageName);
	}

	private static boolean bold(int row) {
		// The row view is built fresh from the adapter; a null typeface counts as not bold.
		Typeface face = ((TextView) list().getAdapter().getView(row, null, list()).findViewById(R.id.news_description)).getTypeface();
		return face != null && (face.getStyle() & Typeface.BOLD) != 0;
	}

	@Test
	public void newsShowsUnreadBoldOpensDetailKeepsItReadAndSwitchesShowroom() {
		downloadLists();
		startMain();
		Globals.mRotationMenu.menuItemClick(0);
		idleFor(1000);
		assertTrue(current() instanceof MyDealerFragment);
		assertEquals("Autosalon Průhonice", title());
		assertEquals(3, list().getCount());
		assertEquals("Jarní servisní prohlídka", ((TextView) list().getChildAt(1).findViewById(R.id.row_text)).getText().toString());
		// All three news rows start unread, so all are bold.
		assertTrue(bold(0) && bold(1) && bold(2));

		clickRow(1);
		assertTrue(current() instanceof DetailFragment);
		assertEquals("Jarní servisní prohlídka", title());
		assertEquals(Globals.NewsList.get(1).html, html());

		// a later run of the app still knows that news as read, also below a new one on top
		News first = Globals.NewsList.get(0);
		// The new item at index 0 moves the read one from index 1 to 2, so after the restart only
		// row 2 is not bold: the read mark follows the item, not its position.
		Globals.NewsList.add(0, new News(104, first.image, "Nová", "Novinka", "", "", "", ""));
		MainActivity main = startMain();
		Globals.mRotationMenu.menuItemClick(0);
		idleFor(1000);
		assertTrue(bold(0) && bold(1) && !bold(2) && bold(3));

		// the options menu switches the showroom in the title
		int[] items = { R.id.autosalonStodulky, R.id.autosalonDejvice, R.id.autosalonPruhonice };
		String[] titles = { "Autosalon Stodůlky", "Autosalon Dejvice", "Autosalon Průhonice" };
		// Each menu item is handled and changes the title, ending on Průhonice.
		for (int i = 0; i < items.length; i++) {
			assertTrue(shadowOf(main).clickMenuItem(items[i]));
			assertEquals(titles[i], title());
		}
	}

	@Test
	public void newsPushDownloadsTheListAgainAndAFailedDownloadKeepsTheNewsItHad() {
		downloadLists();
		// With the news file deleted and firstRun off, the push intent is what downloads the list
		// again.
		Globals.fileNews.delete();
		Globals.prefs.edit().putBoolean("firstRun", false).commit();
		Intent push = new Intent(context, MainActivity.class).putExtra("type", "news").putExtra("text", "Novinka");
		Robolectric.buildActivity(MainActivity.class, push).setup();
		idleFor(1000);
		assertTrue(current() instanceof MyDealerFragment);
		assertTrue(Globals.fileNews.exists());
		assertEquals(3, list().getCount());

		// The second push's download fails with serverError set, and the list still shows the
		// three news.
		Network.serverError = true;
		Robolectric.buildActivity(MainActivity.class, push).setup();
		idleFor(1000);
		assertEquals(3, list().getCount());
	}

	@Test
	public void screensLeftWhileTheirDataLoadsShowNothingMore() {
		downloadLists();
		MainActivity main = startMain();
		// Each screen is shown with its arguments and left at once with back; after idling the
		// current screen must still be MyVolvoFragment, so data arriving later opens nothing.
		Fragment[] screens = { new MyDealerFragment(), new DetailFragment() };
		Bundle push = new Bundle();
		push.putString("push", "push");
		screens[0].setArguments(push);
		Bundle address = new Bundle();
		address.putString("menuCategory", MenuCategory.CONTACTS.toString());
		screens[1].setArguments(address);
		for (Fragment screen : screens) {
			Globals.changeFragment(screen);
			Globals.fm.executePendingTransactions();
			main.onBackPressed();
			idleFor(1000);
			assertTrue(current() instanceof MyVolvoFragment);
		}
	}

	@Test
	public void withoutDownloadedFilesOrWithCutOffOnesTheListsStayEmpty() throws Exception {
		downloadLists();
		// All downloaded files are removed, then rewritten with cut-off JSON; both cases must give
		// empty lists.
		File[] files = Globals.dirData.listFiles();
		for (File f : files) {
			f.delete();
		}
		listsStayEmpty();
		for (File f : files) {
			Files.write(f.toPath(), "{\"list\":[{\"id\":1,\"hea".getBytes("UTF-8"));
		}
		listsStayEmpty();
	}

	private void listsStayEmpty() {
		// Walks every list screen: news, the three dealer buttons, the first guides page, and the
		// contacts tab's center and right pages, where the center one is checked through
		// DealerList.
		startMain();
		Globals.mRotationMenu.menuItemClick(0);
		idleFor(1000);
		assertEquals(0, list().getCount());
		int[] buttons = { R.id.ImageViewLeft, R.id.imageViewCenter, R.id.imageViewRight };
		for (int button : buttons) {
			pageButton(0, button);
			assertEquals(0, list().getCount());
		}
		pageButton(1, R.id.imageViewRight);
		page(((GuidesFragment) current()).pager, 0).performClick();
		idleFor(1000);
		assertEquals(0, list().getCount());
		pageButton(2, R.id.imageViewCenter);
		assertTrue(Globals.DealerList.isEmpty());
		pageButton(2, R.id.imageViewRight);
		assertEquals(0, list().getCount());
	}

	@Test
	public void aboutUsRowOpensThatDealersPage() {
		downloadLists();
		startMain();
		pageButton(0, R.id.ImageViewLeft);
		assertTrue(current() instanceof AboutUsFragment);
		assertEquals(3, list().getCount());

		clickRow(2);
		assertEquals(Globals.DealerList.get(2).heading, title());
		assertEquals(Globals.DealerList.get(2).html1, html());
	}

	@Test
	public void priceListModelOpensDescriptionAndCatalogPagerWithLinks() {
		downloadLists();
		MainActivity main = startMain();
		pageButton(0, R.id.imageViewCenter);
		assertTrue(current() instanceof CatalogsFragment);
		assertEquals(3, list().getCount());

		// Row 1 is the V40; each of its catalog pages shows a name and starts an activity with
		// that catalog's link.
		clickRow(1);
		Car car = Globals.CatalogsList.get(1);
		assertEquals("V40", title());
		assertEquals(car.description, ((TextView) current().getView().findViewById(R.id.text)).getText().toString());
		ViewPager pager = ((CatalogDetailFragment) current()).pager;
		for (int i = 0; i < 2; i++) {
			// the first page shows the first catalog, the next one the second
			TextView page = page(pager, i);
			assertEquals(car.list.get(i).name, page.getText().toString());
			page.performClick();
			assertEquals(car.list.get(i).link, shadowOf(main).getNextStartedActivity().getDataString());
		}
		// and the pages go round both ways
		assertEquals(car.list.get(1).name, page(pager, -1).getText().toString());
	}

	@Test
	public void advicesRowOpensThatAdvice() {
		downloadLists();
		startMain();
		pageButton(0, R.id.imageViewRight);
		assertTrue(current() instanceof AdvicesFragment);
		assertEquals(3, list().getCount());

		// Row 0 opens the first advice's HTML.
		clickRow(0);
		assertEquals("Tlak v pneumatikách", title());
		assertEquals(Globals.AdvicesList.get(0).html, html());
	}
}
