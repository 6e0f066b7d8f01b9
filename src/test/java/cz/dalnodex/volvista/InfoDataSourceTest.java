/*
 * Checks InfoDataSource against the test database: addInfo returns row ids, updateInfo changes the
 * show value, deleteInfo removes a row and getAllInfos lists what is left.
 */
package cz.dalnodex.volvista;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import cz.dalnodex.volvista.db.DatabaseInfo;
import cz.dalnodex.volvista.db.InfoDataSource;

import java.util.List;

/**
 * The rows of table info.
 */
public class InfoDataSourceTest extends AppTestBase {

	@Test
	public void addsUpdatesDeletesAndListsInfoRows() {
		InfoDataSource infos = new InfoDataSource(context);
		infos.open();
		long first = infos.addInfo("1", "3");
		long second = infos.addInfo("0", "5");
		// A null show value is not stored; addInfo returns -1 for it.
		assertEquals(-1, infos.addInfo(null, "1"));

		infos.updateInfo((int) first, "0");
		infos.deleteInfo((int) second);
		List<DatabaseInfo> rows = infos.getAllInfos();
		assertEquals(1, rows.size());
		// The remaining row keeps its count "3" while its show value changed from "1" to "0".
		assertEquals(first, rows.get(0).getId());
		assertEquals("0", rows.get(0).getShow());
		assertEquals("3", rows.get(0).getCount());
		infos.close();
	}
}
