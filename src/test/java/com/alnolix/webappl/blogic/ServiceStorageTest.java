/*
 * Tests ServiceStorage and Admin against the database. It checks that in-memory service changes
 * are written by updateServiceList, that field checks match names exactly, and that
 * Admin.updateService rejects a non-numeric id. pageInDatabase reads a service's page straight
 * from Admin.getServices, or gives null for an unknown name.
 */
package com.alnolix.webappl.blogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alnolix.webappl.db.DBDataObject;
import com.alnolix.webappl.web.ApplicationStartUp;

import org.junit.BeforeClass;
import org.junit.Test;

public class ServiceStorageTest {
	@BeforeClass
	public static void start() throws Exception {
		ApplicationStartUp.getInstance().initApplication();
	}

	private static String pageInDatabase(String srvName) throws Exception {
		DBDataObject services = Admin.getServices("s");
		for (int i = 0; i < services.getRecordsCount(); i++) {
			if (services.getField(i, "SRV_NAME").equals(srvName)) {
				return services.getField(i, "PAGE");
			}
		}
		return null;
	}

	@Test
	public void writesTheServicesHeldInMemory() throws Exception {
		ServiceBean groups = ServiceStorage.getServiceByName("groups");
		String page = groups.getServicePage();
		ServiceDetailBean first = groups.getServiceDetail().get(0);
		try {
			// The page and first field are changed in memory, then restored in finally with
			// another updateServiceList, so the database matches its former values.
			groups.setServicePage("7");
			first.setChecked(false);
			ServiceStorage.updateServiceList("s");
			assertEquals("7", pageInDatabase("groups"));
			assertEquals("N", Admin.getServiceDetail(groups.getServiceId(), "s").getField(0, "CHECKED"));
			assertFalse(ServiceStorage.checkServiceField("groups", first.getField_name()));
		} finally {
			groups.setServicePage(page);
			first.setChecked(true);
			ServiceStorage.updateServiceList("s");
		}
		assertEquals(page, pageInDatabase("groups"));
	}

	@Test
	public void checksFieldsOfKnownServicesOnly() {
		assertTrue(ServiceStorage.checkServiceField("test", "field1"));
		// Field names match case-sensitively, and an unknown service gives false instead of an
		// error.
		assertFalse(ServiceStorage.checkServiceField("test", "FIELD1"));
		assertFalse(ServiceStorage.checkServiceField("test", "nofield"));
		assertFalse(ServiceStorage.checkServiceField("noservice", "field1"));
	}

	@Test
	public void updateRefusesANonNumericIdBeforeAnyStatement() throws Exception {
		ServiceBean sb = new ServiceBean();
		// The id holds SQL text. updateService must throw before running a statement, which the
		// unchanged page in the database confirms afterwards.
		sb.setServiceId("1 OR id > 0");
		sb.setServicePage("77");
		sb.getServiceDetail().addAll(ServiceStorage.getServiceByName("test").getServiceDetail());
		try {
			Admin.updateService(sb, "s");
			fail();
		} catch (BLogicException e) {
			assertEquals("Admin: invalid numeric value '1 OR id > 0'", e.getMessage());
		}
		assertEquals(ServiceStorage.getServiceByName("test").getServicePage(), pageInDatabase("test"));
	}
}
